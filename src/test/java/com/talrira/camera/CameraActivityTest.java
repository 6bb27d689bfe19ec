/*
 * Drives the whole activity under Robolectric through Phone: it starts the app with a fake back
 * and front camera, feeds NV21 frames, presses the spots where CameraView draws its controls, and
 * checks pixels, saved files, toasts, sounds and started intents. Native graphics mode makes
 * bitmaps, canvases and JPEG compression really run.
 */
package com.talrira.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.hardware.Camera;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.umob.cartooncamcy.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraActivityTest {
	/**
	 * Both the save refusal and the get-pro spot show this toast.
	 */
	private static final String PRO_ONLY = "This filter is available only in the pro version.";

	@Test
	public void startShowsEachFrameFilteredAndPauseClosesTheCamera() {
		ActivityController<CameraActivity> controller = Phone.start();
		CameraActivity activity = controller.get();
		Camera camera = activity.getPreview().camera;
		assertTrue(shadowOf(camera).isPreviewing());

		// Phone.frame(true) has luminance 60 left of x = 320 and 200 from it on. At intensity 0.5
		// the threshold is 80 - 36 = 44, and at x = 320 the change from x = 319 to x = 321 is 140,
		// so the default filter draws black there. At x = 160 the change is 0, and posterising
		// never gives black.
		int[] picture = Phone.frame(activity, Phone.frame(true));
		// The view's frame bitmap is the photo itself, filled anew for each frame.
		assertSame(Phone.view(activity).frameBitmap, Phone.view(activity).photo);
		// The cartoon's black line lies on the edge and nowhere else.
		assertEquals(0xFF000000, picture[Phone.WIDTH / 2]);
		assertNotEquals(0xFF000000, picture[Phone.WIDTH / 4]);

		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void colourSliderSetsSaturationOrContrast() {
		CameraView view = Phone.view(Phone.start().get());
		// A press 30 px from the left edge, 60% of the way down, sets the colour slider to a value
		// below the middle.
		Phone.press(view, 30, 0.6f * view.getHeight());
		float saturation = view.colorSaturation;
		assertTrue(saturation > 0 && saturation < 0.5f);

		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ColorMatrix expected = new ColorMatrix();
		// Saturation is doubled, so the slider's middle, 0.5, leaves the colours as they are.
		expected.setSaturation(saturation * 2);
		assertArrayEquals(expected.getArray(), view.colorMatrix.getArray(), 1e-6f);

		// The sketch filters take the slider as contrast.
		view.filterIndex = 3;
		view.draw(canvas);
		// For sketch filter 3 the slider becomes contrast 1 + (s - 0.5) * 0.5, and a contrast
		// matrix has no cross-channel term, so element 1 is 0.
		assertEquals(1 + (saturation - 0.5f) * 0.5f, view.colorMatrix.getArray()[0], 1e-6f);
		assertEquals(0, view.colorMatrix.getArray()[1], 0);
	}

	@Test
	public void saveWritesJpegPlaysShutterAndRefusesProFilters() throws Exception {
		CameraActivity activity = Phone.start().get();
		CameraView view = Phone.view(activity);
		Phone.frame(activity, Phone.frame(true));
		File dir = new File(Environment.getExternalStorageDirectory(), "CartoonCamera");
		ShadowSoundPool sounds = Phone.sounds();

		Phone.pressSave(view);
		// The shutter plays only when a JPEG was written, and Phone.sounds has to mark it loaded
		// first.
		assertTrue(sounds.wasResourcePlayed(R.raw.shutter));
		File[] saved = dir.listFiles();
		assertEquals(1, saved.length);
		try (FileInputStream in = new FileInputStream(saved[0])) {
			// Every JPEG starts with the bytes FF D8.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
		assertEquals("保存完成", ShadowToast.getTextOfLatestToast());
		// createTempFile picks a new name, so a second save adds a file and overwrites nothing.
		Phone.pressSave(view);
		assertEquals(2, dir.listFiles().length);

		view.filterIndex = 8;
		// Filter 8 is refused in the free edition: no third file appears and the pro toast shows.
		Phone.pressSave(view);
		assertEquals(2, dir.listFiles().length);
		assertEquals(PRO_ONLY, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void galleryOpensTheSavedPhotoOnlyWhenThereIsOne() {
		CameraActivity activity = Phone.start().get();
		CameraView view = Phone.view(activity);
		Phone.frame(activity, Phone.frame(true));
		Phone.pressRow(view, 0);
		// Before any save the gallery button has nothing to open.
		assertNull(shadowOf(activity).getNextStartedActivity());

		Phone.pressSave(view);
		Phone.pressRow(view, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("image/*", intent.getType());
		File saved = new File(Environment.getExternalStorageDirectory(), "CartoonCamera")
				.listFiles()[0];
		// The intent points at the saved JPEG by its file URI.
		assertEquals("file://" + saved.getAbsolutePath(), intent.getDataString());
	}

	@Test
	public void adFreeIconOpensTheProEditionsPage() {
		CameraActivity activity = Phone.start().get();
		// The ad-free icon sits near the top left; pressing it shows a toast, then opens the store
		// page of the package name plus ".pro".
		Phone.press(Phone.view(activity), 15, 15);
		assertEquals("Thank you for considering the pro version.",
				ShadowToast.getTextOfLatestToast());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=org.umob.cartooncamcy.pro", intent.getDataString());
	}

	// The get-pro icon is shown, and answers, only for the filters that the free edition refuses.
	@Test
	public void getProSpotAnswersOnlyAboveFilterSeven() {
		CameraActivity activity = Phone.start().get();
		CameraView view = Phone.view(activity);
		// The margin is the one Phone.rowTop uses, so y is the centre of the get-pro icon just
		// above the bottom row.
		int margin = view.metrics.densityDpi * 6 / 17;
		float y = Phone.rowTop(view) - margin
				- IconBitmaps.getProIcon.getScaledHeight(view.metrics) / 2f;

		view.filterIndex = 7;
		Phone.press(view, view.getWidth() / 2f, y);
		// At filter 7 the spot is an ordinary tap, which starts autofocus and opens nothing.
		assertTrue(activity.getPreview().isAutoFocusing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		view.filterIndex = 8;
		Phone.press(view, view.getWidth() / 2f, y);
		assertEquals(PRO_ONLY, ShadowToast.getTextOfLatestToast());
		assertEquals("market://details?id=org.umob.cartooncamcy.pro",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
