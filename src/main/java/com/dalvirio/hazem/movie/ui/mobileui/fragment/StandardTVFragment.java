/*
 * Lists catch-up channels for one of four language codes in a three-column grid, with one toggle
 * button per language acting as a single-choice selector. The adapter is bound to
 * Contact.StandardList, a list shared outside this fragment, and is kept in a static field.
 * Loading starts through Utility.fetch with a URL built from the chosen code. Checking a toggle
 * empties the list, unchecks and re-enables the other three, disables itself, and fetches that
 * language's channels.
 */
package com.dalvirio.hazem.movie.ui.mobileui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.adapter.CatchupAdapter;
import com.dalvirio.hazem.movie.utils.Contact;
import com.dalvirio.hazem.movie.utils.Utility;

public class StandardTVFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Host activity passed to Utility.fetch and to the adapter; onCreateView replaces whatever the
     * constructor stored.
     */
    FragmentActivity context;
    /**
     * Static, so every instance shares one adapter reference, and each onCreateView replaces it
     * with one bound to the new view.
     */
    public static CatchupAdapter StandardTvAdapter;
    RecyclerView rView;
    StaggeredGridLayoutManager gaggeredGridLayoutManager;
    ToggleButton tamBTN, telBTN, malBTN, hinBTN;
    /**
     * Codes indexed 0 to 3 in the order TAM, TEL, MAL, HIN; each toggle case reads its own index
     * to build the name and lang parameters.
     */
    String[] langArrsy = {"TAM", "TEL", "MAL", "HIN"};
   /**
    * Starts as the bare code and is overwritten with a full request URL whenever a language is
    * loaded, so after that it holds the last requested URL.
    */
   public static String StandardTVURL="TAM";

    public StandardTVFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Keeps the given activity until onCreateView runs.
     */
    public StandardTVFragment(FragmentActivity context) {
        this.context = context;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity, also where the system made this fragment again without one.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_standard_tv, container, false);
        gaggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        tamBTN = view.findViewById(R.id.TAM_lang_ToggleButton);
        telBTN = view.findViewById(R.id.tel_lang_ToggleButton);
        malBTN = view.findViewById(R.id.mal_lang_ToggleButton);
        hinBTN = view.findViewById(R.id.hin_lang_ToggleButton);
        rView = view.findViewById(R.id.catchup_recyclerView);
        rView.setHasFixedSize(false);
        rView.setLayoutManager(gaggeredGridLayoutManager);
        // Turned off so the grid does not take part in nested scrolling with its parent.
        rView.setNestedScrollingEnabled(false);
        StandardTvAdapter = new CatchupAdapter(context, Contact.StandardList, 2);
        rView.setAdapter(StandardTvAdapter);
        tamBTN.setOnCheckedChangeListener(this);
        telBTN.setOnCheckedChangeListener(this);
        malBTN.setOnCheckedChangeListener(this);
        hinBTN.setOnCheckedChangeListener(this);
        // Fetching only when the shared list is empty lets a recreated view reuse loaded channels.
        // The first load always uses index 0, TAM, giving name=USTAM and lang=TAM.
        if (Contact.StandardList.size() == 0) {
            StandardTVURL="https://api.mediaservice.example/astream?username=" + Uri.encode(Contact.usernameString) + "&password=" + Uri.encode(Contact.passwordString) + "&name=US" + StandardTVFragment.this.langArrsy[0] + "&mod=channels&lang=" + StandardTVFragment.this.langArrsy[0];
            Utility.fetch(context, 6, StandardTVURL, null, null);
        }

        return view;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also runs for unchecks: the setChecked(false) calls below re-enter this method with
        // isChecked false, which only clears the list again and fetches nothing.
        Contact.StandardList.clear();
        StandardTvAdapter.notifyDataSetChanged();
        if (isChecked)
            switch (buttonView.getId()) {
                case R.id.TAM_lang_ToggleButton:
                    // Disabling the checked toggle stops the user from unchecking it, so once a
                    // language is picked one always stays selected.
                    tamBTN.setEnabled(false);
                    malBTN.setEnabled(true);
                    hinBTN.setEnabled(true);
                    telBTN.setEnabled(true);
                    malBTN.setChecked(false);
                    hinBTN.setChecked(false);
                    telBTN.setChecked(false);
                    StandardTVURL = "https://api.mediaservice.example/astream?username=" + Uri.encode(Contact.usernameString) + "&password=" + Uri.encode(Contact.passwordString) + "&name=US" + langArrsy[0] + "&mod=channels&lang=" + langArrsy[0];
                    Utility.fetch(context, 6, StandardTVURL, null, null);

                    break;
                // Tapping TEL, for instance, unchecks the others, disables itself and fetches with
                // langArrsy[1], giving name=USTEL and lang=TEL.
                case R.id.tel_lang_ToggleButton:
                    tamBTN.setChecked(false);
                    malBTN.setChecked(false);
                    tamBTN.setEnabled(true);
                    malBTN.setEnabled(true);
                    hinBTN.setEnabled(true);
                    telBTN.setEnabled(false);
                    hinBTN.setChecked(false);
                    StandardTVURL = "https://api.mediaservice.example/astream?username=" + Uri.encode(Contact.usernameString) + "&password=" + Uri.encode(Contact.passwordString) + "&name=US" + langArrsy[1] + "&mod=channels&lang=" + langArrsy[1];
                    Utility.fetch(context, 6, StandardTVURL, null, null);
                    break;
                case R.id.mal_lang_ToggleButton:
                    telBTN.setChecked(false);
                    tamBTN.setChecked(false);
                    tamBTN.setEnabled(true);
                    malBTN.setEnabled(false);
                    hinBTN.setEnabled(true);
                    telBTN.setEnabled(true);
                    hinBTN.setChecked(false);
                    StandardTVURL = "https://api.mediaservice.example/astream?username=" + Uri.encode(Contact.usernameString) + "&password=" + Uri.encode(Contact.passwordString) + "&name=US" + langArrsy[2] + "&mod=channels&lang=" + langArrsy[2];
                    Utility.fetch(context, 6, StandardTVURL, null, null);
                    break;
                case R.id.hin_lang_ToggleButton:
                    telBTN.setChecked(false);
                    malBTN.setChecked(false);
                    tamBTN.setEnabled(true);
                    malBTN.setEnabled(true);
                    hinBTN.setEnabled(false);
                    telBTN.setEnabled(true);
                    tamBTN.setChecked(false);
                    StandardTVURL = "https://api.mediaservice.example/astream?username=" + Uri.encode(Contact.usernameString) + "&password=" + Uri.encode(Contact.passwordString) + "&name=US" + langArrsy[3] + "&mod=channels&lang=" + langArrsy[3];
                    Utility.fetch(context, 6, StandardTVURL, null, null);
                    break;

            }

    }
}
