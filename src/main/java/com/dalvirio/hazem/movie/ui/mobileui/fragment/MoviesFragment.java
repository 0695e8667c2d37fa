/*
 * Shows a three-column grid of movies fetched page by page from a JSON API. Toggle buttons switch
 * the listing between a recent query and per-language queries, and a switch changes the language
 * code for some of them. Each listing change rebuilds the static MoviesTVURL, resets
 * pageNumberItems to 1 and calls fetchData with type 7, which empties the shared Contact.MovieList
 * and refills it from the response. Scrolling to the end calls fetchData with type 8, which
 * appends the page named by rewriting MoviesTVURL's page parameter. The filter menu opens
 * SearchActivity: its result URL replaces the listing, and a cancelled search restores the recent
 * listing.
 */
package com.dalvirio.hazem.movie.ui.mobileui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.adapter.MovieAdapter;
import com.dalvirio.hazem.movie.model.MovieModel;
import com.dalvirio.hazem.movie.model.NginxModel;
import com.dalvirio.hazem.movie.ui.mobileui.activities.SearchActivity;
import com.dalvirio.hazem.movie.utils.Contact;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener for all nine toggle buttons, so onCheckedChanged tells them apart by
 * view id.
 */
public class MoviesFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    Context context;
    /**
     * Starts true so the first scroll to the end can ask for page 2. It is static so that
     * fetchData's callbacks, which have no instance, can set it back.
     */
    public static boolean loading = true;
    /**
     * Three vertical spans, set up in onCreateView. The scroll listener reads its child count,
     * item count and first visible positions.
     */
    StaggeredGridLayoutManager gaggeredGridLayoutManager;
    /**
     * Static so that the static fetchData can notify it. It is null until onCreateView runs, and
     * each new view replaces it.
     */
    public static MovieAdapter MovieAdapter;
    static Boolean isTouched = false;
    /**
     * Scratch values that the scroll listener recomputes on every downward scroll.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    public static int idCategory;
    /**
     * Each toggle stands for one listing. The case that checks a button in onCheckedChanged also
     * disables that button, so tapping it again cannot uncheck it.
     */
    ToggleButton recentBTN, tamBTN, telBTN, malBTN, hinBTN, englishBTN, kidzBTN, VodioSingsBTN, tamilBTN;
    /**
     * Last page requested for the current listing. It is reset to 1 whenever the listing changes
     * and incremented before each next-page request.
     */
    static int pageNumberItems = 1;
    /**
     * First-page query of the current listing. Next pages are derived from it by
     * replaceUriParameter, which only rewrites an existing page parameter. Its first value is
     * built at class load from Contact.usernameString and Contact.token; later values of those
     * reach it only when a handler rebuilds it.
     */
    public static Uri MoviesTVURL =
            Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&per_page=20&page=1&digest="+ Contact.token);

    /**
     * Codes sent as the language query parameter, picked by index: 1 TAM, 2 tel, 3 mal, 4 hin, 5
     * english, 6 kidz, 7 tamil, 8 the Video button.
     */
    Integer[] langCodeArray = {0, 55, 56, 77, 54, 122, 63, 76, 112};
    /**
     * Hidden at start. onCheckedChanged shows it for TAM, hin, english and the Video button, and
     * hides it for the other buttons.
     */
    SwitchCompat mySwitch;
    RecyclerView rView;
    /**
     * True while onActivityResult turns Recent on: the Recent case then leaves the fetch to it.
     */
    boolean showingResult;

    /**
     * No-argument constructor, used by the framework when it recreates the fragment. context is
     * then filled in onCreateView.
     */
    public MoviesFragment() {
    }

    /**
     * The context given here is replaced by getActivity() in onCreateView.
     */
    public MoviesFragment(Context context) {
        this.context = context;
    }

    /**
     * Enabling the options menu is what makes the framework call onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Builds the view and wires the switch, the toggle buttons, the grid and scroll paging, and it
     * replaces the shared MovieAdapter. A first fetch happens only when the shared list is empty,
     * so a recreated view shows the items already loaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The hosting activity, also where the system made this fragment again without one.
        context = getActivity();
        View v = inflater.inflate(R.layout.fragment_movies, container, false);
        mySwitch = v.findViewById(R.id.hd_switch);
        //Attach a listener to check for changes in state
        mySwitch.setVisibility(View.GONE);
        // Each reload here resets pageNumberItems and rebuilds MoviesTVURL, so later pages keep
        // the new language code.
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only a TAM or hin filter is reloaded, and its page count restarts. With any
                // other filter active, a toggle changes nothing.
                if (isChecked) {

                    // With the switch on, TAM loads language=172 instead of langCodeArray[1], and
                    // hin uses langCodeArray[4].
                    if (tamBTN.isChecked()) {
                        pageNumberItems = 1;
                        MoviesTVURL =
                                Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+Contact.token+"&language=172");
                        fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
                    } else if (hinBTN.isChecked()) {
                        pageNumberItems = 1;
                        MoviesTVURL =
                                Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+Contact.token+"&language=" + langCodeArray[4]);
                        fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
                    }


                } else {
                    // With the switch off, TAM goes back to langCodeArray[1], which is 55.
                    if (tamBTN.isChecked()) {
                        pageNumberItems = 1;
                        MoviesTVURL =
                                Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&per_page=20&page=1&digest="+ Contact.token+"&language=" + langCodeArray[1]);
                        fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
                    } else if (hinBTN.isChecked()) {
                        pageNumberItems = 1;
                        MoviesTVURL =
                                Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+Contact.token+"&language=54");
                        fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
                    }


                }
            }
        });
        // The switch listener above reads these fields only when the switch is toggled, and by
        // then they are assigned.
        recentBTN = v.findViewById(R.id.recent_ToggleButton);
        tamBTN = v.findViewById(R.id.TAM_lang_ToggleButton);
        telBTN = v.findViewById(R.id.tel_lang_ToggleButton);
        malBTN = v.findViewById(R.id.mal_lang_ToggleButton);
        hinBTN = v.findViewById(R.id.hin_lang_ToggleButton);
        englishBTN = v.findViewById(R.id.english_lang_ToggleButton);
        // The english, kidz, tamil and Video buttons get their listener right after lookup; the
        // other five get theirs below. Setting a listener does not fire it for the state the
        // layout already gave the button.
        englishBTN.setOnCheckedChangeListener(this);
        kidzBTN = v.findViewById(R.id.kidz_lang_ToggleButton);
        kidzBTN.setOnCheckedChangeListener(this);
        tamilBTN = v.findViewById(R.id.tamil_lang_ToggleButton);
        tamilBTN.setOnCheckedChangeListener(this);
        VodioSingsBTN = v.findViewById(R.id.Video_lang_ToggleButton);
        VodioSingsBTN.setOnCheckedChangeListener(this);


        // Three spans stacked vertically. The end-of-list check below looks only at the first
        // span's first visible position.
        gaggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rView = v.findViewById(R.id.catchup_recyclerView);
        rView.setHasFixedSize(false);
        rView.setLayoutManager(gaggeredGridLayoutManager);
        // The adapter wraps the shared Contact.MovieList, so fetchData's changes to that list show up
        // here after notifyDataSetChanged.
        MovieAdapter = new MovieAdapter(context, Contact.MovieList, 1);
        rView.setAdapter(MovieAdapter);

        // Contact.MovieList is a static list that outlives this view. When it already holds items,
        // for example after returning to this fragment, they are shown again without a request.
        if (Contact.MovieList.size() == 0) {
            fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
        }


        recentBTN.setOnCheckedChangeListener(this);
        tamBTN.setOnCheckedChangeListener(this);
        telBTN.setOnCheckedChangeListener(this);
        malBTN.setOnCheckedChangeListener(this);
        hinBTN.setOnCheckedChangeListener(this);
        // Paging listener: it loads the next page when a downward scroll brings the last loaded
        // item into view.
        rView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Only a downward scroll can reach the end of the list. An upward scroll or a dy
                // of zero skips the check.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = gaggeredGridLayoutManager.getChildCount();
                    totalItemCount = gaggeredGridLayoutManager.getItemCount();
                    // findFirstVisibleItemPositions(null) returns one position per span, and [0]
                    // is the first span's.
                    pastVisiblesItems = gaggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0];
                    // loading keeps scrolling from starting more than one next-page request at a
                    // time. It is set false here and is only set true again in fetchData's success or
                    // error callback.
                    if (loading) {
                        // Example: 20 items loaded, the first span starts at position 14 and 6
                        // children are laid out. Since 6 + 14 >= 20, page 2 is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount)
                        {
                            loading = false;
                            // From here on, pageNumberItems holds the page being requested, not
                            // the last one received.
                            pageNumberItems++;
                            Log.v("...", "Last Item Wow ! " + pageNumberItems);
                            // Type 8 appends. The URL is MoviesTVURL with only its page value
                            // swapped, so page=1 becomes page=2 while language, user and digest
                            // stay the same.
                            fetchData(context, 8, String.valueOf(replaceUriParameter(MoviesTVURL, "page", String.valueOf(pageNumberItems))), null, null);
                        }
                    }
                }

            }
        });


        return v;
    }


    /**
     * Sends a GET to url, turns each element of the response's data array into a MovieModel
     * appended to Contact.MovieList, then notifies MovieAdapter. It dereferences MovieAdapter, so
     * onCreateView must have run first. requestType 7 replaces the listing; any other value
     * appends.
     */
    public static void fetchData(Context context, int requestType, String url, String username, String password) {

        // Type 7 starts a new listing. The shared list is emptied and the grid redrawn before the
        // request goes out, so the old results disappear even if the request then fails, and an
        // earlier request's answer is dropped. Any other type appends to what is already there.
        if (requestType == 7) {
            Contact.getRequestQueue(context).cancelAll(MoviesFragment.class);
            Contact.MovieList.clear();
            MovieAdapter.notifyDataSetChanged();
        }

        StringRequest stringReq;
        // Volley delivers both listeners on the main thread, so changing the list and notifying
        // the adapter happen on the UI thread.
        stringReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("nnnn", response);

                Log.d("nnnn", response);

                // getString and getJSONArray throw when a key is missing or has the wrong type.
                // Parsing then stops: items already added stay, and the rest of the page is lost.
                try {
                    JSONObject jObj = new JSONObject(response);
                    // The response must be an object with a data array holding one movie per
                    // element. An empty array adds nothing, but the adapter is still notified and
                    // loading is reset.
                    JSONArray data = jObj.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject dataObj =
                                data.getJSONObject(i);
                        String title = dataObj.getString("title");
                        String thumbnail = dataObj.getString("thumbnail");
                        String cover = dataObj.getString("cover");
                        String plot = dataObj.getString("plot");
                        String rating = dataObj.getString("rating");
                        // categories is copied into a list of strings in array order.
                        JSONArray categories = dataObj.getJSONArray("categories");
                        ArrayList<String> categories1 = new ArrayList<>();
                        for (int j = 0; j < categories.length(); j++) {
                            categories1.add(categories.getString(j));
                        }
                        String director = dataObj.getString("director");
                        String cast = dataObj.getString("cast");
                        // Each nginx element needs server, dir, name and path, passed to
                        // NginxModel in that order.
                        JSONArray nginx = dataObj.getJSONArray("nginx");
                        ArrayList<NginxModel> nginxModels = new ArrayList<>();
                        for (int j = 0; j < nginx.length(); j++) {
                            JSONObject nginxJsonObject = nginx.getJSONObject(j);
                            NginxModel nginxModel = new NginxModel(
                                    nginxJsonObject.getString("server"),
                                    nginxJsonObject.getString("dir"),
                                    nginxJsonObject.getString("name"),
                                    nginxJsonObject.getString("path"));

                            nginxModels.add(nginxModel);
                        }


                        MovieModel movieModel = new MovieModel(title,
                                thumbnail,
                                cover,
                                nginxModels,
                                plot,
                                rating,
                                categories1,
                                cast,
                                director);
                        // Appending at the end keeps the server's order and puts each type 8 page
                        // after the earlier ones.
                        Contact.MovieList.add(movieModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs whether parsing succeeded or not, so a partly parsed page is still
                // shown.
                MovieAdapter.notifyDataSetChanged();

                // Reset after the notify so the scroll listener may ask for the following page.
                loading = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("nnnn", error.toString());
                // Also reset on failure; otherwise the scroll listener would never request another
                // page.
                loading = true;
                Toast.makeText(context, "Please cheek your network", Toast.LENGTH_LONG).show();
            }
        });
        // Timeout of 120000 ms per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringReq.setRetryPolicy(new DefaultRetryPolicy(
                120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Every call goes through the one shared request queue.
        stringReq.setTag(MoviesFragment.class);
        // The tag set just above is what cancelAll in the type 7 branch matches.
        Contact.getRequestQueue(context).add(stringReq);

    }



    /**
     * Adds movie_menu, whose action_filter item opens the search.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.movie_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Items other than action_filter fall through to the default handling.
        switch (item.getItemId()) {
            case R.id.action_filter:

                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // Request code 1 is the one onActivityResult checks before acting on the result.
                startActivityForResult(intent, 1);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Acts only on request code 1, and only on RESULT_OK or RESULT_CANCELED. Both outcomes leave
     * recentBTN checked and disabled and TAM, mal, hin and tel unchecked and enabled, then start a
     * type 7 fetch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check the request code matches the one sent with the search request
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // The "result" extra is passed on to fetchData as the request URL.
            if (resultCode == Activity.RESULT_OK) {
                // The extra is used as a full request URL. Next pages rewrite its page parameter,
                // which replaceUriParameter changes only if the URL already has one.
                String result = data.getStringExtra("result");
                // If recentBTN was unchecked, this runs the recent case, which resets the buttons
                // and MoviesTVURL but leaves the fetch to the call below.
                showingResult = true;
                // If recentBTN was already checked, setChecked(true) fires no listener, and the
                // lines below reset the language buttons instead.
                recentBTN.setChecked(true);
                showingResult = false;
                recentBTN.setEnabled(false);

                tamBTN.setEnabled(true);
                malBTN.setEnabled(true);
                hinBTN.setEnabled(true);
                telBTN.setEnabled(true);

                tamBTN.setChecked(false);
                malBTN.setChecked(false);
                hinBTN.setChecked(false);
                telBTN.setChecked(false);


                // Type 7 replaces the listing with the search results, and paging goes on from them.
                MoviesTVURL = Uri.parse(result);
                pageNumberItems = 1;
                fetchData(context, 7, result, null, null);

            }


            // The buttons return to the recent filter and the list
            // reloads the recent query from its first page, also after a search.
            if (resultCode == Activity.RESULT_CANCELED) {

                // Here recentBTN is disabled before setChecked, unlike in the RESULT_OK branch;
                // the recent case disables it again either way.
                recentBTN.setEnabled(false);
                showingResult = true;
                recentBTN.setChecked(true);
                showingResult = false;

                tamBTN.setEnabled(true);
                malBTN.setEnabled(true);
                hinBTN.setEnabled(true);
                telBTN.setEnabled(true);

                tamBTN.setChecked(false);
                malBTN.setChecked(false);
                hinBTN.setChecked(false);
                telBTN.setChecked(false);

                MoviesTVURL =
                        Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+ Contact.token);
                pageNumberItems = 1;
                // showingResult kept the recent case from fetching, so this is the one request on
                // the cancelled path.
                fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);


            }


        }
    }


    /**
     * Reacts only when a button becomes checked. Unchecking the other buttons re-enters this
     * method with b false, which does nothing. Every case disables its own button, rebuilds
     * MoviesTVURL for page 1 and starts a type 7 fetch. The only exception is the recent case
     * while showingResult is set.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            // Reset before the switch, so next-page requests for the new listing start again from
            // page 2.
            pageNumberItems = 1;
            switch (compoundButton.getId()) {

                case R.id.recent_ToggleButton:
                    englishBTN.setChecked(false);
                    englishBTN.setEnabled(true);

                    kidzBTN.setChecked(false);
                    kidzBTN.setEnabled(true);

                    tamilBTN.setEnabled(true);
                    tamilBTN.setChecked(false);

                    VodioSingsBTN.setChecked(false);
                    VodioSingsBTN.setEnabled(true);

                    recentBTN.setEnabled(false);

                    tamBTN.setEnabled(true);
                    malBTN.setEnabled(true);
                    hinBTN.setEnabled(true);
                    telBTN.setEnabled(true);

                    tamBTN.setChecked(false);
                    malBTN.setChecked(false);
                    hinBTN.setChecked(false);
                    telBTN.setChecked(false);

                    MoviesTVURL =
                            Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+ Contact.token);

                    // Without this guard, the type 7 fetch from onActivityResult would immediately
                    // cancel the request sent here.
                    if (!showingResult) {
                        fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
                    }
                    // Recent hides the switch, as do tamil, kidz, tel and mal.
                    mySwitch.setVisibility(View.GONE);
                    break;


                case R.id.tamil_lang_ToggleButton:
                    recentBTN.setChecked(false);
                    hinBTN.setChecked(false);
                    telBTN.setChecked(false);
                    tamBTN.setChecked(false);
                    englishBTN.setChecked(false);
                    kidzBTN.setChecked(false);
                    // The button is already checked when this case runs, so this call fires
                    // nothing.
                    tamilBTN.setChecked(true);

                    kidzBTN.setEnabled(true);
                    VodioSingsBTN.setEnabled(true);
                    VodioSingsBTN.setChecked(false);
                    tamilBTN.setEnabled(false);
                    englishBTN.setEnabled(true);
                    tamBTN.setEnabled(true);
                    malBTN.setEnabled(true);
                    hinBTN.setEnabled(true);
                    telBTN.setEnabled(true);
                    recentBTN.setEnabled(true);


                    // langCodeArray[7] is 76.
                    MoviesTVURL =
                            Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+ Contact.token+"&language=" + langCodeArray[7]);
                    fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
                    mySwitch.setVisibility(View.GONE);
                    break;

                case R.id.kidz_lang_ToggleButton:

                    recentBTN.setChecked(false);
                    hinBTN.setChecked(false);
                    telBTN.setChecked(false);
                    tamBTN.setChecked(false);
                    englishBTN.setChecked(false);

                    VodioSingsBTN.setChecked(false);
                    tamilBTN.setChecked(false);
                    tamilBTN.setEnabled(true);
                    VodioSingsBTN.setEnabled(true);
                    kidzBTN.setChecked(true);
                    kidzBTN.setEnabled(false);
                    englishBTN.setEnabled(true);
                    tamBTN.setEnabled(true);
                    malBTN.setEnabled(true);
                    hinBTN.setEnabled(true);
                    telBTN.setEnabled(true);
                    recentBTN.setEnabled(true);

                    // langCodeArray[6] is 63.
                    MoviesTVURL =
                            Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+ Contact.token+"&language=" + langCodeArray[6]);
                    fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
                    mySwitch.setVisibility(View.GONE);
                    break;

                case R.id.TAM_lang_ToggleButton:

                    englishBTN.setChecked(false);
                    englishBTN.setEnabled(true);

                    kidzBTN.setChecked(false);
                    kidzBTN.setEnabled(true);

                    tamilBTN.setEnabled(true);
                    tamilBTN.setChecked(false);

                    VodioSingsBTN.setChecked(false);
                    VodioSingsBTN.setEnabled(true);
                    tamBTN.setEnabled(false);
                    malBTN.setEnabled(true);
                    hinBTN.setEnabled(true);
                    telBTN.setEnabled(true);
                    recentBTN.setEnabled(true);

                    recentBTN.setChecked(false);
                    malBTN.setChecked(false);
                    hinBTN.setChecked(false);
                    telBTN.setChecked(false);
                    // Shown before its state is read, so TAM uses whatever state the switch was
                    // left in.
                    mySwitch.setVisibility(View.VISIBLE);
                    // The switch state picks the code: 172 when on, langCodeArray[1] (55) when
                    // off.
                    if (mySwitch.isChecked()) {
                        MoviesTVURL =
                                Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+ Contact.token+"&language=172");
                    } else {
                        MoviesTVURL =
                                Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+ Contact.token+"&language=" + langCodeArray[1]);
                    }

                    fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
                    break;

                case R.id.tel_lang_ToggleButton:
                    englishBTN.setChecked(false);
                    englishBTN.setEnabled(true);

                    kidzBTN.setChecked(false);
                    kidzBTN.setEnabled(true);

                    tamilBTN.setEnabled(true);
                    tamilBTN.setChecked(false);

                    VodioSingsBTN.setChecked(false);
                    VodioSingsBTN.setEnabled(true);
                    tamBTN.setEnabled(true);
                    malBTN.setEnabled(true);
                    hinBTN.setEnabled(true);
                    telBTN.setEnabled(false);
                    recentBTN.setEnabled(true);

                    tamBTN.setChecked(false);
                    malBTN.setChecked(false);
                    hinBTN.setChecked(false);
                    recentBTN.setChecked(false);

                    // langCodeArray[2] is 56.
                    MoviesTVURL =
                            Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+ Contact.token+"&language=" + langCodeArray[2]);
                    fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
                    mySwitch.setVisibility(View.GONE);
                    break;

                case R.id.mal_lang_ToggleButton:
                    englishBTN.setChecked(false);
                    englishBTN.setEnabled(true);

                    kidzBTN.setChecked(false);
                    kidzBTN.setEnabled(true);

                    tamilBTN.setEnabled(true);
                    tamilBTN.setChecked(false);

                    VodioSingsBTN.setChecked(false);
                    VodioSingsBTN.setEnabled(true);
                    telBTN.setChecked(false);
                    tamBTN.setChecked(false);
                    tamBTN.setEnabled(true);
                    malBTN.setEnabled(false);
                    hinBTN.setEnabled(true);
                    telBTN.setEnabled(true);
                    hinBTN.setChecked(false);
                    recentBTN.setEnabled(true);
                    recentBTN.setChecked(false);

                    // langCodeArray[3] is 77.
                    MoviesTVURL =
                            Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+ Contact.token+"&language=" + langCodeArray[3]);
                    fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
                    mySwitch.setVisibility(View.GONE);
                    break;

                case R.id.hin_lang_ToggleButton:

                    englishBTN.setChecked(false);
                    englishBTN.setEnabled(true);

                    kidzBTN.setChecked(false);
                    kidzBTN.setEnabled(true);

                    tamilBTN.setEnabled(true);
                    tamilBTN.setChecked(false);

                    VodioSingsBTN.setChecked(false);
                    VodioSingsBTN.setEnabled(true);
                    telBTN.setChecked(false);
                    malBTN.setChecked(false);
                    tamBTN.setEnabled(true);
                    malBTN.setEnabled(true);
                    hinBTN.setEnabled(false);
                    telBTN.setEnabled(true);
                    tamBTN.setChecked(false);
                    recentBTN.setEnabled(true);
                    recentBTN.setChecked(false);
                    mySwitch.setVisibility(View.VISIBLE);
                    // Both branches send language=54, since langCodeArray[4] is 54.
                    if (mySwitch.isChecked()) {

                        MoviesTVURL =
                                Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+ Contact.token+"&language=54");
                    } else {
                        MoviesTVURL =
                                Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+ Contact.token+"&language=" + langCodeArray[4]);
                    }

                    fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
                    break;

                case R.id.english_lang_ToggleButton:

                    recentBTN.setChecked(false);
                    hinBTN.setChecked(false);
                    telBTN.setChecked(false);
                    tamBTN.setChecked(false);
                    englishBTN.setChecked(true);
                    englishBTN.setEnabled(false);

                    kidzBTN.setEnabled(true);
                    tamilBTN.setEnabled(true);
                    kidzBTN.setChecked(false);
                    tamilBTN.setChecked(false);
                    VodioSingsBTN.setEnabled(true);
                    VodioSingsBTN.setChecked(false);

                    tamBTN.setEnabled(true);
                    malBTN.setEnabled(true);
                    hinBTN.setEnabled(true);
                    telBTN.setEnabled(true);
                    recentBTN.setEnabled(true);

                    // langCodeArray[5] is 122.
                    MoviesTVURL =
                            Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+ Contact.token+"&language=" + langCodeArray[5]);
                    fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
                    mySwitch.setVisibility(View.VISIBLE);
                    break;
                case R.id.Video_lang_ToggleButton:
                    recentBTN.setChecked(false);
                    hinBTN.setChecked(false);
                    telBTN.setChecked(false);
                    tamBTN.setChecked(false);
                    englishBTN.setChecked(false);
                    kidzBTN.setChecked(false);
                    tamilBTN.setChecked(false);

                    VodioSingsBTN.setChecked(true);
                    VodioSingsBTN.setEnabled(false);
                    kidzBTN.setEnabled(true);
                    tamilBTN.setEnabled(true);
                    englishBTN.setEnabled(true);
                    tamBTN.setEnabled(true);
                    malBTN.setEnabled(true);
                    hinBTN.setEnabled(true);
                    telBTN.setEnabled(true);
                    recentBTN.setEnabled(true);

                    // langCodeArray[8] is 112.
                    MoviesTVURL =
                            Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user="+ Uri.encode(Contact.usernameString)+"&page=1&per_page=20&digest="+ Contact.token+"&language=" + langCodeArray[8]);
                    fetchData(context, 7, String.valueOf(MoviesTVURL), null, null);
                    mySwitch.setVisibility(View.VISIBLE);
                    break;


            }


        }
    }

    /**
     * Rebuilds uri with the query parameter named key set to newValue and every other parameter
     * kept. A key that is not already in the query is not added, and a parameter repeated in the
     * query keeps only its first value.
     */
    public static Uri replaceUriParameter(Uri uri, String key, String newValue) {
        final Set<String> params = uri.getQueryParameterNames();
        // clearQuery keeps the scheme, authority and path and drops the query, which is then
        // written again one parameter at a time.
        final Uri.Builder newUri = uri.buildUpon().clearQuery();
        for (String param : params) {
            // getQueryParameter returns the decoded value and appendQueryParameter encodes it
            // again, so escaped values such as the user name come through the rebuild intact.
            newUri.appendQueryParameter(param, param.equals(key) ? newValue : uri.getQueryParameter(param));

        }
        return newUri.build();
    }
}
