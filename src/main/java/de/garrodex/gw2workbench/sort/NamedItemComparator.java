/*
 * Orders achievements by name with String.compareTo, which is case-sensitive, so uppercase
 * initials sort before lowercase ones.
 */
package de.garrodex.gw2workbench.sort;

import de.garrodex.gw2workbench.model.Achievement;

import java.util.Comparator;

public class NamedItemComparator implements Comparator<Achievement> {
    @Override
    public int compare(Achievement achievement, Achievement t1) {
        return achievement.getName().compareTo(t1.getName());
    }
}
