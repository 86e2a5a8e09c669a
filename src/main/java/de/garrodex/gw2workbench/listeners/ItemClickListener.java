/*
 * Callback receiving the Item2 the user clicked.
 */
package de.garrodex.gw2workbench.listeners;

import de.garrodex.gw2workbench.model.Item2;

public interface ItemClickListener {

	void onItemClick(Item2 item);

}
