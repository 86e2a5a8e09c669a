/*
 * Process-wide singleton holding the user's achievement progress, keyed by achievement id. refresh
 * reloads it through a request when the API key has changed, nothing is loaded, or the last load
 * is older than a minute. A key change drops the old entries right away. Static helpers turn an
 * entry into tier points and a truncated percentage string.
 */
package de.garrodex.gw2workbench.helper;

import android.util.SparseArray;

import de.garrodex.gw2workbench.data.UserDataStore;
import de.garrodex.gw2workbench.api.AccountAchievementsRequest;
import de.garrodex.gw2workbench.api.AuthenticatedListener;
import de.garrodex.gw2workbench.data.RequestExecutor;
import de.garrodex.gw2workbench.model.Achievement;
import de.garrodex.gw2workbench.model.AchievementProgress;
import de.garrodex.gw2workbench.model.PointTally;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Cache for AchievementProgress data.
 */
public class ProgressCache {

    private static final ProgressCache instance = new ProgressCache();

    private volatile boolean loaded = false;

    private SparseArray<AchievementProgress> entries = new SparseArray<>();
    private long expiryTime = 0;
    private String cachedKey = "";

    private ProgressCache() {
    }

    public static ProgressCache getInstance() {
        return instance;
    }

    public AchievementProgress getEntry(final int id) {
        return entries.get(id);
    }

    public synchronized void refresh(final ProgressCallback callback) {
        UserDataStore userDataStore = UserDataStore.getInstance();
        String apiKey = userDataStore.getApiKey();
        // Early exit only when data exists for this exact key and its one-minute lifetime has not
        // passed.
        if (loaded && apiKey.equals(cachedKey) && expiryTime >= System.currentTimeMillis()) {
            return;
        }
        if (!apiKey.equals(cachedKey)) {
            loaded = false;
            entries.clear();
        }
        cachedKey = apiKey;

        AccountAchievementsRequest request = new AccountAchievementsRequest(new AuthenticatedListener<List<AchievementProgress>>() {
            @Override
            public void onUnauthorized() {
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onMissingScope() {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onResult(List<AchievementProgress> result, boolean headerExpiryExceeded, boolean forceRefresh) {
                // A null result leaves the previous entries, loaded flag and expiry untouched.
                if (result == null) {
                    return;
                }
                entries.clear();
                for (int i = 0; i < result.size(); i++) {
                    entries.put(result.get(i).getId(), result.get(i));
                }
                loaded = true;
                // Entries count as fresh for 60 seconds.
                expiryTime = System.currentTimeMillis() + (1000 * 60);
            }
        });

        RequestExecutor.getInstance().executeSync(request);
    }

    /**
     * Returns false if either callback has fired by the time refresh returns, including the
     * unauthorized case, which is routed to onDone. It also returns true when refresh exits early
     * on a fresh cache.
     */
    public boolean refreshSync() {
        final boolean[] success = {true};
        refresh(new ProgressCallback() {
            @Override
            public void onDone() {
                success[0] = false;
            }

            @Override
            public void onError() {
                success[0] = false;
            }
        });
        return success[0];
    }

    /**
     * Adds points tier by tier in list order and stops at the first tier not reached. Tiers with
     * counts 1, 5, 10 and points 2, 3, 5 at current 6 give 2 + 3 = 5.
     */
    public static int sumRewards(final Achievement achievement, AchievementProgress progress) {
        if (progress == null) {
            return 0;
        }

        List<PointTally> allTiers = achievement.getTiers();

        final int progressCount = progress.getCurrent();
        int pointSum = 0;

        for (int i = 0; i < allTiers.size(); i++) {
            if (progressCount >= allTiers.get(i).getCount()) {
                pointSum += allTiers.get(i).getPoints();
            } else {
                break;
            }
        }

        return pointSum;
    }

    public static String formatPercent(double progressPercent) {
        DecimalFormat df;
        // Only values strictly between 0 and 100 get up to two decimals; rounding down makes
        // 99.999 show as "99.99%" instead of "100%".
        if (progressPercent < 100 && progressPercent > 0) {
            df = new DecimalFormat("#.##");
        } else {
            df = new DecimalFormat("#");
        }
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(progressPercent) + "%";
    }

    public static String formatProgress(AchievementProgress progress) {
        return formatPercent(ProgressCache.getProgressPercent(progress));
    }

    public static double getProgressPercent(AchievementProgress progress) {
        double progressPercent = 0d;
        // Returns 0 for a null progress or a zero max, avoiding division by zero; current 3 of max
        // 4 gives 75.0.
        if (progress != null && progress.getMax() != 0 && progress.getCurrent() != 0) {
            progressPercent = (double) progress.getCurrent() / (double) progress.getMax() * 100d;
        }
        return progressPercent;
    }

    public interface ProgressCallback {
        void onDone();
        void onError();
    }
}
