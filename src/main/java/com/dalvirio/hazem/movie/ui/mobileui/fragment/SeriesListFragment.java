/*
 * Shows a three-column grid of series fetched page by page with Volley, twenty per request.
 * onCreateView binds the adapter to movieModels, a list the fragment owns and appends to, and
 * fetchData parses each response into MovieModel objects and then notifies the adapter.
 * Pull-to-refresh empties the list and restarts at page 1, while the scroll listener asks for the
 * next page once the last rows come into view. The loading flag stops the scroll listener from
 * starting a second page request until the current one succeeds or fails. Tapping an item opens
 * SeriesDetailsActivity or shows a Toast, depending on how many nginx entries it has.
 */
package com.dalvirio.hazem.movie.ui.mobileui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.adapter.MovieAdapter;
import com.dalvirio.hazem.movie.model.MovieModel;
import com.dalvirio.hazem.movie.model.NginxModel;
import com.dalvirio.hazem.movie.ui.mobileui.activities.SeriesDetailsActivity;
import com.dalvirio.hazem.movie.utils.Contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeriesListFragment extends Fragment implements MovieAdapter.OnItemClickCallBack {

    SwipeRefreshLayout swipeLayout;
    MovieAdapter seriesAdapter;
    StaggeredGridLayoutManager gaggeredGridLayoutManager;
    RecyclerView recyclerView;
    /**
     * Scratch values written on every downward scroll; they are fields only so the listener can
     * reuse them.
     */
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    /**
     * True while no page request is pending. The scroll listener sets it false before fetching and
     * both fetchData callbacks set it back, so one burst of scrolling starts at most one request.
     */
    boolean loading = true;
    List<MovieModel> movieModels = new ArrayList<>();
    /**
     * Page number of the last request. The refresh listener resets it to 1 and the scroll listener
     * increments it before rebuilding url.
     */
    int page = 1;
    /**
     * The page number is joined into the string when the field is initialised, so this value asks
     * for page 1. Later pages need url rebuilt after page changes, as both listeners do.
     */
    String url = "https://api.mediaservice.example/api?task=series&option=com_jsonapi&format=json&version=v2&user=" + Uri.encode(Contact.usernameString) + "&per_page=20&page=" + page + "&cleancashe=1&digest=" + Contact.token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hotstar, container, false);
        swipeLayout = view.findViewById(R.id.swipeLayout);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        gaggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gaggeredGridLayoutManager);
        // The adapter holds the same list instance that fetchData appends to, so changes only
        // appear after notifyDataSetChanged.
        seriesAdapter = new MovieAdapter(getActivity(), movieModels, 2);
        seriesAdapter.setOnItemClickCallBack(this);
        recyclerView.setAdapter(seriesAdapter);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing and notifying before the fetch empties the grid at once, so the first
                // page replaces the old rows instead of following them.
                movieModels.clear();
                page = 1;
                url = "https://api.mediaservice.example/api?task=series&option=com_jsonapi&format=json&version=v2&user=" + Uri.encode(Contact.usernameString) + "&per_page=20&page=" + page + "&cleancashe=1&digest=" + Contact.token;
                seriesAdapter.notifyDataSetChanged();
                fetchData(url);
            }
        });
        // movieModels lives as long as the fragment instance, so when only the view is recreated
        // the loaded items are reused instead of fetched again.
        if (movieModels.size() == 0) {
            fetchData(url);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = gaggeredGridLayoutManager.getChildCount();
                    totalItemCount = gaggeredGridLayoutManager.getItemCount();
                    // Position of the first visible item in span 0 of the three columns; passing
                    // null lets the layout manager allocate the result array.
                    pastVisiblesItems = gaggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0];

                    if (loading) {
                        // Fires when the visible window reaches the end of the list. For example,
                        // 12 visible children starting at position 8 with 20 items loaded gives 20
                        // >= 20, so page 2 is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            loading = false;

                            page++;
                            Log.v("...", "Last Item Wow ! ");
                            url = "https://api.mediaservice.example/api?task=series&option=com_jsonapi&format=json&version=v2&user=" + Uri.encode(Contact.usernameString) + "&per_page=20&page=" + page + "&cleancashe=1&digest=" + Contact.token;
                            fetchData(url);
                            // Do pagination.. i.e. fetch new data
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Shows the refresh spinner, queues a GET for url, and on success appends every parsed item to
     * movieModels without clearing it. Callers clear the list first when they want a fresh start.
     */
    public void fetchData(String url) {
        swipeLayout.setRefreshing(true);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("nnnn", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Every key read below is required. A missing one throws JSONException, which
                    // ends the loop: items already added are kept and the rest of this page is
                    // dropped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject episode_iem = jsonArray.getJSONObject(i);
                        String title = episode_iem.getString("title");
                        String thumbnail = episode_iem.getString("thumbnail");
                        String cover = episode_iem.getString("cover");
                        String plot = episode_iem.getString("plot");

                        String rating = episode_iem.getString("rating");
                        JSONArray categoriesArray = episode_iem.getJSONArray("categories");
                        ArrayList<String> categories = new ArrayList<>();
                        for (int j = 0; j < categoriesArray.length(); j++) {
                            String category = categoriesArray.getString(j);
                            categories.add(category);
                        }
                        String director = episode_iem.getString("director");
                        String cast = episode_iem.getString("cast");
                        // Each series carries its nginx entries as NginxModel objects, and their
                        // count later decides what a tap does.
                        JSONArray nginxArray = episode_iem.getJSONArray("nginx");
                        ArrayList<NginxModel> nginxModel = new ArrayList<>();

                        for (int x = 0; x < nginxArray.length(); x++) {
                            JSONObject nginx_iem = nginxArray.getJSONObject(x);
                            String server = nginx_iem.getString("server");
                            String dir = nginx_iem.getString("dir");
                            String name = nginx_iem.getString("name");
                            String path = nginx_iem.getString("path");

                            nginxModel.add(new NginxModel(server, dir, name, path));

                        }
                        MovieModel movieModel = new MovieModel(title, thumbnail, cover, nginxModel, plot, rating, categories, cast, director);
                        movieModels.add(movieModel);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after parsing whether or not it failed, so the scroll listener can request
                // again and the spinner stops.
                loading = true;
                seriesAdapter.notifyDataSetChanged();
                swipeLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeLayout.setRefreshing(false);
                loading = true;
                // The response can arrive after the fragment is detached, when getActivity gives
                // no context for the Toast.
                if (isAdded()) {
                    Toast.makeText(getActivity(), "please check your network", Toast.LENGTH_LONG).show();
                }
            }
        });
        // 120000 ms timeout and one retry; the backoff multiplier of 1.0 makes the retry keep the
        // same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));

        // Skipping Volley's cache makes every refresh and page load go to the server.
        stringRequest.setShouldCache(false);
        RequestQueue queue = Contact.getRequestQueue(getActivity());
        queue.add(stringRequest);
    }

    @Override
    public void onItemClickCallBack(MovieModel model) {
        Intent myIntent = new Intent(getContext(), SeriesDetailsActivity.class);
        Bundle mBundle = new Bundle();
        // Only the number of nginx entries matters here. None shows a Toast and opens nothing,
        // exactly one puts idd 3 in the extras, and two or more put idd 2; the tapped model itself
        // is not added to the intent.
        switch (model.getNginx().size()) {
            case 1:
                mBundle.putInt("idd", 3);
                myIntent.putExtras(mBundle);
                startActivity(myIntent);
                break;
            case 0:
                Toast.makeText(getActivity(), "This Series dont available now you can check anther time ", Toast.LENGTH_LONG).show();
                break;
            default:
                mBundle.putInt("idd", 2);
                Log.e("SeriesTag", "SeriesTagMsg");
                myIntent.putExtras(mBundle);
                startActivity(myIntent);
                break;
        }


    }
}
