/*
 * Gathers stateless helpers behind one shared instance: reading the content and wiki-link language
 * preferences, building wiki search and article addresses in that language, copying text to the
 * clipboard with a toast, and drawing map markers. Marker drawing renders the icon and an optional
 * text badge into one bitmap, and two alpha helpers give matching opacities for marker and label.
 */
package de.garrodex.gw2workbench.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import de.garrodex.gw2workbench.R;
import de.garrodex.gw2workbench.gw2maps.marker.PoiMarker;

import java.util.Locale;

/**
 * Locale-aware wiki / map asset / clipboard helpers.
 */
public final class WikiMapHelper {

    /**
     * The constructor is private, so this is the only instance.
     */
    public static final WikiMapHelper instance = new WikiMapHelper();
    private WikiMapHelper() {}

    // ------------------------------------------------------------------ //
    // Preferences
    // ------------------------------------------------------------------ //

    public String contentLanguage(Context context) {
        // The preference holds the index as a string; "0" means follow the system language, and
        // without a context English (index 1) is used. A stored value that is not a number makes
        // parseInt throw.
        int langChoice = context != null
                ? Integer.parseInt(
                PreferenceManager.getDefaultSharedPreferences(context).getString("content_language", "0"))
                : 1; // fallback en
        return languageCodeForIndex(langChoice);
    }

    /**
     * Same mapping as contentLanguage, read from its own preference.
     */
    public String wikiLinkLanguage(Context context) {
        int langChoice = context != null
                ? Integer.parseInt(
                PreferenceManager.getDefaultSharedPreferences(context).getString("wiki_link_language", "0"))
                : 1; // fallback en
        return languageCodeForIndex(langChoice);
    }

    // ------------------------------------------------------------------ //
    // PoiMarker layout values
    // ------------------------------------------------------------------ //

    public float markerAlpha(PoiMarker marker) {
        boolean hasIcon  = marker.getIconResName().length() > 0;
        boolean isGeneric = "marker".equals(marker.getIconResName());
        // Plain or generic markers are fully opaque; a specific icon gets 0.56 with a badge and
        // 0.5 without.
        if (!hasIcon || isGeneric) return 1.0f;
        return marker.getSmallText().length() > 0 ? 0.56f : 0.5f;
    }

    public float labelAlpha(PoiMarker marker) {
        // With a badge this complements markerAlpha, 0.56 plus 0.44 making 1; without one both are
        // 0.5.
        return marker.getSmallText().length() > 0 ? 0.44f : 0.5f;
    }

    // ------------------------------------------------------------------ //
    // Search URI
    // ------------------------------------------------------------------ //

    public Uri searchUri(String searchTerm, Context context) {
        String lang = wikiLinkLanguage(context);
        // appendQueryParameter encodes the term, so callers need not escape spaces or symbols.
        return Uri.parse(wikiBaseUrl(lang) + "/index.php").buildUpon()
                .appendQueryParameter("search", searchTerm)
                .appendQueryParameter("profile", "default")
                .appendQueryParameter("fulltext", "search")
                .appendQueryParameter("mobileaction", "toggle_view_desktop")
                .build();
    }

    // ------------------------------------------------------------------ //
    // Page URL
    // ------------------------------------------------------------------ //

    /**
     * Returns the wiki URL for a given article, or null if either argument is null.
     */
    public String pageUrl(String article, String lang) {
        // Spaces become underscores across the whole result, so an article "Some Article" is
        // linked as Some_Article.
        return article == null || lang == null
                ? null
                : (wikiBaseUrl(lang) + "/wiki/" + article).replace(" ", "_");
    }

    // ------------------------------------------------------------------ //
    // Clipboard
    // ------------------------------------------------------------------ //

    public void copyToClipboard(Context context, String text, int labelResId, int messageResId) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no toast appears.
        if (clipboard == null) return;
        // A label id of 0 gives an empty clip label instead of a resource lookup.
        String label = labelResId != 0 ? context.getString(labelResId) : "";
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(context, context.getString(messageResId), Toast.LENGTH_SHORT).show();
    }

    // ------------------------------------------------------------------ //
    // Marker drawable factory
    // ------------------------------------------------------------------ //

    /**
     * Builds a composite marker drawable (pin + optional label badge).
     */
    public Drawable createMarkerDrawable(Context context, PoiMarker marker) {
        int markerSize = context.getResources().getDimensionPixelSize(R.dimen.map_marker_size);
        int labelOffset = context.getResources().getDimensionPixelOffset(R.dimen.map_marker_label_offset);
        // The bitmap is square, with the label offset added on both axes to leave room for the
        // badge.
        int totSize = markerSize + labelOffset;

        Bitmap bitmap = Bitmap.createBitmap(totSize, totSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Draw base icon
        Drawable markerDrawable;
        if (marker.getIconResName().length() > 0) {
            // getIdentifier returns 0 for an unknown name, which falls back to the generic marker
            // drawable.
            int resId = context.getResources().getIdentifier(
                    marker.getIconResName(), "drawable", context.getPackageName());
            if (resId == 0) resId = R.drawable.marker;
            markerDrawable = ContextCompat.getDrawable(context, resId);
        } else {
            markerDrawable = ContextCompat.getDrawable(context, R.drawable.marker);
        }
        // The icon fills the lower-left square, leaving a top strip and a right strip of
        // labelOffset pixels for the badge to overlap.
        markerDrawable.setBounds(0, labelOffset, canvas.getWidth() - labelOffset, canvas.getHeight());
        markerDrawable.draw(canvas);

        // Draw optional label badge
        if (marker.getSmallText().length() > 0) {
            Drawable label = ContextCompat.getDrawable(context, R.drawable.map_marker_label_background);
            if (label != null) {
                // The badge sits in the top-right corner at its intrinsic size.
                label.setBounds(new Rect(
                        canvas.getWidth() - label.getIntrinsicWidth(), 0,
                        canvas.getWidth(), label.getIntrinsicHeight()));
                label.draw(canvas);

                TextPaint textPaint = new TextPaint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(context.getResources()
                        .getDimensionPixelSize(R.dimen.map_marker_label_size));
                // Shifts the baseline so the text is vertically centred: with ascent -20 and
                // descent 5, 25 / 2 - 5 = 7.5, so the glyphs span 12.5 above and below the badge
                // centre.
                float yPos = (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent();
                canvas.drawText(marker.getSmallText(),
                        label.getBounds().centerX(),
                        label.getBounds().centerY() + yPos,
                        textPaint);
            }
        }

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    // ------------------------------------------------------------------ //
    // Private helpers
    // ------------------------------------------------------------------ //

    /** Maps preference index to ISO 639-1 language code. */
    private String languageCodeForIndex(int langChoice) {
        switch (langChoice) {
            case 0: {
                // Follows the system language only for the four supported languages, otherwise
                // English.
                String sys = Locale.getDefault().getLanguage();
                return ("en".equals(sys) || "de".equals(sys)
                        || "fr".equals(sys) || "es".equals(sys)) ? sys : "en";
            }
            case 1: return "en";
            case 2: return "de";
            case 3: return "fr";
            case 4: return "es";
            // Any unknown index falls back to English.
            default: return "en";
        }
    }

    private String wikiBaseUrl(String lang) {
        // English uses the main wiki host; other languages use a host with the language code after
        // a "wiki-" prefix.
        return "en".equals(lang)
                ? "https://wiki.guildwars2.com"
                : "https://wiki-" + lang + ".guildwars2.com";
    }
}
