/*
 * Static state shared by every screen in the process: the logged-in name and password, the request
 * digest, the category and content lists, and one Volley queue. It also saves and restores the
 * category choices as a JSON array in a private preferences file, so those choices outlive the
 * process. Everything else here lasts only as long as the process does.
 */
package com.dalvirio.hazem.movie.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalvirio.hazem.movie.model.CatchupModel;
import com.dalvirio.hazem.movie.model.CategoryModel;
import com.dalvirio.hazem.movie.model.ChannelListModel;
import com.dalvirio.hazem.movie.model.MovieModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contact {

    public static String usernameString;
    public static String passwordString;
    // The digest every call to the servers sends.
    public static String token = "a7f3c9e2b1d84f60";
    // The ticked category ids, each followed by a comma.
    public static String selectCatID = "";
    public static String channelURL;

    /**
     * categoryModels and selected are separate lists; nothing in this class keeps selected in step
     * with the flags in categoryModels.
     */
    public static List<CategoryModel> categoryModels = new ArrayList<>();
    public static List<CategoryModel> selected = new ArrayList<>();
    public static List<CatchupModel> StandardList = new ArrayList<>();
    public static List<ChannelListModel> ChannelList = new ArrayList<>();
    public static List<MovieModel> MovieList = new ArrayList<>();

    private static RequestQueue requestQueue;

    private static final String PREFS = "categories";
    private static final String KEY = "category_list";

    // The one request queue every call to the servers goes through, made once from the application.
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context is used so that the statically held queue doesn't keep an
            // activity alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Writes objects such as {"name":"News","selected":true,"id":"7"} in list order, replacing
     * whatever was stored under the key.
     */
    public static void saveSharedPreferencesLogList(Context context, List<CategoryModel> list) {
        JSONArray array = new JSONArray();
        try {
            for (CategoryModel model : list) {
                array.put(new JSONObject()
                        .put("name", model.getName())
                        .put("selected", model.isSelected())
                        .put("id", model.getIdCode()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // apply() commits the edit in the background and returns at once.
        pref.edit().putString(KEY, array.toString()).apply();
    }

    public static List<CategoryModel> loadSharedPreferencesLogList(Context context) {
        List<CategoryModel> list = new ArrayList<>();
        SharedPreferences pref = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // When nothing is saved, the default "[]" gives an empty list.
            JSONArray array = new JSONArray(pref.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                list.add(new CategoryModel(obj.getString("name"), obj.getBoolean("selected"), obj.getString("id")));
            }
        } catch (JSONException e) {
            // On malformed data, the entries read before the error are still returned.
            e.printStackTrace();
        }
        return list;
    }
}
