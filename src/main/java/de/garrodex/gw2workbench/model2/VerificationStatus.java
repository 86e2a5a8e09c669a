/*
 * The states a key check can report through VerificationResult.getStatus.
 */
package de.garrodex.gw2workbench.model2;

public enum VerificationStatus {
	VERIFYING,
	ERROR,
	VALID,
	MISSING_PERMISSIONS
}
