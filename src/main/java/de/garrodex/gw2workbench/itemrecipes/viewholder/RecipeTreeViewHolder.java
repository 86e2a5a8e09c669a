/*
 * Shows one row of a recipe tree: an item's name, a frame coloured by rarity and its icon, plus a
 * background tint and text colour that depend on how deep the row is nested. The three view fields
 * are filled in by the matching binding class, so bind and setDepth assume that binding has
 * already run. bind sets the item content, and setDepth recolours the row and every text view
 * nested inside it.
 */
package de.garrodex.gw2workbench.itemrecipes.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.helper.GameUtils;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.extensions.ExtensionsKt;

public class RecipeTreeViewHolder extends RecyclerView.ViewHolder
{
    @BindView(R.id.item_name)
    TextView itemName;

    @BindView(R.id.item_rarity_frame)
    FrameLayout itemRarityFrame;

    @BindView(R.id.item_icon)
    ImageView icon;

    /**
     * Holds the text colour that the last setDepth call computed and applied.
     */
    int textColor;

    RecipeTreeViewHolder(View v)
    {
        super(v);
    }


    /**
     * Uses the normal text colour for shallow rows and the colour meant for tinted backgrounds on
     * deeper ones. The switch comes at depth 7 in dark mode and at depth 5 otherwise, so depth 6
     * stays normal in dark mode but is tinted in light mode.
     */
    public static int colorForDepth(Context context, int depth) {
        if (ExtensionsKt.isDarkModeEnabled(context) )
            return depth < 7 ? ContextCompat.getColor(context, R.color.colorRecipeTreeTextNormal) : ContextCompat.getColor(context, R.color.colorRecipeTreeTextOnBackgroundTint);
        else
            return depth < 5 ? ContextCompat.getColor(context, R.color.colorRecipeTreeTextNormal) : ContextCompat.getColor(context, R.color.colorRecipeTreeTextOnBackgroundTint);
    }

    /**
     * Walks the whole view tree under group, recursing into nested groups, and colours every
     * TextView at any level. Groups themselves are not coloured.
     */
    private void tintTextViews(ViewGroup group, int color) {

        for (int i = 0; i < group.getChildCount(); i++) {
            View ch = group.getChildAt(i);
            if (ch instanceof ViewGroup) tintTextViews((ViewGroup) ch, color);
            else if (ch instanceof TextView) ((TextView) ch).setTextColor(color);
        }

    }

    public void bind(Item2 item, RequestManager glide, RequestOptions requestOptions, Context context)
    {
        // A null item gives an empty name, the rarity colour for level 1 and the placeholder icon.
        itemName.setText( item == null ? "" : item.getName());

        itemRarityFrame.setBackgroundColor(GameUtils.getRarityColor(context, item == null ? 1 : item.getRarityLevel()));
        if (item == null || item.getIconURL() == null) icon.setImageResource(R.drawable.placeholder_quaggan);
        else glide.load(item.getIconURL()).apply(requestOptions).into(icon);
    }

    public void setDepth(int depth, Context context) {

        // the background tint gets more opaque with every level, capped at fully opaque
        int alpha = (Math.min(depth * 27, 255)) << 24;
        // Keeps only the RGB part of the resource colour, so the alpha worked out from depth
        // replaces the resource's own alpha. For example, depth 3 gives alpha 81, and depth 10
        // gives 270, which is capped at 255.
        int rgb = 0xFFFFFF & ContextCompat.getColor(context, R.color.colorRecipeTreeBackgroundTint);
        itemView.setBackgroundColor(alpha | rgb);
        textColor = colorForDepth(context, depth);
        // The cast requires the row's root view to be a ViewGroup, or a ClassCastException is
        // thrown.
        tintTextViews((ViewGroup) itemView, textColor);

    }

    public void setOnIconClickListener(View.OnClickListener listener)
    {
        icon.setOnClickListener(listener);
    }
}
