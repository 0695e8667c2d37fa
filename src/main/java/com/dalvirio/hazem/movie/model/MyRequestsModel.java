/*
 * Reads one request's title from a JSON object. The constructor throws JSONException when "title"
 * is missing.
 */
package com.dalvirio.hazem.movie.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRequestsModel {
    private String title;

    public MyRequestsModel(JSONObject jsonObject) throws JSONException {
        title = jsonObject.getString("title");
    }

    public String getTitle() {
        return title;
    }
}
