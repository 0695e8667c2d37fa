/*
 * Static helpers over one private preferences file. setUserDataLogin writes all three values in
 * one edit, and the getters fall back to empty strings and false when nothing was saved.
 */
package com.dalvirio.hazem.movie.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dalvirio.hazem.movie.model.UserModel;
import com.dalvirio.hazem.movie.ui.mobileui.activities.LoginActivity;

// The saved login, in the same preferences file and keys that Utility.fetch's login writes.
public class LoginSession {

    private static final String PREFS = "com.dalvirio.hazem.movie";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setUserDataLogin(Context context, UserModel user, boolean loggedIn) {
        prefs(context).edit()
                .putString("user", user.getUsername())
                .putString("pass", user.getPassword())
                .putBoolean("logged_in", loggedIn)
                .apply();
    }

    public static boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean("logged_in", false);
    }

    public static String getUserName(Context context) {
        return prefs(context).getString("user", "");
    }

    public static String getUserPassword(Context context) {
        return prefs(context).getString("pass", "");
    }

    public static void clearData(Context context, boolean openLogin) {
        // clear() drops every key in the file, not only the three written here.
        prefs(context).edit().clear().apply();
        if (openLogin) {
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK removes the
            // screens behind it so that back can't return into the app.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
