/*
 * Shows in-game build templates as cards in a RecyclerView. The adapter owns one list, replaced as
 * a whole through setTemplates, and passes that same list to every view holder so click handlers
 * can read the template at the holder's current position. Binding fills the name, profession and
 * owner labels and loads a specialization background image through Glide. Tapping the background
 * opens BuildTemplateDetailActivity with extras that identify the tapped template.
 */
package de.garrodex.gw2workbench.buildtemplates;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

public final class BuildTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter and handed by reference to each view holder, so holders always see the
     * current contents after setTemplates.
     */
    private final List<InGameBuildTemplate> templates;
    private final RequestManager glide;
    private final RequestOptions options;

    /**
     * Copies the entries into the adapter's own list instead of keeping the caller's list. A null
     * argument leaves the list empty. Every update notifies a full data change, so all visible
     * cards rebind.
     */
    public final void setTemplates(List<InGameBuildTemplate> templates) {
        this.templates.clear();
        if (templates != null) {
            this.templates.addAll(templates);
        }

        this.notifyDataSetChanged();
    }

    public int getItemCount() {
        return this.templates.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BuildTemplateAdapter.BuildTemplateViewHolder) holder).bind(this.templates.get(position));
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resId = R.layout.ingame_buildtemplate_item;

        // attachToRoot is false because RecyclerView attaches item views itself; the parent is
        // passed only so layout params are resolved.
        View inflaterView = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new BuildTemplateAdapter.BuildTemplateViewHolder(inflaterView, this.glide, this.templates, this.options);
    }

    public BuildTemplateAdapter(RequestManager glide) {
        super();

        this.glide = glide;
        this.templates = new ArrayList<>();
        // DATA caches the fetched source image on disk rather than the transformed result, so the
        // crop transformation is applied again from the cached source. One options instance is
        // shared by all holders.
        RequestOptions requestOptions = (new RequestOptions()).diskCacheStrategy(DiskCacheStrategy.DATA);
        this.options = requestOptions;
    }

    /**
     * Any of the looked-up views may be null if the item layout lacks that id, which is why bind
     * checks each one before use.
     */
    private static final class BuildTemplateViewHolder extends RecyclerView.ViewHolder {
        private final RequestManager glide;
        private final List<InGameBuildTemplate> templates;
        private final ImageView background;
        private final TextView name;
        private final TextView characterName;
        private final TextView profession;
        private final RequestOptions glideRequestOptions;

        public final void bind(InGameBuildTemplate template) {
            TextView label;
            if (this.name != null) {
                label = this.name;
                String text;
                // An empty build name falls back to the localized unnamed-template string. The
                // click handler below applies the same rule to the name it sends to the detail
                // screen.
                if (template.getBuildTab().getBuild().getName().length() > 0) {
                    text = template.getBuildTab().getBuild().getName();
                } else {
                    View itemView = this.itemView;
                    Context context = itemView.getContext();
                    text = context.getString(R.string.buildtemplates_unnamed_template_name);

                }

                label.setText(text);
            }

            Object  character;


            if (this.profession != null) {
                label = this.profession;
                String professionLabel = template.getBuildTab().getBuild().getProfession();
                label.setText(professionLabel);
            }

            // A template with a character gets a formatted label naming that character. Without
            // one it gets the build-storage label.
            label = this.characterName;
            if (this.characterName != null) {
                character = null;
                Context context = this.characterName.getContext();
                if (template.getCharacter() != null) {
                    if (context != null) {
                        character = context.getString(R.string.buildtemplates_ingame_character_name, template.getCharacter().getName());
                    }
                } else {
                    if (context != null) {
                        character = context.getString(R.string.buildtemplates_ingame_buildstorage);
                    }
                }
                label.setText((CharSequence) character);
            }

            if (this.background != null) {

                // The background URL comes from findSpecializationName, so the image follows the
                // build's elite specialization when one is known. into() on a recycled ImageView
                // replaces the request Glide made for that view's previous item.
                RequestBuilder requestBuilder = this.glide.load(template.findSpecializationName()).apply(this.glideRequestOptions).transform(new BuildTemplateCropTransformation());
                requestBuilder.into(this.background);
            }

            if (this.background != null) {
                // The listener is set again on every bind. It reads the template at click time
                // through getAdapterPosition instead of capturing the bound template, so it
                // follows the list as it is when tapped.
                this.background.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        // NO_POSITION is reported while the holder is removed or its position is
                        // not yet known after a data change. The tap is then ignored.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Context context = view.getContext();
                        Intent intent = new Intent(context, BuildTemplateDetailActivity.class);
                        InGameBuildTemplate currentTemplate = templates.get(getAdapterPosition());
                        // characterName is null for a template without a character. The detail
                        // screen also receives tabId and storageIndex to locate the build.
                        intent.putExtra("characterName", currentTemplate.getCharacter() != null ? currentTemplate.getCharacter().getName() : null);
                        intent.putExtra("tabId", currentTemplate.getBuildTab().getTabId());
                        intent.putExtra("storageIndex", currentTemplate.getBuildTab().getBuildStorageIndex());
                        String buildName;
                        if (templates.get(getAdapterPosition()).getBuildTab().getBuild().getName().length() > 0) {
                            buildName = templates.get(getAdapterPosition()).getBuildTab().getBuild().getName();
                        } else {
                            buildName = view.getContext().getString(R.string.buildtemplates_unnamed_template_name);
                        }

                        intent.putExtra("buildName", buildName);
                        intent.putExtra("profession", currentTemplate.getBuildTab().getBuild().getProfession());
                        view.getContext().startActivity(intent);
                    }
                });
            }

        }

        /**
         * Views are looked up once per holder here, not on every bind.
         */
        public BuildTemplateViewHolder(View itemView, RequestManager glide, List<InGameBuildTemplate> buildTemplates, RequestOptions glideRequestOptions) {
            super(itemView);
            this.glide = glide;
            this.templates = buildTemplates;
            this.glideRequestOptions = glideRequestOptions;
            ImageView backgroundView = (ImageView) itemView.findViewById(R.id.buildtab_card_background);
            this.background = backgroundView;
            TextView nameView = (TextView) itemView.findViewById(R.id.buildtab_name);
            this.name = nameView;
            TextView characterNameView = (TextView) itemView.findViewById(R.id.buildtab_character_name);
            this.characterName = characterNameView;
            TextView professionView = (TextView) itemView.findViewById(R.id.buildtab_profession);
            this.profession = professionView;
        }
    }
}
