/*
 * Caches a row's title view so adapters don't look it up again on each bind.
 */
package com.dalvirio.hazem.movie.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.hazem.movie.R;

// A row that shows its item's name or title.
public class NameViewHolder extends RecyclerView.ViewHolder {
    /**
     * Null when the inflated layout has no item_name view.
     */
    TextView name;

    NameViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.item_name);
    }
}
