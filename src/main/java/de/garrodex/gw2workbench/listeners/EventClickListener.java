/*
 * Callback receiving the event the user clicked.
 */
package de.garrodex.gw2workbench.listeners;

public interface EventClickListener {

	void onEventClick(Event event);

}
