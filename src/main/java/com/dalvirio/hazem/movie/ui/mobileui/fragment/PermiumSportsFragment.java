/*
 * Fills a three-column grid with sports channels that are fetched once and kept in static fields,
 * so loaded items outlive any one fragment instance. onCreateView binds a fresh adapter to the
 * static SportsList and stores it in SportsAdapter. It calls the static fetch with type 6 only
 * while the list is still empty. The response handler appends to SportsList and notifies whichever
 * adapter SportsAdapter holds at that moment, so views made later show the same items without a
 * new request.
 */
package com.dalvirio.hazem.movie.ui.mobileui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.adapter.CatchupAdapter;
import com.dalvirio.hazem.movie.model.CatchupModel;
import com.dalvirio.hazem.movie.ui.mobileui.activities.LoginActivity;
import com.dalvirio.hazem.movie.utils.Contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermiumSportsFragment extends Fragment {
    /**
     * Shared by all instances and never cleared here; a non-empty list means no new fetch is
     * needed.
     */
    public static List<CatchupModel> SportsList = new ArrayList<>();
    /**
     * Overwritten with the full address just before the first fetch.
     */
    public static String SportsURL = "TAM";
    public static CatchupAdapter SportsAdapter;
    StaggeredGridLayoutManager gaggeredGridLayoutManager;
    RecyclerView rView;
    FragmentActivity context;
    CardView scroll2;

    /**
     * The no-argument constructor is the one the system uses when it makes the fragment again;
     * both constructors turn on the options menu.
     */
    public PermiumSportsFragment() {
        setHasOptionsMenu(true);
    }

    public PermiumSportsFragment(FragmentActivity context) {
        this.context = context;
        setHasOptionsMenu(true);
    }

    /**
     * Static so that it can run without a fragment instance; type decides what happens with the
     * response and the error. Only type 6 parses the body; for any other type a successful
     * response is just logged.
     */
    public static void fetch(final Context context, final int type, String url, String cat, String series) {
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("DevLog", response);
                        Log.d("nnnn", response);
                        if (type == 6) {
                            Log.d("nnnn", response);

                            try {
                                // Expects a top-level JSON array whose entries have title,
                                // imageUrl, url and a boolean isDirectory, which here comes from
                                // the data. A JSONException ends the loop and keeps the earlier
                                // entries.
                                JSONArray jsonArray = new JSONArray(response);
                                for (int x = 0; x < jsonArray.length(); x++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(x);
                                    String title = jsonObject.getString("title");
                                    boolean isDirectory = jsonObject.getBoolean("isDirectory");
                                    CatchupModel catchupModel = new CatchupModel(title, jsonObject.getString("imageUrl"), jsonObject.getString("url"), isDirectory);
                                    SportsList.add(catchupModel);
                                    // SportsAdapter must already be set; onCreateView assigns it
                                    // before calling fetch.
                                    SportsAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Type 1 reaches into LoginActivity's static progress bar and login button, hiding
                // the bar and making the button clickable again, so those fields must be set
                // whenever fetch runs with type 1.
                if (type == 1) {
                    LoginActivity.progressBar.setVisibility(View.GONE);
                    LoginActivity.loginButton.setClickable(true);
                }
                Toast.makeText(context, "please check your network", Toast.LENGTH_LONG).show();
            }
        });
        // The first timeout is 120000 ms, the single retry waits twice that, and responses are not
        // cached.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        stringRequest.setShouldCache(false);
        Contact.getRequestQueue(context).add(stringRequest);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity, also where the system made this fragment again without one.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_standard_tv, container, false);
        gaggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        scroll2 = view.findViewById(R.id.scroll2);
        scroll2.setVisibility(View.GONE);
        rView = view.findViewById(R.id.catchup_recyclerView);
        rView.setHasFixedSize(false);
        rView.setLayoutManager(gaggeredGridLayoutManager);
        rView.setNestedScrollingEnabled(false);
        SportsAdapter = new CatchupAdapter(context, SportsList, 3);
        rView.setAdapter(SportsAdapter);

        // If the server returned an empty array, the list stays empty and the next view creation
        // requests again.
        if (SportsList.size() == 0) {
            SportsURL = "https://api.streamhub.example/astreamiptv?&name=sports&mod=channels&lang=sp&username=" + Uri.encode(Contact.usernameString) + "&password=" + Uri.encode(Contact.passwordString);
            fetch(context, 6, SportsURL, null, null);

        }
        return view;
    }
}
