package de.garrodex.gw2workbench.listeners;

public interface ItemSelectionListener<T> {

	/**
	 * Generic over the selected type, so one listener fits any list.
	 */
	void onItemSelected(T item);

}
