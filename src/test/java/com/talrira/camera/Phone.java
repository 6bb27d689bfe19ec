package com.talrira.camera;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;
import org.umob.cartooncamcy.R;

/**
 * The phone's part in the tests: Robolectric's back and front camera, preview frames, the sound
 * hardware, and presses where CameraView draws its controls.
 */
final class Phone {
	static final int WIDTH = 640;
	static final int HEIGHT = 480;

	static ActivityController<CameraActivity> start() {
		addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
		addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
		return Robolectric.buildActivity(CameraActivity.class).setup();
	}

	private static void addCamera(int id, int facing, int orientation) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = facing;
		info.orientation = orientation;
		ShadowCamera.addCameraInfo(id, info);
	}

	static CameraView view(CameraActivity activity) {
		return (CameraView) ((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(0);
	}

	// Delivers a frame through the open camera and answers the picture the view got.
	static int[] frame(CameraActivity activity, byte[] nv21) {
		shadowOf(activity.getPreview().camera).invokePreviewCallback(nv21);
		CameraView view = view(activity);
		int[] pixels = new int[WIDTH * HEIGHT];
		view.photo.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
		return pixels;
	}

	// A frame of one colour, dark on the left half and bright on the right, or flat.
	static byte[] frame(boolean edge) {
		byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
		for (int i = 0; i < WIDTH * HEIGHT; i++) {
			nv21[i] = (byte) (edge && i % WIDTH >= WIDTH / 2 ? 200 : 60);
		}
		for (int i = WIDTH * HEIGHT; i < nv21.length; i += 2) {
			nv21[i] = (byte) 170;
			nv21[i + 1] = (byte) 100;
		}
		return nv21;
	}

	static void press(CameraView view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	// The bottom row as shown with a flash and two cameras: gallery, flash, switch, filter.
	static void pressRow(CameraView view, int slot) {
		int size = IconBitmaps.galleryIcon.getScaledWidth(view.metrics);
		int x = slot == 0 ? 10 : 30 + size + (slot - 1) * (10 + size);
		press(view, x + size / 2, rowTop(view) + size / 2);
	}

	static void pressSave(CameraView view) {
		int size = IconBitmaps.galleryIcon.getScaledWidth(view.metrics);
		press(view, view.getWidth() - 20 - size / 2, rowTop(view) + size / 2);
	}

	static int rowTop(CameraView view) {
		return view.getHeight() - IconBitmaps.galleryIcon.getScaledHeight(view.metrics)
				- view.metrics.densityDpi * 6 / 17;
	}

	// The sound hardware, with both sounds loaded so that SoundPlayer plays them.
	static ShadowSoundPool sounds() {
		ShadowSoundPool pool = shadowOf(
				(SoundPool) ReflectionHelpers.getStaticField(SoundPlayer.class, "soundPool"));
		pool.notifyResourceLoaded(R.raw.shutter, true);
		pool.notifyResourceLoaded(R.raw.beep, true);
		return pool;
	}
}
