/*
 * Base fragment that releases ButterKnife bindings when its view is destroyed and shows snackbars
 * from any thread, keeping at most one indefinite retry snackbar whose action calls the
 * overridable onRetry.
 */
package de.garrodex.gw2workbench.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;

import de.garrodex.gw2workbench.R;

public class BaseFragment extends Fragment {

	protected Unbinder unbinder;
	/**
	 * The retry snackbar on screen, or null; a non-null value blocks further retry snackbars until
	 * it is dismissed, retried or the view is destroyed.
	 */
	private Snackbar snackbar = null;

	private void onRetryClicked(View view) {
		onRetry();
		snackbar = null;
	}

	private void createRetrySnackbar(View viewContainer, String snackBarText) {
		snackbar = Snackbar.make(viewContainer, snackBarText != null ? snackBarText : "", Snackbar.LENGTH_INDEFINITE)
				.setAction(R.string.retry, view -> onRetryClicked(view))
				.addCallback(new Snackbar.Callback() {
					@Override
					public void onDismissed(Snackbar transientBottomBar, int event) {
						// Clears the field only for the same instance, so the dismissal of an
						// older snackbar cannot drop a newer one.
						if (snackbar == transientBottomBar) {
							snackbar = null;
						}
					}
				});
		snackbar.show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
		}
		snackbar = null;
	}

	protected void onRetry() {
	}

	protected void showSnackbar(View viewContainer, String text) {
		if (viewContainer != null && !isDetached() && getActivity() != null && isVisible()) {
			getActivity()
					.runOnUiThread(() -> Snackbar.make(viewContainer, text != null ? text : "", Snackbar.LENGTH_LONG)
							.show());
		}
	}

	protected void showRetrySnackbarIfNeeded(View viewContainer, String text) {
		if (!isDetached() && getActivity() != null && isVisible() && snackbar == null) {
			getActivity().runOnUiThread(() -> {
				createRetrySnackbar(viewContainer, text);
			});

		}
	}

}
