/*
 * Stand-in for ISimpleDialogListener of android-styled-dialogs (eu.inmite.android.lib.dialogs),
 * whose package on Maven Central is an AAR that needs its own resources. Written from the app's
 * callers: what a SimpleDialogFragment tells its host activity (or target fragment) when a button
 * is pressed.
 */
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {
	void onPositiveButtonClicked(int requestCode);

	void onNegativeButtonClicked(int requestCode);

	/**
	 * Never called here: this stub has no neutral button, unlike the library.
	 */
	void onNeutralButtonClicked(int requestCode);
}
