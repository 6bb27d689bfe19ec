package com.talrira.camera;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the phone's part (a back and a front camera, a few preview frames), runs the
 * app and writes what its screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraRun {
	@Test
	public void run() throws Exception {
		// Gives the phone a back and a front camera and starts the app as Android does.
		CameraActivity activity = Phone.start().get();
		Camera camera = activity.getPreview().camera;
		for (int frame = 0; frame < 3; frame++) {
			shadowOf(camera).invokePreviewCallback(madeUpFrame(640, 480, frame * 40));
		}
		ShadowLooper.idleMainLooper();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}

	// NV21: a bright disc moving over a dark ramp, in colours that run across the frame.
	private static byte[] madeUpFrame(int width, int height, int shift) {
		byte[] nv21 = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int dx = x - width / 2 - shift;
				int dy = y - height / 2;
				boolean disc = dx * dx + dy * dy < 120 * 120;
				nv21[y * width + x] = (byte) (disc ? 200 : 40 + x / 8);
			}
		}
		for (int i = width * height; i < nv21.length; i += 2) {
			int x = i % width;
			nv21[i] = (byte) (64 + x * 128 / width);
			nv21[i + 1] = (byte) (192 - x * 128 / width);
		}
		return nv21;
	}
}
