/*
 * Binds a list of CatchupModel entries to rows that show each title, and decides what each tap
 * does from the adapter's type, set at construction, and an optional callback. The list is kept by
 * reference, not copied, so the caller holds the same object that a directory tap clears.
 */
package com.dalvirio.hazem.movie.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.model.CatchupModel;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.PermiumSportsFragment;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.SelectVIdeoPlayerBottomSheet;
import com.dalvirio.hazem.movie.utils.Utility;

import java.util.List;

/**
 * Rows of catchup, Standard TV (type 2), sports (type 3) and Hotstar (type 4) entries. A tap goes
 * to the callback where one is set; in types 2 and 3 a directory entry replaces the list with its
 * own listing; anything else opens the player sheet with the entry's address.
 */
public class CatchupAdapter extends RecyclerView.Adapter<NameViewHolder> {
    private FragmentActivity context;
    private List<CatchupModel> list;
    /**
     * Fixed at construction. Only 2 and 3 give directory entries their own handling; with any
     * other value, every tap without a callback goes to the player sheet.
     */
    private int type;
    /**
     * Null until setOnItemClickCallBack is called. When set, it takes every tap, so neither the
     * directory branch nor the player sheet runs.
     */
    private OnItemClickCallBack onItemClickCallBack;

    public interface OnItemClickCallBack {
        void onItemClickCallBack(CatchupModel Item);
    }

    public CatchupAdapter(FragmentActivity context, List<CatchupModel> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    public void setOnItemClickCallBack(OnItemClickCallBack onItemClickCallBack) {
        this.onItemClickCallBack = onItemClickCallBack;
    }

    @NonNull
    @Override
    public NameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catchup, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NameViewHolder holder, int position) {
        // Captured as final so the click listener acts on this position's entry, even though the
        // holder is later rebound with a new listener.
        final CatchupModel model = list.get(position);
        holder.name.setText(model.getTitle());
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickCallBack != null) {
                onItemClickCallBack.onItemClickCallBack(model);
            } else if ((type == 2 || type == 3) && model.isDirectory()) {
                // The rows are emptied and the view is told at once, before the next listing is
                // requested. This way the old entries vanish and none of their positions can be
                // tapped again.
                list.clear();
                notifyDataSetChanged();
                if (type == 2) {
                    Utility.fetch(context, 6, model.getUrl(), null, null);
                } else {
                    PermiumSportsFragment.fetch(context, 6, model.getUrl(), null, null);
                }
            } else {
                // Needs a FragmentActivity for its fragment manager, which is why the context
                // field has that type. "player" is the tag the sheet is added under.
                new SelectVIdeoPlayerBottomSheet(model.getUrl()).show(context.getSupportFragmentManager(), "player");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
