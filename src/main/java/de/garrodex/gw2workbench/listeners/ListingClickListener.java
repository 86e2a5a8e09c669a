package de.garrodex.gw2workbench.listeners;

public interface ListingClickListener {

	/**
	 * Opens the trading post listing of the item. Integer rather than int, so a null price can be
	 * passed.
	 */
	void onListingClick(int itemId, Integer price);
	void onItemClick(int itemId);

}
