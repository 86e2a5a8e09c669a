/*
 * Sorts achievement categories by ascending order value; for example, orders 2 and 5 give 2 - 5 =
 * -3, so the first one comes first.
 */
package de.garrodex.gw2workbench.sort;

import de.garrodex.gw2workbench.model.AchievementCategory;

import java.util.Comparator;

public class OrderedEntryComparator implements Comparator<AchievementCategory> {
    @Override
    public int compare(AchievementCategory achievementCategory, AchievementCategory t1) {
        return achievementCategory.getOrder() - t1.getOrder();
    }
}
