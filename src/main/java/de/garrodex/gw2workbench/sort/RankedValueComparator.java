/*
 * Sorts ingredients so that the largest total amount required comes first, and breaks ties by
 * putting higher progress first; for example, totals 10 and 4 give 4 - 10 = -6, which places the
 * first ingredient ahead.
 */
package de.garrodex.gw2workbench.sort;

import de.garrodex.gw2workbench.model2.recipe.Ingredient;

import java.util.Comparator;

public class RankedValueComparator implements Comparator<Ingredient> {
    @Override
    public int compare(Ingredient ingredient1, Ingredient ingredient2) {
        int compareTotalRequired = ingredient2.getTotalAmountRequired() - ingredient1.getTotalAmountRequired();

        if (compareTotalRequired == 0)
            return Double.compare(ingredient2.getProgress(), ingredient1.getProgress());

        return compareTotalRequired;
    }
}
