/*
 * Combines result delivery with the unauthorized and missing-scope callbacks.
 */
package de.garrodex.gw2workbench.api;

public interface AuthenticatedListener<T> extends ResultListener<T>, FailureListener {
}
