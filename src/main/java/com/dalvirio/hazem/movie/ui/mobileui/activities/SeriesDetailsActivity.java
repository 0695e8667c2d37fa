/*
 * Reads a MovieModel from MovieAdapter's static field rather than from its intent, so a
 * MovieAdapter row must have been tapped before this screen starts. Each episode row opens the
 * player sheet with that episode's address.
 */
package com.dalvirio.hazem.movie.ui.mobileui.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.adapter.MovieAdapter;
import com.dalvirio.hazem.movie.model.MovieModel;
import com.dalvirio.hazem.movie.model.NginxModel;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.SelectVIdeoPlayerBottomSheet;

import java.util.ArrayList;
import java.util.List;

// The series last tapped in a MovieAdapter: its title, plot and one row per episode.
public class SeriesDetailsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_details);
        // Read once here; a later tap elsewhere changes the static field but not this screen.
        final MovieModel series = MovieAdapter.selectedMovie;
        ((TextView) findViewById(R.id.series_title)).setText(series.getTitle());
        ((TextView) findViewById(R.id.series_plot)).setText(series.getPlot());

        List<String> names = new ArrayList<>();
        for (NginxModel episode : series.getNginx()) {
            names.add(episode.getName());
        }
        ListView episodes = findViewById(R.id.episode_list);
        episodes.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Positions line up because the names were added in getNginx order, so row 2 plays
        // getNginx().get(2).
        episodes.setOnItemClickListener((parent, view, position, id) ->
                new SelectVIdeoPlayerBottomSheet(series.getNginx().get(position).getStreamUrl())
                        .show(getSupportFragmentManager(), "player"));
    }
}
