/*
 * Shows a horizontal strip of the selected categories above a vertical list of channels.
 * onCreateView binds both lists to shared lists in Contact, builds the channel URL from the stored
 * user name, password and the first two characters of Contact.selectCatID, and calls fetchData.
 * fetchData is static and works through the static adapter. It empties Contact.ChannelList, trims
 * a trailing comma from the URL, and appends one ChannelListModel per array element of the answer.
 * The scroll listener only tracks item counts and the loading flag.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.adapter.ChannelListAdapter;
import com.dalvirio.hazem.movie.adapter.SelectedListAdapter;
import com.dalvirio.hazem.movie.model.ChannelListModel;
import com.dalvirio.hazem.movie.utils.Contact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelFragment extends Fragment {

    private RecyclerView mSelectedListRecyclerView;
    private RecyclerView.LayoutManager mSelectedListManagerLayout;
    private RecyclerView.Adapter mSelectedListAdapter;

    public RecyclerView mChannelListRecyclerView;
    public LinearLayoutManager mChannelListManagerLayout;
    /**
     * Static so the static fetchData can notify it. It must be assigned before fetchData runs,
     * which onCreateView does.
     */
    public static ChannelListAdapter mChannelListAdapter;

    int totalItemCount;
    int firstVisibleItem;
    int visibleItemCount;
    /**
     * Read and written only by the scroll listener below.
     */
    public boolean loading = true;
    /**
     * The item count recorded the last time the list was seen to grow.
     */
    public int previousTotal = 0;
    /**
     * How many items from the end still count as near the end.
     */
    public int visibleThreshold = 5;
    FragmentActivity context;

    public ChannelFragment() {
        setHasOptionsMenu(true);
    }

    public ChannelFragment(FragmentActivity context) {
        this.context = context;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity, also where the system made this fragment again without one.
        context = getActivity();
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_channel, container, false);

        mSelectedListRecyclerView = rootView.findViewById(R.id.selected_list);
        mSelectedListRecyclerView.setHasFixedSize(true);
        mSelectedListManagerLayout = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);

        mSelectedListRecyclerView.setLayoutManager(mSelectedListManagerLayout);
        // The strip shows Contact.selected, the categories collected by CategoryList.
        mSelectedListAdapter = new SelectedListAdapter(context, Contact.selected);
        mSelectedListRecyclerView.setAdapter(mSelectedListAdapter);

        mChannelListRecyclerView = rootView.findViewById(R.id.channel_list);
        mChannelListRecyclerView.setHasFixedSize(true);
        mChannelListManagerLayout = new LinearLayoutManager(context);

        mChannelListRecyclerView.setLayoutManager(mChannelListManagerLayout);
        mChannelListAdapter = new ChannelListAdapter(context, Contact.ChannelList);

        mChannelListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Counts the RecyclerView's own children, which are the rows currently laid out.
                visibleItemCount = mChannelListRecyclerView.getChildCount();
                totalItemCount = mChannelListManagerLayout.getItemCount();
                firstVisibleItem = mChannelListManagerLayout.findFirstVisibleItemPosition();

                if (loading) {
                    // A count above previousTotal means new rows arrived, so the flag drops and
                    // the new count is kept.
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Example: with 50 items, 10 visible and the first at 36, 40 <= 41, so the flag is
                // raised again.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    loading = true;
                }

            }
        });

        mChannelListRecyclerView.setAdapter(mChannelListAdapter);
        Contact.channelURL = "https://api.vodservice.example/imdb/m3u2json.php?";
        // Only the first two characters of the comma-ended id list are sent. For "5,12," that is
        // "5,", whose comma fetchData trims. For "12,5," it is "12".
        Contact.channelURL = Contact.channelURL + "username=" + Uri.encode(Contact.usernameString) + "&password=" + Uri.encode(Contact.passwordString) + "&category_id=" + Contact.selectCatID.substring(0, 2);
        fetchData(context, 3, Contact.channelURL, null, null);

        return rootView;

    }

    /**
     * Empties the shared channel list and refreshes the adapter before the request, so the list
     * stays empty until the answer arrives.
     */
    public static void fetchData(Context context, final int type, String url, String strPost, String strPost2) {
        Contact.ChannelList.clear();
        mChannelListAdapter.notifyDataSetChanged();
        // drop a trailing comma left over from the category id list
        if (url.charAt(url.length() - 1) == ',') {
            url = url.substring(0, url.length() - 1);
            Log.d("741", "" + url.charAt(url.length() - 1));
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("741", response);

                        try {
                            // The answer must be a JSON array of objects with name, stream_id, url
                            // and stream_icon. A missing key throws and ends the loop, and the
                            // channels already added are kept.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                ChannelListModel model = new ChannelListModel(obj.getString("name"),
                                        obj.getString("stream_id"),
                                        obj.getString("url"),
                                        obj.getString("stream_icon"));

                                Contact.ChannelList.add(model);
                                // The adapter is notified after each added channel rather than
                                // once at the end.
                                mChannelListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("nnnn", error.toString());
                        Toast.makeText(context, "please check your network", Toast.LENGTH_LONG).show();

                    }
                });
        RequestQueue requestQueue = Contact.getRequestQueue(context);
        requestQueue.add(stringRequest);
    }

}
