/*
 * Opens the item screen for item id 1022 and waits for its title. It then calls the app bar's
 * offset callback directly and checks where the wiki button's fade ends, first with the header
 * collapsed and then with it expanded.
 */
package de.garrodex.gw2workbench.activities;

import static de.garrodex.gw2workbench.TestWaits.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;

import de.garrodex.gw2workbench.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemInfoActivityTest {

    /** The alpha that the view's fade keeps once it has run. */
    private static float alphaAfterFade(View view) {
        Animation fade = view.getAnimation();
        Transformation end = new Transformation();
        // The sizes passed to initialize do not affect alpha, so 1 is enough; starting at 0 and
        // sampling at the duration gives the final frame. The view must have a current animation,
        // since getAnimation() returns null otherwise.
        fade.initialize(1, 1, 1, 1);
        fade.setStartTime(0);
        fade.getTransformation(fade.getDuration(), end);
        return end.getAlpha();
    }

    @Test
    public void showsTheItemAndTheWikiButtonAppearsWhenTheHeaderCollapses() throws Exception {
        ItemInfoActivity activity = Robolectric.buildActivity(ItemInfoActivity.class,
                new Intent().putExtra("itemId", 1022)).setup().get();
        waitFor(() -> "Etched Iron Ring".equals(((TextView) activity.findViewById(R.id.textview_title2)).getText().toString()));
        View wiki = activity.findViewById(R.id.item_wiki_button);
        assertEquals(View.VISIBLE, wiki.getVisibility());

        AppBarLayout bar = activity.findViewById(R.id.app_bar);
        // An offset of minus the total scroll range means fully collapsed, where the button should
        // end opaque; offset 0 means fully expanded, where it ends transparent.
        activity.onOffsetChanged(bar, -bar.getTotalScrollRange());
        assertEquals(1f, alphaAfterFade(wiki), 0f);
        activity.onOffsetChanged(bar, 0);
        assertEquals(0f, alphaAfterFade(wiki), 0f);
    }
}
