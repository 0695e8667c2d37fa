/*
 * Collects a title from a text field. When the button is pressed, it sends the built query back to
 * the caller and closes.
 */
package com.dalvirio.hazem.movie.ui.mobileui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.utils.Contact;

// Returns, as "result", the recent-movies query with the typed title as its search parameter.
public class SearchActivity extends AppCompatActivity {
    EditText searchET;
    Button searchBTN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchET = findViewById(R.id.search_ET);
        searchBTN = findViewById(R.id.search_BTN);
        searchBTN.setOnClickListener(v -> {
            // appendQueryParameter encodes the typed text, so "Star Wars" becomes
            // search=Star%20Wars. Empty text still sends the query, with search left empty.
            Uri query = Uri.parse("https://api.moviestream.example/api?task=movies&option=com_jsonapi&format=json&cleancache=1&version=v2&user=" + Uri.encode(Contact.usernameString) + "&page=1&per_page=20&digest=" + Contact.token)
                    .buildUpon().appendQueryParameter("search", searchET.getText().toString()).build();
            // RESULT_OK is always set here, so the caller gets a query even when the field was
            // empty.
            setResult(RESULT_OK, new Intent().putExtra("result", query.toString()));
            finish();
        });
    }
}
