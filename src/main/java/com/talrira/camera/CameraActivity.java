package com.talrira.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.umob.cartooncamcy.R;

/**
 * The start: shows a CameraView over the whole screen (the manifest takes away the title bar and
 * keeps it portrait) and owns the camera, the orientation listener and the sounds.
 */
public class CameraActivity extends Activity {
	// The sensitivity of the filters' lines, 0 to 1, set by CameraView's right slider.
	float intensity = 0.5f;

	private Preview preview;
	private CameraView cameraView;
	private OrientationListener orientationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view draws and hit-tests with these icons, so they are decoded first.
		new IconBitmaps(this);
		SoundPlayer.init(this);
		SoundPlayer.loadCameraSounds();
		cameraView = new CameraView(this);
		preview = new Preview(this, cameraView);
		orientationListener = new OrientationListener(this);
		setContentView(cameraView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		preview.open();
		orientationListener.enable();
	}

	@Override
	protected void onPause() {
		orientationListener.disable();
		// The camera is shared with other apps, so it is not held while this one is hidden.
		preview.close();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		SoundPlayer.release();
		super.onDestroy();
	}

	Preview getPreview() {
		return preview;
	}

	String getAppName() {
		return getString(R.string.app_name);
	}

	/**
	 * This is the free edition: the pro edition is a separate app from the store, so nothing here
	 * turns the check off.
	 */
	boolean isSaving() {
		return true;
	}

	// Offers the pro edition: tells why, then opens its page in the app store.
	void offerProVersion(String message) {
		cameraView.showMessage(message, Toast.LENGTH_SHORT);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ getPackageName() + ".pro")));
	}

	/**
	 * Writes the picture as a JPEG into CartoonCamera/ on external storage, where the gallery
	 * button looks. createTempFile gives a name that no earlier photo has.
	 */
	boolean saveBitmap(Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory(), "CartoonCamera");
		dir.mkdirs();
		boolean written;
		try {
			File file = File.createTempFile("cartoon", ".jpg", dir);
			FileOutputStream out = new FileOutputStream(file);
			try {
				written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (written) {
			cameraView.playShutter();
		}
		return written;
	}
}
