package de.garrodex.gw2workbench.sort;

import de.garrodex.gw2workbench.helper.ProgressCache;
import de.garrodex.gw2workbench.model2.AchievementRow;

import java.util.Comparator;

/**
 * Completed rows, at 100 percent, sort after all others. The remaining rows sort by descending
 * percent.
 */
public class CompletionComparator implements Comparator<AchievementRow> {

    @Override
    public int compare(AchievementRow row1, AchievementRow row2) {
        double row1Percent = ProgressCache.getProgressPercent(row1.getProgress());
        double row2Percent = ProgressCache.getProgressPercent(row2.getProgress());

        // Equal percents, including two completed rows, stay equal, so the checks below only ever
        // see one completed row.
        if (row1Percent == row2Percent)
            return 0;
        // completed rows go to the end
        if (row1Percent == 100)
            return 1;
        if (row2Percent == 100)
            return -1;

        // A higher percent sorts first. For example, 80 against 30 gives a negative value.
        return Double.compare(row2Percent, row1Percent);
    }
}
