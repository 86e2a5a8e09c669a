/*
 * Shows API key verification results in a RecyclerView, one row per VerificationResult. setItems
 * replaces the rows and setFilterQuery sets which key's radio button is checked; both redraw every
 * row. onBindViewHolder fills the texts, builds a coloured permission list, wires the three
 * buttons to private handlers that forward the row's ApiKey to the ApiKeyActionListener, and
 * finally lets applyKeyStatus set opacity, enabled state and progress or error visibility from the
 * verification status. The handlers look up the row at click time, so they act on the holder's
 * current layout position, not the position it had when bound.
 */
package de.garrodex.gw2workbench.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.radiobutton.MaterialRadioButton;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.helper.SectionNames;
import de.garrodex.gw2workbench.model2.VerificationResult;
import de.garrodex.gw2workbench.model2.VerificationStatus;
import de.garrodex.gw2workbench.repository.userdata.ApiKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler view adapter class for API key items.
 */
public class ApiKeysAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to resolve colour resources while building the permission text.
     */
    private Context context;
    /**
     * May be null; button clicks are then ignored.
     */
    private ApiKeyActionListener listener;
    private List<VerificationResult> items;
    /**
     * Never null. Rows are not hidden by it: a row's radio button is checked only when its key
     * string equals this value exactly.
     */
    private String filterQuery;
    /**
     * Ordered list of known section names; its order is the order of names in each row's
     * permission text.
     */
    private final List<String> permissionNames;

    /*
    Constructor to initialize list
     */
    public ApiKeysAdapter(Context context) {
        // The adapter owns this list; setItems copies elements into it rather than keeping the
        // caller's list.
        items = new ArrayList<>();
        filterQuery = "";
        this.context = context;
        permissionNames = SectionNames.getSectionNames();
    }

    /**
     * Builds a permissions string from a list of permissions
     *
     * @param apiKey          The API key
     *
     * @return An new string
     */
    private CharSequence buildPermissionsText(ApiKey apiKey) {
        // Appends every known section name, coloured green when the key grants it and red
        // otherwise. Example: names Account and Wallet with key permissions ["account"] give
        // "Account, Wallet" with Account green and Wallet red.
        final SpannableStringBuilder spannablePermissions = new SpannableStringBuilder();
        if(apiKey != null) {
            // Names are lowercased before the lookup, so a permission only matches when stored in
            // lowercase.
            List<String> keyPermissions = apiKey.getPermissions();
            for(int i = 0; i < permissionNames.size(); ++i) {
                SpannableString permSpan = new SpannableString(
                        (i == 0 ? "" : ", ") + permissionNames.get(i));
                int colorId = keyPermissions.contains(permissionNames.get(i).toLowerCase()) ?
                        R.color.color_green : R.color.color_red;
                // For every name after the first the span starts at index 2, leaving the ", "
                // separator in the default text colour.
                permSpan.setSpan(
                        new ForegroundColorSpan(
                                ContextCompat.getColor(context, colorId)), (i == 0 ? 0 : 2), permSpan.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                );

                spannablePermissions.append(permSpan);
            }
        } else {
            // Without a key the names are joined with no colouring.
            spannablePermissions.append(SectionNames.joinSectionNames());
        }
        return spannablePermissions;
    }

    /**
     * Invokes the selected callback method
     *
     * @param holder The view holder
     * @param v      The selected view
     */
    private void onSelectClicked(ApiKeyHolder holder, final View v) {
        // Position is read at click time, so a row moved since binding still resolves to its
        // current item.
        int position = holder.getLayoutPosition();
        ApiKey apiKey = items.get(position).getApiKey();
        // Results without a key ignore the click.
        if(apiKey != null) {
            if(listener != null) listener.onSelect(apiKey);
        }
    }

    /**
     * Invokes the deleted callback method
     *
     * @param holder The view holder
     * @param v      The selected view
     */
    private void onDeleteClicked(ApiKeyHolder holder, final View v) {
        int position = holder.getLayoutPosition();
        ApiKey apiKey = items.get(position).getApiKey();
        if(apiKey != null) {

            if(listener != null) listener.onDelete(apiKey);
        }
    }

    /**
     * Invokes the copy callback method
     *
     * @param holder The view holder
     * @param v      The selected view
     */
    private void onCopyClicked(ApiKeyHolder holder, final View v) {
        int position = holder.getLayoutPosition();
        ApiKey apiKey = items.get(position).getApiKey();
        if(apiKey != null) {
            if(listener != null) listener.onCopy(apiKey);
        }
    }

    /**
     * VALID shows everything at full opacity with progress gone. VERIFYING dims to 0.25, disables
     * the radio button and delete button and shows progress. ERROR fades the texts to 0.1 but
     * keeps radio and delete fully usable, so a failing key can still be selected or removed, and
     * shows the error text. The copy button is never dimmed or disabled here.
     */
    private void applyKeyStatus(ApiKeyHolder holder, VerificationStatus status) {
        switch(status) {
            case VALID:
                holder.name.setAlpha(1f);
                holder.apiKey.setAlpha(1f);
                holder.permissions.setAlpha(1f);
                holder.permissionsTitle.setAlpha(1f);
                holder.radioButton.setAlpha(1f);
                holder.radioButton.setEnabled(true);
                holder.buttonDelete.setAlpha(1f);
                holder.buttonDelete.setEnabled(true);
                holder.progressBar.setVisibility(View.GONE);
                holder.errorText.setVisibility(View.INVISIBLE);
                break;
            case VERIFYING:
                holder.name.setAlpha(0.25f);
                holder.apiKey.setAlpha(0.25f);
                holder.permissions.setAlpha(0.25f);
                holder.permissionsTitle.setAlpha(0.25f);
                holder.radioButton.setAlpha(0.25f);
                holder.radioButton.setEnabled(false);
                holder.buttonDelete.setAlpha(0.25f);
                holder.buttonDelete.setEnabled(false);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.errorText.setVisibility(View.INVISIBLE);
                break;
            case ERROR:
                holder.name.setAlpha(0.1f);
                holder.apiKey.setAlpha(0.1f);
                holder.permissions.setAlpha(0.1f);
                holder.permissionsTitle.setAlpha(0.1f);
                holder.radioButton.setAlpha(1f);
                holder.radioButton.setEnabled(true);
                holder.buttonDelete.setAlpha(1f);
                holder.buttonDelete.setEnabled(true);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.errorText.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sets the filter query to highlight a key
     *
     * @param filterQuery The query to highlight
     */
    public void setFilterQuery(final String filterQuery) {
        // Null is stored as "", so the equals call in onBindViewHolder cannot fail on a null
        // query.
        this.filterQuery = filterQuery == null ? "" : filterQuery;
        // Any row's checked state may change, so every row is rebound.
        notifyDataSetChanged();
    }

    /**
     * Sets the ApiKeyActionListener listener
     *
     * @param listener The listener
     */
    public void setListener(final ApiKeyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the API key items
     *
     * @param apiKeys A list of API key items
     */
    public void setItems(final List<VerificationResult> apiKeys) {
        // Null input leaves the adapter empty rather than keeping old rows.
        items.clear();
        if(apiKeys != null) {
            items.addAll(apiKeys);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ApiKeysAdapter.ApiKeyHolder holder = (ApiKeysAdapter.ApiKeyHolder) viewHolder;
        VerificationResult result = items.get(position);

        //Set items
        ApiKey apiKey = items.get(position).getApiKey();
        holder.apiKey.setText(apiKey != null ? apiKey.getApiKey() : "");
        holder.name.setText(apiKey != null ? apiKey.getKeyName() : "");
        // Set for every status; only applyKeyStatus decides whether it is visible.
        holder.errorText.setText(result.getErrorMessage());

        //Handle selected
        boolean isSelected = apiKey != null && filterQuery.equals(apiKey.getApiKey());
        // At most rows whose key equals the query are checked; with an empty query none are unless
        // a key string is empty.
        holder.radioButton.setChecked(isSelected);

        //Set listeners
        holder.radioButton.setOnClickListener(v -> onSelectClicked(holder, v));
        holder.buttonDelete.setOnClickListener(v -> onDeleteClicked(holder, v));
        holder.buttonCopy.setOnClickListener(v -> onCopyClicked(holder, v));

        //Build text for permission list
        holder.permissions.setText(buildPermissionsText(apiKey));

        //Show progress or hide content
        applyKeyStatus(holder, result.getStatus());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.api_key_item, parent, false);

        return new ApiKeysAdapter.ApiKeyHolder(itemView);
    }

    /**
     * Holder class for API key items
     */
    class ApiKeyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.api_key)
        TextView apiKey;

        @BindView(R.id.api_key_name)
        TextView name;

        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        @BindView(R.id.active_key_radio_button)
        MaterialRadioButton radioButton;

        @BindView(R.id.button_delete)
        ImageView buttonDelete;

        @BindView(R.id.permission)
        TextView permissions;

        @BindView(R.id.permissions_title)
        TextView permissionsTitle;

        @BindView(R.id.text_error)
        TextView errorText;

        @BindView(R.id.button_copy)
        ImageView buttonCopy;

        public ApiKeyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Each callback receives the ApiKey of the clicked row, which the handlers check for null
     * first.
     */
    public interface ApiKeyActionListener {
        void onSelect(ApiKey apiKey);

        void onDelete(ApiKey apiKey);

        void onCopy(ApiKey apiKey);
    }

}
