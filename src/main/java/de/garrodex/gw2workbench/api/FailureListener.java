/*
 * Callbacks that AuthenticatedRequest uses when the key is rejected or lacks a required scope.
 */
package de.garrodex.gw2workbench.api;

public interface FailureListener {
    void onUnauthorized();
    void onMissingScope();
}
