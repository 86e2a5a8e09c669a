/*
 * Sends one tap to the hidden map screen and checks three results: the tapped point's continent
 * coordinates appear in two text fields, the same values are copied to the clipboard as JSON, and
 * a marker becomes the last map overlay.
 */
package de.garrodex.gw2workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HiddenMapActivityTest {

    @Test
    public void tapShowsAndCopiesTheContinentCoordinatesAndMarksThePoint() throws Exception {
        HiddenMapActivity activity = Robolectric.buildActivity(HiddenMapActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at 1080×1920 by hand so the MapView gets a real
        // size; without this, getWidth() and getHeight() would be zero and the tap would land at
        // the corner.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        MapView map = activity.findViewById(R.id.map);
        map.getController().setCenter(new org.osmdroid.util.GeoPoint(0.0, 0.0));
        // The test relies on the tap listener being overlay 0, while the marker added by the tap
        // is expected at the end of the list.
        MapEventsOverlay taps = (MapEventsOverlay) map.getOverlays().get(0);

        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0);
        assertTrue(taps.onSingleTapConfirmed(tap, map));

        // the map centre is the middle of the continent square of 131072 units
        double x = Double.parseDouble(((TextView) activity.findViewById(R.id.text_point_x)).getText().toString());
        double y = Double.parseDouble(((TextView) activity.findViewById(R.id.text_point_y)).getText().toString());
        // With the map centred on 0,0 and the tap in the middle of the view, each coordinate
        // should be 131072 / 2 = 65536; the delta of 200 units allows small offsets from the
        // pixel-to-map conversion.
        assertEquals(65536, x, 200);
        assertEquals(65536, y, 200);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        JSONObject copied = new JSONObject(clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(x, copied.getDouble("x"), 0.001);
        assertTrue(map.getOverlays().get(map.getOverlays().size() - 1) instanceof Marker);
    }
}
