/*
 * Loads a list of shows from a fixed service address, with the stored username and password in the
 * query, into a three-column grid, and opens a detail activity for the one tapped. onCreateView
 * binds the adapter to showList and starts fetchData. A pull to refresh clears the list and
 * fetches again. fetchData turns the spinner on, and either the response or the error callback
 * turns it off.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.adapter.CatchupAdapter;
import com.dalvirio.hazem.movie.model.CatchupModel;
import com.dalvirio.hazem.movie.ui.mobileui.activities.HotstarShowsActivity;
import com.dalvirio.hazem.movie.utils.Contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotstarListFragment extends Fragment implements CatchupAdapter.OnItemClickCallBack {
    RecyclerView recyclerView;
    StaggeredGridLayoutManager gaggeredGridLayoutManager;
    /**
     * Backing list shared with showsAdapter; it is only cleared on refresh, so each fetch appends
     * to what is already there.
     */
    List<CatchupModel> showList = new ArrayList<>();
    CatchupAdapter showsAdapter;
    SwipeRefreshLayout swipeLayout;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_hotstar, container, false);
        swipeLayout = view.findViewById(R.id.swipeLayout);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        gaggeredGridLayoutManager = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gaggeredGridLayoutManager);
        showsAdapter = new CatchupAdapter(getActivity(), showList, 4);
        // Registering this fragment routes taps on a show to onItemClickCallBack.
        showsAdapter.setOnItemClickCallBack(this);
        recyclerView.setAdapter(showsAdapter);

        // Uri.encode keeps characters such as & or = in the credentials from breaking the query;
        // for example, a password "a&b" is sent as "a%26b".
        String url ="https://api.streamhub.example/astream?name=hotstarnew&username="+ Uri.encode(Contact.usernameString)+"&password="+ Uri.encode(Contact.passwordString);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showList.clear();
                showsAdapter.notifyDataSetChanged();

                // Rebuilt on every refresh, so it uses Contact's username and password as they are
                // at that moment rather than when the view was made.
                String url ="https://api.streamhub.example/astream?name=hotstarnew&username="+ Uri.encode(Contact.usernameString)+"&password="+ Uri.encode(Contact.passwordString);

                fetchData(url);
            }
        });
        fetchData(url);
        return view;
    }

    public void fetchData(final String url) {
        swipeLayout.setRefreshing(true);
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("DevLog", response);
                        Log.d("nnnn", response);


                        try {
                            // Expects a top-level JSON array; every entry needs title, imageUrl
                            // and url, and isDirectory is always passed as true. A JSONException
                            // ends the loop, but entries already added are still shown, because
                            // the notify and the spinner reset below sit outside the try.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(x);
                                CatchupModel catchupModel = new CatchupModel(jsonObject.getString("title"), jsonObject.getString("imageUrl"), jsonObject.getString("url"), true);
                                showList.add(catchupModel);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Update the RecyclerView
                        showsAdapter.notifyDataSetChanged();

                        swipeLayout.setRefreshing(false);
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeLayout.setRefreshing(false);
                // The spinner reset comes first because it only touches the view; the toast needs
                // an attached activity, which getActivity may no longer return once the fragment
                // is detached.
                if (isAdded()) {
                    Toast.makeText(getActivity(), "please check your network", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The first attempt waits up to 120000 ms and there is one retry; Volley grows the timeout
        // by the 1.0 multiplier, so the retry waits up to 240000 ms. Caching is off, so every
        // refresh goes to the network.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        stringRequest.setShouldCache(false);
        Contact.getRequestQueue(getActivity()).add(stringRequest);
    }

    @Override
    public void onItemClickCallBack(CatchupModel Item) {

        // Only the tapped show's url is handed on, under the key "url".
        Intent mIntent = new Intent(getContext(), HotstarShowsActivity.class);

        Bundle extras = new Bundle();
        extras.putString("url", Item.getUrl());
        mIntent.putExtras(extras);

        startActivity(mIntent);

    }
}
