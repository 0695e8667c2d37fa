/*
 * Sends one HTTP GET through Volley and handles the reply according to an integer request type: 1
 * is a login check, 2 loads categories and 6 loads catch-up items. Results are written straight
 * into static state owned by other classes, including LoginActivity's views, the lists held in
 * Contact, and the adapters of CategoryList and StandardTVFragment. Those views and adapters must
 * already exist when the reply arrives. Any other request type is sent and logged, but its reply
 * is otherwise ignored.
 */
package com.dalvirio.hazem.movie.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalvirio.hazem.movie.model.CatchupModel;
import com.dalvirio.hazem.movie.model.CategoryModel;
import com.dalvirio.hazem.movie.ui.mobileui.activities.LoginActivity;
import com.dalvirio.hazem.movie.ui.mobileui.activities.TabMainActivity;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.CategoryList;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.StandardTVFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {

    /**
     * username and pass are only used to store credentials after a successful type 1 reply. For
     * type 1 the context must be an Activity, because it is cast to one to be finished.
     */
    public static void fetch(final Context context , final int requestType ,final String url ,final  String username , final String pass){

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Essam" , response);
                if (requestType == 1){

                    // The login controls are restored before parsing starts, so a malformed reply
                    // still leaves the button usable.
                    LoginActivity.progressBar.setVisibility(View.GONE);
                    LoginActivity.loginButton.setClickable(true);

                    try {
                        SharedPreferences wmbPreference = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                        JSONObject obj = new JSONObject(response);
                        // A reply without "status" throws a JSONException, which is caught below.
                        // A status other than "error" or "success" gives the user no feedback.
                        String statues = obj.getString("status");

                        if (statues.equals("error")){

                            Toast.makeText(context , "Wrong Username or Password" ,  Toast.LENGTH_LONG).show();
                        }else if (statues.equals("success")){
                            Toast.makeText(context , "Login Success" ,  Toast.LENGTH_LONG).show();

                            // Credentials are saved only when the box is ticked, in a different
                            // preferences file from the first-run flag.
                            if (LoginActivity.checkbox.isChecked()) {

                                SharedPreferences pref = context.getSharedPreferences("com.dalvirio.hazem.movie", Context.MODE_PRIVATE);

                                pref.edit().putString("user", username).putString("pass", pass).apply();
                            }


                            // The default of true sends the very first successful login to
                            // CategoryList; later logins go to TabMainActivity.
                            boolean isFirstRun = wmbPreference.getBoolean("my_first_time", true);

                            if (isFirstRun)
                            {
                                //show start activity

                                context.startActivity(new Intent(context , CategoryList.class));
                                ((Activity)context).finish();
                                // finish() does not end this method, so the flag is still written
                                // after the activity is asked to close.
                                wmbPreference.edit().putBoolean("my_first_time",false).commit();
                            }else
                            {
                                context.startActivity(new Intent(context , TabMainActivity.class));
                                ((Activity)context).finish();
                            }
                        }

                        } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else if (requestType == 2){

                    try {

                        // Type 2 expects the reply to be a top-level JSON array; an object would
                        // throw here.
                        JSONArray response1 = new JSONArray(response);

                        for(int i = 0; i < response1.length(); i++){

                            JSONObject cat = response1.getJSONObject(i);

                            String category_name = cat.getString("category_name");
                            String category_id = cat.getString("category_id");
                            // Entries are only appended; nothing in this method clears the list
                            // before a new fetch.
                            Contact.categoryModels.add(new CategoryModel(category_name , false , category_id));

                        }

                        // The adapter is notified once, after every row is added.
                        CategoryList.categoryAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else if (requestType == 6){
                    Log.d("nnnn" ,response);

                        try {
                            JSONArray response1 = new JSONArray(response);

                            for(int i = 0; i < response1.length(); i++){

                                JSONObject cat = response1.getJSONObject(i);

                                String title = cat.getString("title");
                                boolean isDir = cat.getBoolean("isDirectory");
                                String cover = cat.getString("imageUrl");
                                // This local url shadows the method's url parameter inside the
                                // loop.
                                String url = cat.getString("url");

                                Contact.StandardList.add(new CatchupModel(title, cover,url, isDir));

                                // Unlike type 2, the adapter is notified after each item is added
                                // rather than once at the end.
                                StandardTVFragment.StandardTvAdapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any failure, including a timeout or an HTTP error status, shows the same network
                // message. Only type 1 has controls to restore.
                if (requestType == 1){

                    LoginActivity.progressBar.setVisibility(View.GONE);
                    LoginActivity.loginButton.setClickable(true);
                }

                Toast.makeText(context , "please check your network" , Toast.LENGTH_LONG).show();
            }
        });

        // 120000 ms gives each attempt a 120-second timeout. The default retry count and backoff
        // multiplier make each retry wait longer.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    // Caching is off, so every call reaches the server.
    stringRequest.setShouldCache(false);
    // The boxed request type is the tag that the cancelAll call below matches on.
    stringRequest.setTag(requestType);
    RequestQueue requestQueue = Contact.getRequestQueue(context);
        // A newer fetch of the same type replaces the list, so an older answer is dropped.
        requestQueue.cancelAll(requestType);
        requestQueue.add(stringRequest);
    }


}
