/*
 * The three states a Resource reports through getStatus.
 */
package de.garrodex.gw2workbench.model2;

public enum ResourceStatus {
	LOADING,
	SUCCESS,
	ERROR
}
