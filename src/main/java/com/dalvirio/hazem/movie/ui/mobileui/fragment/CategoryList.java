/*
 * Lets the user mark favourite categories and stores the choice. On start it restores the saved
 * category list if it has more than one entry; otherwise it calls Utility.fetch and shows
 * Contact.categoryModels as it stands. Saving from the menu or pressing back collects the marked
 * categories into Contact.selected and a comma-ended id string in Contact.selectCatID. It then
 * saves the whole list and moves on to TabMainActivity only if at least one category is marked.
 */
package com.dalvirio.hazem.movie.ui.mobileui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.adapter.CategoryAdapter;
import com.dalvirio.hazem.movie.ui.mobileui.activities.TabMainActivity;
import com.dalvirio.hazem.movie.utils.Contact;
import com.dalvirio.hazem.movie.utils.Utility;

import java.util.ArrayList;

public class CategoryList extends AppCompatActivity implements View.OnClickListener {

    public static CategoryAdapter categoryAdapter;
    String categoryListURL = "https://api.vodservice.example/imdb/getIptvCategory.php";
    String getIDs = "";
    Context context;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        context = this;

        recyclerView = findViewById(R.id.list_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // A saved list counts as usable only if it has more than one entry.
        if (Contact.loadSharedPreferencesLogList(context).size() > 1) {

            Contact.categoryModels = Contact.loadSharedPreferencesLogList(context);

            Contact.selected = new ArrayList<>();
            Contact.selectCatID = "";
            // This scan starts at index 1, so the first saved entry is not counted as selected
            // here. The save and back paths start at 0.
            for (int i = 1; i < Contact.categoryModels.size(); i++) {
                if (Contact.categoryModels.get(i).isSelected() == true) {
                    Contact.selected.add(Contact.categoryModels.get(i));
                    // Each id is followed by a comma. For example, ids 3 and 12 give "3,12,".
                    Contact.selectCatID = Contact.selectCatID + Contact.categoryModels.get(i).getIdCode() + ",";
                }

                if (Contact.selected.size() > 0) {
                    Contact.selectCatID = Contact.selectCatID;
                }
                categoryAdapter = new CategoryAdapter(Contact.categoryModels, context);
                recyclerView.setAdapter(categoryAdapter);
            }
        } else {
            // The adapter is bound to Contact.categoryModels at once, without waiting for the
            // fetch.
            Utility.fetch(context, 2, categoryListURL, null, null);
            categoryAdapter = new CategoryAdapter(Contact.categoryModels, context);
            recyclerView.setAdapter(categoryAdapter);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.category_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            Contact.selected = new ArrayList<>();
            Contact.selectCatID = "";
            // The whole list, marked or not, is written to shared preferences from inside this
            // loop.
            for (int i = 0; i < Contact.categoryModels.size(); i++) {
                if (Contact.categoryModels.get(i).isSelected()) {
                    Contact.selected.add(Contact.categoryModels.get(i));
                    Contact.selectCatID = Contact.selectCatID + Contact.categoryModels.get(i).getIdCode() + ",";
                }
                Contact.saveSharedPreferencesLogList(context, Contact.categoryModels);
            }
            // With nothing marked, the user stays on this screen and sees a prompt.
            if (Contact.selected.size() > 0) {
                Contact.selectCatID = Contact.selectCatID;
                startActivity(new Intent(context, TabMainActivity.class));
                CategoryList.this.finish();
            } else {
                Toast.makeText(context, "Please choose you favorite category ", Toast.LENGTH_LONG).show();

            }
        }
        return true;
    }

    /**
     * Back works like the save action and won't leave this screen until at least one category is
     * marked.
     */
    @Override
    public void onBackPressed() {
        Contact.selected = new ArrayList<>();
        Contact.selectCatID = "";
        for (int i = 0; i < Contact.categoryModels.size(); i++) {
            if (Contact.categoryModels.get(i).isSelected()) {
                Contact.selected.add(Contact.categoryModels.get(i));
                Contact.selectCatID = Contact.selectCatID + Contact.categoryModels.get(i).getIdCode() + ",";
            }
            Contact.saveSharedPreferencesLogList(context, Contact.categoryModels);
        }
        if (Contact.selected.size() > 0) {
            Contact.selectCatID = Contact.selectCatID;
            startActivity(new Intent(context, TabMainActivity.class));
            CategoryList.this.finish();
        } else {
            Toast.makeText(context, "Please choose you favorite category ", Toast.LENGTH_LONG).show();

        }
    }
}
