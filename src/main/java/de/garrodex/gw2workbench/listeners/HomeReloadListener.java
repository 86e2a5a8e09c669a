/*
 * Callback whose single method marks a result as ok.
 */
package de.garrodex.gw2workbench.listeners;

public interface HomeReloadListener {

	void markResultOk();
}
