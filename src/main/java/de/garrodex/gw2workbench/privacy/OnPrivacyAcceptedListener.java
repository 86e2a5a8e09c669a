/*
 * Callback that PrivacyPolicy.showPrivacyDialog runs once the user presses the accept button.
 */
package de.garrodex.gw2workbench.privacy;

public interface OnPrivacyAcceptedListener {
    void onAccepted();
}
