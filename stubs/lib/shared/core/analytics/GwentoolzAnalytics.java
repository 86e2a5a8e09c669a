package shared.core.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's shared analytics library, which no package registry serves. This build
 * collects and sends no usage data, so setting it up does nothing.
 */
public final class GwentoolzAnalytics {

    private static final GwentoolzAnalytics INSTANCE = new GwentoolzAnalytics();

    private GwentoolzAnalytics() {
    }

    public static GwentoolzAnalytics getInstance() {
        return INSTANCE;
    }

    public void setupAnalytics(Context context, SharedPreferences preferences) {
        // No analytics backend in this build.
    }
}
