/*
 * Reads a session id from one JSON object. The constructor throws JSONException when "session_id"
 * is absent.
 */
package com.dalvirio.hazem.movie.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxesModel {
    private String session_id;

    public BoxesModel(JSONObject jsonObject) throws JSONException {
        session_id = jsonObject.getString("session_id");
    }

    public String getSession_id() {
        return session_id;
    }
}
