/*
 * Offers three external video players in a bottom sheet for one stream address. Each button reads
 * "Open" or "Install" depending on whether its package is installed. A tap checks again, then
 * either hands the address to that player or opens the store page for it, and the sheet closes.
 */
package com.dalvirio.hazem.movie.ui.mobileui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.utils.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class SelectVIdeoPlayerBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String MX_PLAYER_PACKAGE_NAME = "com.mxtech.videoplayer.ad";
    public static final String VLC_PLAYER_PACKAGE_NAME = "org.videolan.vlc";
    public static final String X_PLAYER_PACKAGE_NAME = "video.player.videoplayer";
    String url;
    Button vlc_player;
    Button mx_player;
    Button xplayer;

    public SelectVIdeoPlayerBottomSheet() {
    }

    public SelectVIdeoPlayerBottomSheet(String url) {
        this.url = url;
        // Kept in the arguments, so that a sheet the system makes again still has its address.
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read from the arguments rather than the field, because a sheet made again only has what
        // was stored there. This requires the sheet to have been built with the url constructor,
        // because the no-argument one sets no arguments and getArguments would then be null.
        url = getArguments().getString("url");
        View view = inflater.inflate(R.layout.bottom_sheet_select_videplayer, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        vlc_player = view.findViewById(R.id.vlc_player);
        mx_player = view.findViewById(R.id.mx_player);
        xplayer = view.findViewById(R.id.xplayer);

        buttonLogic(vlc_player, VLC_PLAYER_PACKAGE_NAME);
        buttonLogic(mx_player, MX_PLAYER_PACKAGE_NAME);
        buttonLogic(xplayer, X_PLAYER_PACKAGE_NAME);

        vlc_player.setOnClickListener(this);
        mx_player.setOnClickListener(this);
        xplayer.setOnClickListener(this);
    }

    /**
     * The label shows the package state when the view is built; onClick checks again, because an
     * app may be installed or removed while the sheet is open.
     */
    private void buttonLogic(Button button, String packageName) {
        if (Utils.isPackageInstalled(getActivity(), packageName))
            button.setText("Open");
        else
            button.setText("Install");
    }

    @Override
    public void onClick(View view) {
        if (view == vlc_player) {
            if (Utils.isPackageInstalled(getActivity(), VLC_PLAYER_PACKAGE_NAME)) {
                goToVideoPlayer(VLC_PLAYER_PACKAGE_NAME);
            } else
                goToStore(VLC_PLAYER_PACKAGE_NAME);
        } else if (view == mx_player) {
            if (Utils.isPackageInstalled(getActivity(), MX_PLAYER_PACKAGE_NAME)) {
                goToVideoPlayer(MX_PLAYER_PACKAGE_NAME);
            } else
                goToStore(MX_PLAYER_PACKAGE_NAME);

        } else if (view == xplayer) {
            if (Utils.isPackageInstalled(getActivity(), X_PLAYER_PACKAGE_NAME)) {
                goToVideoPlayer(X_PLAYER_PACKAGE_NAME);
            } else
                goToStore(X_PLAYER_PACKAGE_NAME);
        }
        // Dismissed in every case, after the chosen intent has been started.
        getDialog().dismiss();
    }

    private void goToVideoPlayer(String package_name) {
        // With a fixed package only that app may answer ACTION_VIEW; if it has no matching
        // activity, startActivity throws ActivityNotFoundException and the store page is shown
        // instead.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {

            // The player itself is asked to view the address, not merely started.
            Intent viewIntent = intent.setPackage(package_name);
            if (viewIntent != null) {
                viewIntent.setDataAndType(Uri.parse(url), "video/*");
                startActivity(viewIntent);
            }
        } catch (ActivityNotFoundException exception) {
            goToStore(package_name);
        }

    }

    /**
     * Tries the market: scheme first, which a store app handles; on a device without one it falls
     * back to the same details page over https in whatever app handles web addresses.
     */
    private void goToStore(String app_name) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_name)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_name)));
        }
    }
}
