/*
 * Shows a favourites screen in one of two forms chosen by the launching intent: a three-column
 * grid of movies or a one-column list of channels, both in the same RecyclerView. onCreate reads
 * the address and the form from the extras. It wires the matching adapter to its backing list and
 * then starts one GET request. The response callback parses the JSON, appends models to that same
 * list and tells the adapter to redraw.
 */
package com.dalvirio.hazem.movie.ui.mobileui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.adapter.ChannelListAdapter;
import com.dalvirio.hazem.movie.adapter.MovieAdapter;
import com.dalvirio.hazem.movie.model.ChannelListModel;
import com.dalvirio.hazem.movie.model.MovieModel;
import com.dalvirio.hazem.movie.model.NginxModel;
import com.dalvirio.hazem.movie.utils.Contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteActivity extends AppCompatActivity {

    /**
     * Set to the activity itself when the instance is built; passed to the adapters and used for
     * the request queue and the toasts.
     */
    FragmentActivity context = this;
    String favUrl = "";
    int favouriteType;
    RecyclerView rView;
    StaggeredGridLayoutManager gaggeredGridLayoutManager;
    /**
     * Backing list for the movie grid; the adapter holds this same list, so movies appended by
     * getDataMovie appear after a notify.
     */
    List<MovieModel> list = new ArrayList<>();
    MovieAdapter favAdapter;
    /**
     * Backing list for the channel list, filled by getDataIp in the same way.
     */
    List<ChannelListModel> list2 = new ArrayList<>();
    ChannelListAdapter mChannelListAdapter;
    private RecyclerView mChannelListRecyclerView;
    private LinearLayoutManager mChannelListManagerLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        // Built for every favouriteType but only attached in the movie branch; three spans laid
        // out vertically.
        gaggeredGridLayoutManager = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
        Bundle extras = getIntent().getExtras();

        // Without extras, favUrl stays empty and favouriteType stays 0, so neither branch below
        // runs and the screen shows nothing.
        if (extras != null) {
            favUrl = extras.getString("url");
            // The key "numb" selects the form: 1 loads movies and 2 loads channels; any other
            // number leaves the RecyclerView without a layout manager or adapter.
            favouriteType = extras.getInt("numb");
        }
        if (favouriteType == 1) {
            rView = findViewById(R.id.catchup_recyclerView);
            rView.setHasFixedSize(false);
            rView.setLayoutManager(gaggeredGridLayoutManager);
            // The adapter must exist before the request starts, because the response callback
            // calls notifyDataSetChanged on favAdapter.
            favAdapter = new MovieAdapter(context, list, 1);
            rView.setAdapter(favAdapter);
            getDataMovie(context, favUrl);
        } else if (favouriteType == 2) {
            mChannelListRecyclerView = findViewById(R.id.catchup_recyclerView);
            mChannelListRecyclerView.setHasFixedSize(true);
            mChannelListManagerLayout = new LinearLayoutManager(context);
            mChannelListRecyclerView.setLayoutManager(mChannelListManagerLayout);
            // Set before getDataIp for the same reason: its callback notifies mChannelListAdapter.
            mChannelListAdapter = new ChannelListAdapter(context, list2);
            mChannelListRecyclerView.setAdapter(mChannelListAdapter);
            getDataIp(context, favUrl);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();

    }

    /**
     * Requests url with GET and expects an object whose "data" array holds movies; each entry
     * becomes a MovieModel appended to list. A missing key or a wrong type throws JSONException,
     * which ends the loop. Movies parsed before the bad entry stay shown, the rest are dropped,
     * and the user is told nothing. Network and HTTP failures only show a toast.
     */
    public void getDataMovie(Context mContext, String url) {
        RequestQueue movie_list_queue = Contact.getRequestQueue(mContext);
        StringRequest movie_list_request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jBoject = new JSONObject(response);
                            JSONArray data_obj = jBoject.getJSONArray("data");
                            for (int a = 0; a < data_obj.length(); a++) {
                                JSONObject jsonObject = data_obj.getJSONObject(a);
                                String title, thumbnail, cover, plot, rating;
                                String cat, director, cast;
                                title = jsonObject.getString("title");
                                thumbnail = jsonObject.getString("thumbnail");
                                cover = jsonObject.getString("cover");
                                plot = jsonObject.getString("plot");
                                rating = jsonObject.getString("rating");

                                // "categories" must be an array of strings, copied in order, so
                                // ["Drama","Crime"] becomes a two-element list.
                                JSONArray category = jsonObject.getJSONArray("categories");
                                ArrayList<String> arrayList = new ArrayList<>();
                                for (int i = 0; i < category.length(); i++) {
                                    cat = category.getString(i);
                                    arrayList.add(cat);
                                }
                                director = jsonObject.getString("director");
                                cast = jsonObject.getString("cast");

                                // Each "nginx" entry needs server, dir, name and path, passed to
                                // NginxModel in that order; an empty array gives a movie with no
                                // servers.
                                JSONArray nginx_server = jsonObject.getJSONArray("nginx");
                                ArrayList<NginxModel> arrayListNginx = new ArrayList<>();
                                for (int x = 0; x < nginx_server.length(); x++) {
                                    JSONObject jsonNginxserver = nginx_server.getJSONObject(x);
                                    String server, dir;
                                    String name, path;
                                    server = jsonNginxserver.getString("server");
                                    dir = jsonNginxserver.getString("dir");
                                    name = jsonNginxserver.getString("name");
                                    path = jsonNginxserver.getString("path");

                                    NginxModel nginxModel = new NginxModel(server, dir, name, path);
                                    arrayListNginx.add(nginxModel);

                                }
                                MovieModel movieModel = new MovieModel(title, thumbnail, cover, arrayListNginx, plot, rating, arrayList, cast, director);

                                list.add(movieModel);
                                // Notified once per appended movie, so the grid grows while the
                                // loop runs rather than only at its end.
                                favAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "please check your network", Toast.LENGTH_LONG).show();
            }
        });
        movie_list_queue.add(movie_list_request);
    }

    /**
     * Same request pattern as getDataMovie, but for channels. Each "data" entry needs
     * channel_name, channel_id, playbackurl and thumbnail, read as strings and passed to
     * ChannelListModel in that order. Besides JSONException it catches any other exception, so a
     * failure while building a model or notifying the adapter ends the loop without escaping the
     * callback.
     */
    public void getDataIp(Context mContext, final String url) {
        RequestQueue channel_list_queue = Contact.getRequestQueue(mContext);
        StringRequest channel_list_request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Writes the whole raw response to the log at error level.
                            Log.e("====", response);

                            JSONObject jBoject = new JSONObject(response);
                            JSONArray data_obj = jBoject.getJSONArray("data");
                            for (int a = 0; a < data_obj.length(); a++) {
                                JSONObject jsonObject = data_obj.getJSONObject(a);
                                String channelName, channelId, playbackUrl, thumbnail;

                                channelName = jsonObject.getString("channel_name");
                                channelId = jsonObject.getString("channel_id");
                                playbackUrl = jsonObject.getString("playbackurl");
                                thumbnail = jsonObject.getString("thumbnail");

                                ChannelListModel model = new ChannelListModel(channelName, channelId, playbackUrl, thumbnail);
                                list2.add(model);
                                mChannelListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception z) {
                            z.printStackTrace();
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, "Please cheek your network", Toast.LENGTH_LONG).show();
            }
        });
        channel_list_queue.add(channel_list_request);
    }
}
