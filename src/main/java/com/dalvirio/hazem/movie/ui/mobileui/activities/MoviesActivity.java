/*
 * Shows a three-column grid of movies for the category whose id and name come in the starting
 * intent's extras, and loads more pages as the user scrolls. onCreate builds the first-page URL,
 * resets the static list, adapter and page counter, and requests page 1. The scroll listener
 * requests the next page once the end of the grid is on screen. fetchData appends the parsed
 * movies to the static list, and the static loading flag keeps only one page request open at a
 * time.
 */
package com.dalvirio.hazem.movie.ui.mobileui.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import com.dalvirio.hazem.movie.utils.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesActivity extends AppCompatActivity {
    Context context;

    /**
     * Shared between the scroll listener and fetchData. It is false while a page request is open
     * and set back to true on success or failure, so further scrolling can't request the same page
     * twice.
     */
    public static boolean loading = true;
    StaggeredGridLayoutManager gaggeredGridLayoutManager;
    int pastVisiblesItems;
    int visibleItemCount;
    int totalItemCount;

    /**
     * The last page requested. It goes up by one before each scroll-triggered request and is reset
     * to 1 in onCreate.
     */
    static int pageNumberItems = 1;
    public static int idCategory;
    /**
     * Static so the static fetchData can reach it. The adapter is built over this list object, so
     * it is cleared and filled in place.
     */
    public static List<MovieModel> movieList = new ArrayList<>();
    public static MovieAdapter MovieAdapter;
    public static Uri MoviesTVURL;


    RecyclerView rView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.fragment_movies_list_details);
        context = this;
        View rootView = findViewById((android.R.id.content));
        Bundle bundle = getIntent().getExtras();

        // The base URL fixes per_page=20 and page=1, and only the page value is swapped later.
        // getExtras must return extras holding "id" and "name". Only the user name is URL-encoded.
        MoviesTVURL = Uri.parse("https://api.vodservice.example/api?task=movies"
                + "&option=com_jsonapi&format=json"
                + "&cleancache=1"
                + "&version=v2"
                + "&user=" + Uri.encode(Contact.usernameString)
                + "&per_page=20"
                + "&page=1"
                + "&digest=" + Contact.token
                + "&id=" + bundle.getString("id"));

        Log.e("AppDebug", "Here");
        setTitle(bundle.getString("name"));
        gaggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rView = rootView.findViewById(R.id.catchup_recyclerView);
        rView.setHasFixedSize(false);
        rView.setLayoutManager(gaggeredGridLayoutManager);

        // Another category starts again from an empty list and its first page.
        movieList.clear();
        pageNumberItems = 1;
        MovieAdapter = new MovieAdapter(context, movieList, 1);
        rView.setAdapter(MovieAdapter);

        rView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) { //check for scroll down
                    visibleItemCount = gaggeredGridLayoutManager.getChildCount();

                    totalItemCount = gaggeredGridLayoutManager.getItemCount();
                    // Only the first column's first visible position counts as the number of items
                    // scrolled past.
                    pastVisiblesItems = gaggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0];

                    if (loading) {
                        // Example: with 20 items loaded, 6 on screen and the first at position 14,
                        // 6 + 14 = 20 reaches the total, so page 2 is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            // Cleared before the request so later scroll events skip this branch
                            // until fetchData's callbacks set it again.
                            loading = false;
                            pageNumberItems++;
                            Log.v("...", "Last Item Wow ! " + pageNumberItems);

                            fetchData(context, 8, String.valueOf(replaceUriParameter(MoviesTVURL, "page", String.valueOf(pageNumberItems))), null, null);
                        }
                    }
                }
            }


        });

        fetchData(context, 8, String.valueOf(replaceUriParameter(MoviesTVURL, "page", String.valueOf(pageNumberItems))), null, null);
    }


    /**
     * Sends a GET for url and appends the parsed movies to movieList. Type 7 empties the list
     * first, and any other value only appends. The callbacks use MovieAdapter, so it must already
     * be assigned.
     */
    public static void fetchData(Context context, int type, String url, String strPost, String strPost2) {

        if (type == 7) {
            movieList.clear();
            MovieAdapter.notifyDataSetChanged();
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("AppDebug", response);
                        Log.d("nnnn", response);

                        Log.d("nnnn", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The answer must be a JSON object with a "data" array, and each
                            // element becomes one MovieModel in order.
                            JSONArray data = jsonObject.getJSONArray("data");

                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);

                                // getString throws on a missing key, which ends the loop at that
                                // item. Movies already added from this page stay in the list.
                                String title = obj.getString("title");
                                String thumbnail = obj.getString("thumbnail");
                                String cover = obj.getString("cover");


                                String plot = obj.getString("plot");
                                String rating = obj.getString("rating");


                                JSONArray categories = obj.getJSONArray("categories");
                                ArrayList<String> strings = new ArrayList<>();
                                for (int k = 0; k < categories.length(); k++) {
                                    strings.add(categories.getString(k));
                                }

                                String director = obj.getString("director");
                                String cast = obj.getString("cast");


                                // Every "nginx" entry needs server, dir, name and path.
                                JSONArray nginx = obj.getJSONArray("nginx");
                                ArrayList<NginxModel> nginxModels = new ArrayList<NginxModel>();
                                for (int k = 0; k < nginx.length(); k++) {
                                    JSONObject nginxObj = nginx.getJSONObject(k);
                                    nginxModels.add(new NginxModel(nginxObj.getString("server"),
                                            nginxObj.getString("dir"),
                                            nginxObj.getString("name"),
                                            nginxObj.getString("path")));
                                }

                                MovieModel movieModel = new MovieModel(title, thumbnail, cover, nginxModels, plot, rating, strings, cast, director);
                                movieList.add(movieModel);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both success and a parse error, so a partly read page is
                        // still shown.
                        MovieAdapter.notifyDataSetChanged();
                        loading = true;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("nnnn", error.toString());
                        loading = true;
                        Toast.makeText(context, "Please cheek your network", Toast.LENGTH_LONG).show();

                    }
                });
        // Each attempt waits up to 120000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        RequestQueue requestQueue = Contact.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Rebuilds the query, giving key the value newValue and every other parameter its first value.
     * Example: with page=1, key "page" and value "3", the result has page=3. A key not already
     * present is not added.
     */
    public static Uri replaceUriParameter(Uri uri, String key, String newValue) {
        final Set<String> params = uri.getQueryParameterNames();
        final Uri.Builder newUri = uri.buildUpon().clearQuery();
        for (String param : params) {
            newUri.appendQueryParameter(param, param.equals(key) ? newValue : uri.getQueryParameter(param));
        }

        return newUri.build();
    }
}
