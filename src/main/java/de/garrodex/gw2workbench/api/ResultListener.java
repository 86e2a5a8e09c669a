/*
 * Receives a parsed result, or null on failure, together with its cache and success flags.
 */
package de.garrodex.gw2workbench.api;

public interface ResultListener<T> {
    void onResult(T result, boolean fromCache, boolean allSuccess);
}
