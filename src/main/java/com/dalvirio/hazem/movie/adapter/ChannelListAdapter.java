/*
 * Shows ChannelListModel names in rows. Tapping a row opens the player sheet with that channel's
 * address, under the "player" tag of the activity's fragment manager.
 */
package com.dalvirio.hazem.movie.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.model.ChannelListModel;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.SelectVIdeoPlayerBottomSheet;

import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<NameViewHolder> {
    private FragmentActivity context;
    private List<ChannelListModel> list;

    /**
     * The activity is needed both to inflate rows and, on a tap, to reach its fragment manager.
     * The list is kept by reference.
     */
    public ChannelListAdapter(FragmentActivity context, List<ChannelListModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public NameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NameViewHolder holder, int position) {
        final ChannelListModel model = list.get(position);
        holder.name.setText(model.getName());
        // A new sheet is built on each tap, so nothing from an earlier channel carries over.
        holder.itemView.setOnClickListener(v -> new SelectVIdeoPlayerBottomSheet(model.getUrl())
                .show(context.getSupportFragmentManager(), "player"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
