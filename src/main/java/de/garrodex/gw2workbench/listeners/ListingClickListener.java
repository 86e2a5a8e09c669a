package de.garrodex.gw2workbench.listeners;

public interface ListingClickListener {

	/**
	 * Integer rather than int, so a null quantity can be passed.
	 */
	void onListingChanged(int position, Integer quantity);
	void onListingRemoved(int position);

}
