/*
 * Shows a title-sorted grid of requested movies and lets the user switch between the full list and
 * the current user's own entries. The url field holds the current filter: the switch rewrites it
 * and fetches again, and pull to refresh reuses it. fetchData collects one response into a local
 * list, sorts it, then appends it to requestList, which the adapter displays.
 */
package com.dalvirio.hazem.movie.ui.mobileui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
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
import com.dalvirio.hazem.movie.adapter.MyRequetsAdapter;
import com.dalvirio.hazem.movie.model.MyRequestsModel;
import com.dalvirio.hazem.movie.utils.Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRequetsListFragment extends Fragment {
    RecyclerView recyclerView;
    StaggeredGridLayoutManager gaggeredGridLayoutManager;
    List<MyRequestsModel> requestList = new ArrayList<>();
    MyRequetsAdapter requestsAdapter;
    SwipeRefreshLayout swipeLayout;
    /**
     * The current address; without the username parameter it asks for every request. The switch
     * handler and the refresh listener share it, so both fetch with the same filter.
     */
    String url = "http://api.movielist.example/listmovie.php";
    Switch hd_switch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_requets, container, false);

        hd_switch = view.findViewById(R.id.hd_switch);

        // The listener uses requestsAdapter, which is only assigned further down, so that
        // assignment must stay in place before the switch can be toggled.
        hd_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Cleared before the new fetch so that entries from the other filter do not stay mixed
            // in.
            requestList.clear();
            requestsAdapter.notifyDataSetChanged();


            if (isChecked) {
                // Only the username is sent, encoded so that characters such as & cannot break the
                // query.
                url = "http://api.movielist.example/listmovie.php" + "?" + "username=" + Uri.encode(Contact.usernameString);

            } else {
                url = "http://api.movielist.example/listmovie.php";

            }
            fetchData(url);
        });
        swipeLayout = view.findViewById(R.id.swipeLayout);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        gaggeredGridLayoutManager = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gaggeredGridLayoutManager);
        requestsAdapter = new MyRequetsAdapter(getActivity(), requestList);
        recyclerView.setAdapter(requestsAdapter);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestList.clear();
                requestsAdapter.notifyDataSetChanged();
                fetchData(url);
            }
        });
        fetchData(url);

        return view;
    }

    public void fetchData(final String url) {
        Log.e("DevLog",url);
        swipeLayout.setRefreshing(true);
        // A new list on every call, so the sort covers only the titles from this one response.
        final List<MyRequestsModel> sortList = new ArrayList<>();
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("DevLog", response);


                        try {
                            JSONObject jBoject = new JSONObject(response);
                            // Each element of "data" goes whole to the MyRequestsModel
                            // constructor, which decides which keys it needs.
                            JSONArray data_obj = jBoject.getJSONArray("data");
                            for (int a = 0; a < data_obj.length(); a++) {
                                JSONObject jsonObject = data_obj.getJSONObject(a);
                                MyRequestsModel model = new MyRequestsModel(jsonObject);
                                sortList.add(model);
                            }
                            // String.compareTo orders by character code, so the order is
                            // case-sensitive: "Zorro" comes before "alien". If parsing fails
                            // partway, the sort is skipped and the models read so far are added in
                            // server order.
                            Collections.sort(sortList, new Comparator<MyRequestsModel>() {
                                @Override
                                public int compare(MyRequestsModel o1, MyRequestsModel o2) {
                                    return o1.getTitle().compareTo(o2.getTitle());
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // addAll appends; only the switch and refresh handlers empty the list, so
                        // a fetchData call without a clear first would add a second copy.
                        requestList.addAll(sortList);
                        // Update the RecyclerView
                        requestsAdapter.notifyDataSetChanged();

                        swipeLayout.setRefreshing(false);
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeLayout.setRefreshing(false);
                if (isAdded()) {
                    Toast.makeText(getActivity(), "please check your network", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The first attempt waits up to 120000 ms, and the one retry waits up to 240000 ms once
        // Volley doubles it. Caching is off, so a toggle always gets a fresh answer.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        stringRequest.setShouldCache(false);
        stringRequest.setTag(this);
        RequestQueue queue = Contact.getRequestQueue(getActivity());
        // The list shows the latest fetch only: an earlier answer is dropped.
        queue.cancelAll(this);
        queue.add(stringRequest);
    }
}
