/*
 * Opens the More dialog from its icon, reads each row's title through the adapter in order, then
 * taps the share row. It checks that a chooser wraps a send intent carrying the app name and the
 * store address, and that the dialog has closed.
 */
package com.talrira.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.umob.cartooncamcy.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreDialogTest {
	@Test
	public void moreIconListsFiveItemsAndTheChosenOneStarts() {
		CameraActivity activity = Phone.start().get();
		CameraView view = Phone.view(activity);
		// The More icon sits 15 px in from the top right corner.
		Phone.press(view, view.getWidth() - 15, 15);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = (ListView) dialog.findViewById(R.id.morelist);
		String[] titles = { "More apps", "Share", "Northwind Studio at Facebook",
				"Northwind Studio at Twitter", "Northwind Studio at Google+" };
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			// A null convertView makes the adapter inflate a fresh row, so each title is read from
			// its own view.
			TextView title = (TextView) list.getAdapter().getView(i, null, list)
					.findViewById(R.id.title);
			assertEquals(titles[i], title.getText().toString());
		}

		// Position 1 is the share case of MoreItemClickListener.
		list.performItemClick(null, 1, 1);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent it offers as its EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Cartoon Camera", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.contains("market://details?id=org.umob.cartooncamcy"));
		// The listener dismisses the dialog once the intent has been started.
		assertFalse(dialog.isShowing());
	}
}
