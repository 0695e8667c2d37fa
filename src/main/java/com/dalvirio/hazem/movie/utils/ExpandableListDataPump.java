/*
 * Builds the drawer's map from group title to children, using two shared static lists and a fixed
 * pair of day pass entries.
 */
package com.dalvirio.hazem.movie.utils;

import android.content.Context;

import com.dalvirio.hazem.movie.adapter.CustomExpandableListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

// The drawer's three groups, in this order: subscriptions, day passes, connected devices.
public class ExpandableListDataPump {
    public static List<String> subscription = new ArrayList<>();
    public static List<String> connectedBoxes = new ArrayList<>();

    public static HashMap<String, List<String>> getData(Context context, CustomExpandableListAdapter adapter) {
        // A LinkedHashMap keeps insertion order, which fixes the order in which the groups come
        // out of the map.
        HashMap<String, List<String>> expandableListDetail = new LinkedHashMap<>();
        // The static lists go in by reference, so later changes to subscription or connectedBoxes
        // show in the map without rebuilding it.
        expandableListDetail.put("Subscriptions", subscription);
        // Arrays.asList gives a fixed-size list, so adding to it or removing from it throws.
        expandableListDetail.put("Day pass", Arrays.asList("1 Day pass", "5 Days pass"));
        expandableListDetail.put("Connected devices", connectedBoxes);
        return expandableListDetail;
    }
}
