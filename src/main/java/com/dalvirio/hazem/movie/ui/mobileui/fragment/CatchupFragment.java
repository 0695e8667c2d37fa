/*
 * Lists catch-up channels in a three-column grid for a language picked from a spinner. Choosing a
 * language clears the list and builds a request URL from the stored user name, password and
 * language value. It then calls fetchData, which cancels any earlier request tagged with this
 * fragment before queuing the new one. A successful answer becomes CatchupModel entries appended
 * to catchupList, and the adapter over that list is refreshed.
 */
package com.dalvirio.hazem.movie.ui.mobileui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.adapter.CatchupAdapter;
import com.dalvirio.hazem.movie.model.CatchupModel;
import com.dalvirio.hazem.movie.utils.Contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatchupFragment extends Fragment {
    Spinner langspinner;
    /**
     * Static, and overwritten with the full request URL on each spinner selection.
     */
    public static String catchupURL = "TAM";
    RecyclerView rView;
    CatchupAdapter catchupAdapter = null;
    List<CatchupModel> catchupList = new ArrayList<>();
    /**
     * Labels shown in the spinner. langArrsy holds the value sent for the same position, so both
     * arrays must keep the same length and order.
     */
    String[] langArrsy2 = {"Select language", "Tamil", "Telugu", "Malayalam", "Hindi"};
    /**
     * Position 0, the "Select language" prompt, sends the same value as Tamil.
     */
    String[] langArrsy = {"tamil", "tamil", "telugu", "malayalam", "hindi"};
    StaggeredGridLayoutManager gaggeredGridLayoutManager;
    FragmentActivity context;

    public CatchupFragment() {
        setHasOptionsMenu(true);
    }

    public CatchupFragment(FragmentActivity context) {
        this.context = context;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity, also where the system made this fragment again without one.
        context = getActivity();
        View rootView = inflater.inflate(R.layout.fragment_catchup, container, false);

        gaggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rView = rootView.findViewById(R.id.catchup_recyclerView);
        rView.setHasFixedSize(false);
        rView.setLayoutManager(gaggeredGridLayoutManager);
        rView.setNestedScrollingEnabled(false);

        // catchupList is passed here, then cleared and refilled in place, and the adapter is
        // notified after each change.
        catchupAdapter = new CatchupAdapter(context, catchupList, 1);
        rView.setAdapter(catchupAdapter);


        langspinner = rootView.findViewById(R.id.spinner_lng);

        // Centres the text of both the closed spinner and its drop-down rows by setting the
        // gravity of the standard text1 view in each row.
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this.getActivity(), android.R.layout.simple_spinner_item, langArrsy2) {
            public View getView(int position, View convertView, ViewGroup parent) {

                View view = super.getView(position, convertView, parent);
                return setCentered(view);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                View view = super.getDropDownView(position, convertView, parent);
                return setCentered(view);

            }

            private View setCentered(View view) {
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setGravity(Gravity.CENTER);
                return view;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        langspinner.setAdapter(adapter);


        langspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes both arrays. For example, position 3 shows "Malayalam" and
                // sends "malayalam".
                String selectedItem = langArrsy[position];

                // Old results are removed before the request goes out, so a slow or failed answer
                // leaves an empty grid rather than the previous language's items.
                catchupList.clear();
                catchupAdapter.notifyDataSetChanged();
                // The user name and password are URL-encoded. The language value comes from
                // langArrsy and is appended unchanged.
                catchupURL = "https://api.vodservice.example/astream?" + "username=" + Uri.encode(Contact.usernameString) +
                        "&password=" + Uri.encode(Contact.passwordString)
                        + "&name=VOD" + "&mod=channels" + "&cfg=" + selectedItem;
                fetchData(context, 4, catchupURL, null, null, selectedItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        return rootView;
    }

    /**
     * Sends a GET for url, and selectedItem is copied into every CatchupModel built from the
     * answer.
     */
    public void fetchData(Context context, final int type, String url, String strPost, String strPost2, String selectedItem) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("AppDebugC", response);
                        Log.d("nnnn", response);

                        Log.d("nnnn", response);
                        try {
                            // The answer must be a JSON array of objects with Description, ID and
                            // Imgpath. A missing key throws and ends the loop, and the items
                            // parsed before it stay in the list.
                            JSONArray jsonArray = new JSONArray(response);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                String description = obj.getString("Description");
                                String id = obj.getString("ID");
                                String imgPath = obj.getString("Imgpath");

                                CatchupModel model = new CatchupModel(description, imgPath, id, true, selectedItem);

                                catchupList.add(model);
                            }
                            catchupAdapter.notifyDataSetChanged();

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
        // The fragment itself is the tag, so the cancelAll call below finds every request this
        // fragment queued earlier.
        stringRequest.setTag(this);
        RequestQueue requestQueue = Contact.getRequestQueue(context);
        // Another language's earlier answer is dropped.
        requestQueue.cancelAll(this);
        requestQueue.add(stringRequest);
    }
}
