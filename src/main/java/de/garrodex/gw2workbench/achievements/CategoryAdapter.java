/*
 * Lists achievement categories as icon-and-name rows. Tapping a row serializes that category to
 * JSON with the shared Gson instance and opens AchievementListActivity with it in the "category"
 * extra. setItems replaces the whole list and notifies a full data-set change, while refreshItems
 * rebinds every row without touching the list.
 */
package de.garrodex.gw2workbench.achievements;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.helper.gson.GsonProvider;
import de.garrodex.gw2workbench.model.AchievementCategory;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Fragment fragment;

    private List<AchievementCategory> items = new ArrayList<>();

    private RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);

    public CategoryAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    private void onItemClick(CategoryViewHolder holder, View v) {
        // The position is read when the click happens, so it matches the row currently shown in
        // this holder.
        AchievementCategory item = items.get(holder.getLayoutPosition());
        String json = GsonProvider.getInstance().getGson().toJson(item);
        Intent intent = new Intent(fragment.getContext(), AchievementListActivity.class);
        intent.putExtra("category", json);
        fragment.getActivity().startActivity(intent);
    }

    public void setItems(List<AchievementCategory> items) {
        this.items.clear();
        // A null list leaves the adapter empty instead of failing.
        if (items != null) {
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refreshItems() {
        // Marks every current position as changed so each row rebinds with the same data; with 5
        // items, positions 0 to 4 rebind.
        notifyItemRangeChanged(0, items.size());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder holder1 = (CategoryViewHolder) holder;
        holder1.title.setText(items.get(position).getName());
        // Glide is tied to the fragment, so image loads follow the fragment's lifecycle.
        Glide.with(fragment)
                .load(items.get(position).getIconUrl())
                .apply(requestOptions)
                .into(holder1.image);
        holder1.itemView.setOnClickListener(v -> onItemClick(holder1, v));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.achievement_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * Looks up the icon and title views once per inflated row, so binding never searches the view
     * hierarchy again.
     */
    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.achievement_category_image);
            title = itemView.findViewById(R.id.achievement_category_title);
        }
    }
}
