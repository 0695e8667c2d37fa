/*
 * Shows each CategoryModel as a checkbox whose tick is written straight back into the model, so
 * the passed list itself always holds the current choices.
 */
package com.dalvirio.hazem.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.model.CategoryModel;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private List<CategoryModel> list;
    private Context context;

    public CategoryAdapter(List<CategoryModel> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CategoryModel model = list.get(position);
        // Drops the listener left from the row this holder showed before. Otherwise setChecked
        // below would fire it and write this model's state into that earlier model.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(model.getName());
        holder.checkBox.setChecked(model.isSelected());
        // Attached only after the box shows the stored state, so binding never changes a model;
        // only a user tap does.
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> model.setSelected(isChecked));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.category_checkbox);
        }
    }
}
