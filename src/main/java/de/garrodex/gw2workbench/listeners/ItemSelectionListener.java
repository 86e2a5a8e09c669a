/*
 * Callback for toggling the pin state of an item of type T.
 */
package de.garrodex.gw2workbench.listeners;

public interface ItemSelectionListener<T> {

	void onPinToggled(T item);

}
