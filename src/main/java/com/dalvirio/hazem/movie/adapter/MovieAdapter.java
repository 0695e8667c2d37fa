/*
 * Shows MovieModel titles in rows and routes taps. It shares the last tapped item through a static
 * field, so a screen opened afterwards can read it without it being passed along. The field is
 * written before any other branch runs, so even a tap that does nothing else still updates it.
 */
package com.dalvirio.hazem.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.model.MovieModel;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.SelectVIdeoPlayerBottomSheet;

import java.util.List;

/**
 * Movie and series rows. A tap keeps the item in selectedMovie, where SeriesDetailsActivity reads
 * it, then goes to the callback where one is set, else opens the player sheet with the first
 * stream address of the item.
 */
public class MovieAdapter extends RecyclerView.Adapter<NameViewHolder> {
    /**
     * Static and shared by every MovieAdapter. It stays null until the first tap, then keeps the
     * last tapped item across screens.
     */
    public static MovieModel selectedMovie;
    private Context context;
    private List<MovieModel> list;
    private OnItemClickCallBack onItemClickCallBack;

    public interface OnItemClickCallBack {
        void onItemClickCallBack(MovieModel model);
    }

    public MovieAdapter(Context context, List<MovieModel> list, int type) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickCallBack(OnItemClickCallBack onItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack;
    }

    @NonNull
    @Override
    public NameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NameViewHolder holder, int position) {
        final MovieModel model = list.get(position);
        holder.name.setText(model.getTitle());
        holder.itemView.setOnClickListener(v -> {
            // Set first so that a callback which opens another screen finds this item already
            // stored.
            selectedMovie = model;
            if (onItemClickCallBack != null) {
                onItemClickCallBack.onItemClickCallBack(model);
            } else if (!model.getNginx().isEmpty()) {
                // The cast requires the context passed to the constructor to be a
                // FragmentActivity.
                new SelectVIdeoPlayerBottomSheet(model.getNginx().get(0).getStreamUrl())
                        .show(((FragmentActivity) context).getSupportFragmentManager(), "player");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
