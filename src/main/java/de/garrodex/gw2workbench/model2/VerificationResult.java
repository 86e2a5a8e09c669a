/*
 * Immutable outcome of checking an ApiKey. It can only be built through the static factories,
 * because the constructor is private. Every result keeps the key it refers to, and only error
 * results carry a message.
 */
package de.garrodex.gw2workbench.model2;

import de.garrodex.gw2workbench.repository.userdata.ApiKey;

import java.util.List;

public class VerificationResult {
	private final VerificationStatus status;
	private final ApiKey apiKey;
	private final String errorMessage;
	private final List<String> missingPermissions;

	/**
	 * The parameter order puts missingPermissions before errorMessage, which differs from the
	 * field order, so callers must pass arguments carefully.
	 */
	private VerificationResult(VerificationStatus status, ApiKey apiKey, List<String> missingPermissions, String errorMessage) {
		this.status = status;
		this.apiKey = apiKey;
		this.errorMessage = errorMessage;
		this.missingPermissions = missingPermissions;
	}

	public static VerificationResult error(String errorMessage, ApiKey apiKey) {
		return new VerificationResult(VerificationStatus.ERROR, apiKey, null, errorMessage);
	}

	public static VerificationResult valid(ApiKey apiKey) {
		return new VerificationResult(VerificationStatus.VALID, apiKey, null, null);
	}

	public static VerificationResult verifying(ApiKey apiKey) {
		return new VerificationResult(VerificationStatus.VERIFYING, apiKey, null, null);
	}

	public ApiKey getApiKey() {
		return apiKey;
	}

	/**
	 * Null unless the result was built by error.
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	public VerificationStatus getStatus() {
		return status;
	}
}
