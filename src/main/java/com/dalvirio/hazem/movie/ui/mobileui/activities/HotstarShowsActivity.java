/*
 * Requests a JSON array from the address in the starting intent, turns each object into a
 * CatchupModel and shows the results through a CatchupAdapter. The request runs on Contact's
 * shared queue. Its listener fills the same list object the adapter holds, then notifies the
 * adapter.
 */
package com.dalvirio.hazem.movie.ui.mobileui.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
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

// Lists what stands at a Hotstar show's "url"; tapping an entry opens the player sheet.
public class HotstarShowsActivity extends AppCompatActivity {
    RecyclerView rView;
    List<CatchupModel> list = new ArrayList<>();
    CatchupAdapter showsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotstar_shows);
        rView = findViewById(R.id.catchup_recyclerView);
        rView.setLayoutManager(new LinearLayoutManager(this));
        // Type 1 with no callback means CatchupAdapter skips its directory branch, so every tap
        // plays the entry's address.
        showsAdapter = new CatchupAdapter(this, list, 1);
        rView.setAdapter(showsAdapter);
        fetchData(getIntent().getStringExtra("url"));
    }

    /**
     * Appends to the existing list rather than replacing it, so calling this twice shows both
     * responses one after the other.
     */
    public void fetchData(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("nnnn", response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int x = 0; x < jsonArray.length(); x++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(x);
                        // Each object needs "title", "imageUrl" and "url". A missing key throws
                        // and ends the loop, and the entries added before it stay.
                        list.add(new CatchupModel(jsonObject.getString("title"), jsonObject.getString("imageUrl"), jsonObject.getString("url"), false));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the catch too, so a partly parsed response still shows what was read.
                // Volley delivers this listener on the main thread, where touching the adapter is
                // allowed.
                showsAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure only a message shows, and the list keeps whatever
                // it held.
                Toast.makeText(HotstarShowsActivity.this, "please check your network", Toast.LENGTH_LONG).show();
            }
        });
        Contact.getRequestQueue(this).add(stringRequest);
    }
}
