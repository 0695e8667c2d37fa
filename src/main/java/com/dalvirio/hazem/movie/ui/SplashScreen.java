/*
 * Opens LoginActivity and closes itself.
 */
package com.dalvirio.hazem.movie.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvirio.hazem.movie.ui.mobileui.activities.LoginActivity;

// The launcher: hands on to the login form, which goes straight on where a session is saved.
public class SplashScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoginActivity.class));
        // Finished at once so that pressing back from the login screen doesn't return to this
        // empty screen.
        finish();
    }
}
