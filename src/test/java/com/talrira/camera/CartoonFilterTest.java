/*
 * Checks CartoonFilter both through the running activity and by calling it directly. The filter
 * button must change the very next frame, a higher sensitivity must give more black pixels on the
 * same random frame, and flat frames must give one colour per filter with grey sketches.
 */
package com.talrira.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartoonFilterTest {
	@Test
	public void filterButtonChangesThePictureFromTheNextFrame() {
		CameraActivity activity = Phone.start().get();
		CameraView view = Phone.view(activity);
		int[] cartoon = Phone.frame(activity, Phone.frame(true));

		// Slot 3 of the bottom row is the filter button, whose toast names the new filter.
		Phone.pressRow(view, 3);
		assertEquals("彩绘风格", ShadowToast.getTextOfLatestToast());
		assertFalse(Arrays.equals(cartoon, Phone.frame(activity, Phone.frame(true))));
	}

	@Test
	public void sensitivitySliderDrawsMoreLines() {
		CameraActivity activity = Phone.start().get();
		CameraView view = Phone.view(activity);
		byte[] noise = new byte[Phone.WIDTH * Phone.HEIGHT * 3 / 2];
		// The seeded noise is identical for both frames, so only the intensity differs between
		// them.
		new Random(1).nextBytes(noise);
		assertEquals(0.5f, activity.intensity, 0);

		// The right slider sets intensity by height: a press at 60% gives less than one at 30%.
		Phone.press(view, view.getWidth() - 20, view.getHeight() * 0.6f);
		float low = activity.intensity;
		int fewer = lines(Phone.frame(activity, noise));
		Phone.press(view, view.getWidth() - 20, view.getHeight() * 0.3f);
		assertTrue(activity.intensity > low);
		// The threshold is 80 - 72 * intensity, so a higher intensity lowers it and more changes
		// become lines. In filter 0 only lines are black, since posterise never goes below 32,
		// which makes this count the lines exactly.
		assertTrue(lines(Phone.frame(activity, noise)) > fewer);
	}

	private static int lines(int[] cartoon) {
		int count = 0;
		for (int pixel : cartoon) {
			if (pixel == 0xFF000000) {
				count++;
			}
		}
		return count;
	}

	// A flat frame has no lines, so every filter gives one colour; the sketches give grey.
	@Test
	public void flatFramesHaveNoLinesAndSketchesAreGrey() {
		// No activity is started here, so the textures the filters read are decoded directly.
		new IconBitmaps(RuntimeEnvironment.getApplication());
		int[] pixels = new int[Phone.WIDTH * Phone.HEIGHT];
		for (int filter = 0; filter < 12; filter++) {
			// A flat frame has a change of 0 everywhere, below even the threshold of 8 at
			// intensity 1.
			CartoonFilter.apply(Phone.frame(false), Phone.WIDTH, Phone.HEIGHT, filter, 1, pixels);
			for (int pixel : pixels) {
				assertEquals("filter " + filter, pixels[0], pixel);
			}
		}
		for (int filter : new int[] { 3, 4, 7, 8 }) {
			CartoonFilter.apply(Phone.frame(true), Phone.WIDTH, Phone.HEIGHT, filter, 1, pixels);
			for (int pixel : pixels) {
				// Grey means the blue channel equals both green and red.
				assertEquals("filter " + filter, pixel & 0xff, pixel >> 8 & 0xff);
				assertEquals("filter " + filter, pixel & 0xff, pixel >> 16 & 0xff);
			}
		}
	}
}
