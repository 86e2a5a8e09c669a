/*
 * Bundles an Item2, its MarketPrice and a FavTpItem into one read-only value; each part is fixed
 * at construction and returned unchanged by its getter.
 */
package de.garrodex.gw2workbench.model.listing;

import de.garrodex.gw2workbench.model.MarketPrice;
import de.garrodex.gw2workbench.model.Item2;
import de.garrodex.gw2workbench.repository.userdata.FavTpItem;

public class ItemPriceInfo {

    private final Item2 item;
    private final MarketPrice prices;
    /**
     * Stored as passed without a null check, so getFavoriteTpItem returns null whenever the caller
     * supplied null.
     */
    private final FavTpItem favoriteTpItem;

    public ItemPriceInfo(Item2 item, MarketPrice prices, FavTpItem favoriteTpItem) {
        this.item = item;
        this.prices = prices;
        this.favoriteTpItem = favoriteTpItem;
    }

    public FavTpItem getFavoriteTpItem() {
        return favoriteTpItem;
    }

    public Item2 getItem() {
        return item;
    }

    public MarketPrice getPrices() {
        return prices;
    }
}
