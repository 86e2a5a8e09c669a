/*
 * Exposes a node's child nodes so RecipeNode can recurse into them.
 */
package de.garrodex.gw2workbench.model2.recipe;

import java.util.List;

public interface SubEntryHolder {
    List<RecipeNode> getSubEntries();
}
