package com.talrira.camera;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows the phone's turn from the accelerometer, so that CameraView can keep its icons upright
 * while the screen itself stays portrait.
 */
public class OrientationListener extends OrientationEventListener {
	private static float tilt = 0;

	OrientationListener(Context context) {
		super(context);
	}

	/**
	 * Snaps to the nearest quarter turn; 270 is given as -90 so that the icons turn the short
	 * way. A phone lying flat gives ORIENTATION_UNKNOWN and keeps the last tilt.
	 */
	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation == ORIENTATION_UNKNOWN) {
			return;
		}
		int quarter = (orientation + 45) / 90 % 4;
		tilt = quarter == 3 ? -90 : quarter * 90;
	}

	static float getTilt() {
		return tilt;
	}
}
