/*
 * Shows the names of the CategoryModel entries it is given. On a tap, it builds a channel query
 * for that category from the stored login and passes it to ChannelFragment.fetchData. The built
 * query is also left in Contact.channelURL, which the whole app shares.
 */
package com.dalvirio.hazem.movie.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvirio.hazem.movie.R;
import com.dalvirio.hazem.movie.model.CategoryModel;
import com.dalvirio.hazem.movie.ui.mobileui.fragment.ChannelFragment;
import com.dalvirio.hazem.movie.utils.Contact;

import java.util.List;

// The ticked categories in a row; tapping one lists its channels.
public class SelectedListAdapter extends RecyclerView.Adapter<NameViewHolder> {
    private Context context;
    private List<CategoryModel> list;

    public SelectedListAdapter(Context context, List<CategoryModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public NameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NameViewHolder(LayoutInflater.from(context).inflate(R.layout.item_selected_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NameViewHolder holder, int position) {
        final CategoryModel model = list.get(position);
        holder.name.setText(model.getName());
        holder.itemView.setOnClickListener(v -> {
            // Reset to its base first, so each tap builds from scratch instead of appending to the
            // query left by the previous tap.
            Contact.channelURL = "https://api.vodservice.example/imdb/m3u2json.php?";
            // The login parts go through Uri.encode, so characters such as a space or an ampersand
            // cannot split the query.
            Contact.channelURL = Contact.channelURL + "username=" + Uri.encode(Contact.usernameString) + "&password=" + Uri.encode(Contact.passwordString) + "&category_id=" + model.getIdCode();
            ChannelFragment.fetchData(context, 3, Contact.channelURL, null, null);
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
