/*
 * Sorts masteries by ascending order value; for example, 1 against 3 returns -2, so 1 comes first.
 */
package de.garrodex.gw2workbench.sort;

import de.garrodex.gw2workbench.model.Mastery;

import java.util.Comparator;

public class ScoredEntryComparator implements Comparator<Mastery> {
    @Override
    public int compare(Mastery m1, Mastery m2) {
        return m1.getOrder() - m2.getOrder();
    }
}
