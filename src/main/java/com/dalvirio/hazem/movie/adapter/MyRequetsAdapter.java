/*
 * Lists the titles of MyRequestsModel entries, one row each, with no tap handling. Rows change
 * only when the list held by reference changes and the adapter is notified.
 */
package com.dalvirio.hazem.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.model.MyRequestsModel;

import java.util.List;

public class MyRequetsAdapter extends RecyclerView.Adapter<NameViewHolder> {
    private Context context;
    private List<MyRequestsModel> list;

    public MyRequetsAdapter(Context context, List<MyRequestsModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public NameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_request, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NameViewHolder holder, int position) {
        // Reads the item afresh at each bind, so a recycled row always shows the title of its
        // current position.
        holder.name.setText(list.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
