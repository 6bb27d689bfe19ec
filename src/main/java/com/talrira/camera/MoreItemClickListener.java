/*
 * Turns a tap in the More list into one intent, starts it from the camera activity and then
 * dismisses the dialog. Positions follow the list's order: 0 searches the store for the publisher,
 * 1 offers sharing, 2 and 3 open social pages, and every other position opens the last page.
 */
package com.talrira.camera;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * Starts what the chosen item of CameraView's More dialog offers, in the order CameraView lists
 * them, then closes the dialog.
 */
public class MoreItemClickListener implements AdapterView.OnItemClickListener {
	private final CameraView cameraView;

	MoreItemClickListener(CameraView cameraView) {
		this.cameraView = cameraView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		// The activity is read from the view on each tap, so the listener holds nothing but the
		// view.
		CameraActivity activity = cameraView.activity;
		Intent intent;
		switch (position) {
		case 0:
			intent = view("market://search?q=pub:Northwind Studio");
			break;
		case 1:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, activity.getAppName());
			// The shared text carries the store address built from the package name, so it points
			// at whichever edition is running.
			share.putExtra(Intent.EXTRA_TEXT, "Try " + activity.getAppName()
					+ " with me: market://details?id=" + activity.getPackageName());
			// The chooser makes the system ask which app shares, each time.
			intent = Intent.createChooser(share, "Share");
			break;
		case 2:
			intent = view("https://www.facebook.com/NorthwindStudio");
			break;
		case 3:
			intent = view("https://twitter.com/NorthwindStudio");
			break;
		default:
			intent = view("https://plus.google.com/+NorthwindStudio");
			break;
		}
		activity.startActivity(intent);
		// The dialog is dismissed after the start, so it no longer shows when the user comes back.
		cameraView.moreDialog.dismiss();
	}

	private static Intent view(String uri) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}
}
