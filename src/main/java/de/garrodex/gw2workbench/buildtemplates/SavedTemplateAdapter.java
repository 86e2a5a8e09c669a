/*
 * Lists saved build templates as cards in a RecyclerView. Each card shows a name, a text taken
 * from the chat code and a cropped background image loaded through Glide. The adapter builds one
 * set of Glide options with disk caching and passes it, the shared RequestManager and its item
 * list to every view holder it creates. onBindViewHolder hands the template at the given position
 * to the holder's bind, which fills the views and wires the background image to open a detail
 * screen. A click looks the template up in that list at click time instead of capturing the one
 * that was bound.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.adapter.DiffListAdapter;
import de.garrodex.gw2workbench.diff.BuildTemplateDiffCallback;
import de.garrodex.gw2workbench.repository.userdata.SavedBuildTemplate;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SavedTemplateAdapter extends DiffListAdapter<SavedBuildTemplate, RecyclerView.ViewHolder> {
    private final RequestOptions requestOptions;
    private final RequestManager glide;
    
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflated with attachToRoot false, because RecyclerView adds the item view to the list
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.saved_buildtemplate_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(pare…late_item, parent, false)");
        // Every holder receives the adapter's items, which it uses later to turn a click position
        // into a template.
        SavedTemplateAdapter.TemplateViewHolder result = new SavedTemplateAdapter.TemplateViewHolder(view, this.items, this.glide, requestOptions);
        return (RecyclerView.ViewHolder)result;
    }
    
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        SavedTemplateAdapter.TemplateViewHolder vh = (SavedTemplateAdapter.TemplateViewHolder)holder;
        // position comes from RecyclerView and is expected to lie within the items list, since
        // items.get throws for any index outside it.
        SavedBuildTemplate template = this.items.get(position);
        Intrinsics.checkNotNullExpressionValue(template, "itemList[position]");
        vh.bind(template);
    }
    
    public SavedTemplateAdapter(RequestManager glide) {
        // Diffing between submitted lists is handled by BuildTemplateDiffCallback.
        super(new BuildTemplateDiffCallback());
        Intrinsics.checkNotNullParameter(glide, "glide");
        this.glide = glide;
        RequestOptions requestOptions = new RequestOptions();
        // DiskCacheStrategy.DATA stores the downloaded source on disk, not the transformed result.
        // So the crop transformation in bind is applied again to the cached data on each load.
        requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
        Intrinsics.checkNotNullExpressionValue(requestOptions, "RequestOptions()\n       …y(DiskCacheStrategy.DATA)");
        this.requestOptions = requestOptions;

    }
    
    private static final class TemplateViewHolder extends RecyclerView.ViewHolder {
        private final ImageView backgroundImage;
        private final TextView nameView;
        private final TextView professionView;
        private final List<SavedBuildTemplate> buildTemplates;
        private final RequestManager glide;
        private final RequestOptions glideRequestOptions;

        public TemplateViewHolder(View itemView, List<SavedBuildTemplate> buildTemplates, RequestManager glide, RequestOptions glideRequestOptions) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            Intrinsics.checkNotNullParameter(buildTemplates, "buildTemplates");
            Intrinsics.checkNotNullParameter(glide, "glide");
            Intrinsics.checkNotNullParameter(glideRequestOptions, "glideRequestOptions");
            this.buildTemplates = buildTemplates;
            this.glide = glide;
            this.glideRequestOptions = glideRequestOptions;
            // findViewById returns null when the layout lacks an id, so each view field may be
            // null, and bind checks each one before use.
            ImageView imageView = (ImageView)itemView.findViewById(R.id.buildtab_card_background);

            this.backgroundImage = imageView;
            TextView  textView = (TextView)itemView.findViewById(R.id.buildtab_name);
            this.nameView = textView;
            textView = (TextView)itemView.findViewById(R.id.buildtab_profession);
            this.professionView = textView;
        }
        
        public final void bind(SavedBuildTemplate template) {
            Intrinsics.checkNotNullParameter(template, "template");
            if (this.nameView != null) {
                String name;
                // An empty build name shows the unnamed-template string from resources instead of
                // a blank title.
                if (template.getBuildName().length() > 0) {
                    name = template.getBuildName();
                } else {
                    View itemView = this.itemView;
                    Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
                    name = itemView.getContext().getString(R.string.buildtemplates_unnamed_template_name);
                }

                this.nameView.setText(name);
            }

            if (this.professionView != null) {

                this.professionView.setText(BuildChatCode.Companion.getProfessionIdFromChatCode(template.getChatCode()));


            }

            if (this.backgroundImage != null) {
                // Calling into on an ImageView makes Glide clear the earlier request for that
                // view, so a recycled card shows only the image of the template most recently
                // bound to it.
                RequestBuilder<Drawable> bRequest = this.glide.load(template.getBackgroundUrl()).apply(this.glideRequestOptions);

                bRequest = bRequest.transform(new BuildTemplateCropTransformation());
                bRequest.into(this.backgroundImage );



            }

            if (this.backgroundImage != null) {
                // Setting the listener on each bind replaces the listener from the previous
                // binding of this recycled holder.
                this.backgroundImage.setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                    public final void onClick(View it) {
                        Intrinsics.checkNotNullExpressionValue(it, "it");
                        Intent intent = new Intent(it.getContext(), BuildTemplateDetailActivity.class);
                        // The position is read at click time because it can change after binding.
                        // NO_POSITION (-1) means the holder is being removed or its position is
                        // not yet known, and then the click is ignored.
                        int position = TemplateViewHolder.this.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        SavedBuildTemplate clicked = (SavedBuildTemplate)TemplateViewHolder.this.buildTemplates.get(position);
                        // The detail activity receives the chat code under "chatcode" and the name
                        // under "buildName".
                        intent.putExtra("chatcode", clicked.getChatCode());
                        intent.putExtra("buildName", clicked.getBuildName());
                        it.getContext().startActivity(intent);
                    }
                }));
            }


        }
    }
}
