package com.talrira.camera;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * Holds the open camera and turns each of its preview frames into the current filter's picture
 * on the CameraView. The camera's own preview goes to a SurfaceTexture that nobody shows, since
 * the user sees only what CameraView draws.
 */
public class Preview implements Camera.PreviewCallback, Camera.AutoFocusCallback {
	Camera camera = null;
	private int cameraId = 0;
	// Read once a camera is opened, since CameraView asks for it several times a frame.
	private final Camera.CameraInfo info = new Camera.CameraInfo();
	// The frames' size, which stays while the camera is open; reading it parses every parameter.
	private Camera.Size size = null;
	private final CameraActivity activity;
	private final CameraView view;
	private final SurfaceTexture texture = new SurfaceTexture(0);
	private int[] pixels = null;
	private boolean autoFocusing = false;
	private Camera.AutoFocusCallback focusCallback = null;

	Preview(CameraActivity activity, CameraView view) {
		this.activity = activity;
		this.view = view;
	}

	void open() {
		camera = Camera.open(cameraId);
		Camera.getCameraInfo(cameraId, info);
		size = camera.getParameters().getPreviewSize();
		try {
			camera.setPreviewTexture(texture);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	void close() {
		if (camera == null) {
			return;
		}
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		// A focus that was running will never be answered.
		autoFocusing = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (view.frameBitmap == null || view.frameBitmap.getWidth() != size.width
				|| view.frameBitmap.getHeight() != size.height) {
			view.frameBitmap = Bitmap.createBitmap(size.width, size.height,
					Bitmap.Config.ARGB_8888);
			pixels = new int[size.width * size.height];
		}
		CartoonFilter.apply(data, size.width, size.height, view.filterIndex,
				activity.intensity, pixels);
		view.frameBitmap.setPixels(pixels, 0, size.width, 0, 0, size.width, size.height);
		view.setPhoto(view.frameBitmap);
		view.invalidate();
	}

	/**
	 * The rotation that makes the picture upright on this portrait screen, by the formula of
	 * Camera.setDisplayOrientation with the display at 0 degrees; front cameras are mirrored.
	 */
	int getDisplayOrientation() {
		if (isFrontFacing()) {
			return (360 - info.orientation % 360) % 360;
		}
		return info.orientation;
	}

	boolean isFrontFacing() {
		return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	int getCameraCount() {
		return Camera.getNumberOfCameras();
	}

	// Opens the next camera, after the last the first again.
	boolean switchCamera() {
		if (getCameraCount() < 2) {
			return false;
		}
		close();
		cameraId = (cameraId + 1) % getCameraCount();
		open();
		return true;
	}

	boolean isFlashSupported() {
		return camera != null && camera.getParameters().getSupportedFlashModes() != null;
	}

	// Answers false, and changes nothing, when the camera does not list the mode.
	boolean setFlashMode(String mode) {
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes == null || !modes.contains(mode)) {
			return false;
		}
		parameters.setFlashMode(mode);
		camera.setParameters(parameters);
		return true;
	}

	boolean isAutoFocusing() {
		return autoFocusing;
	}

	// The callback hears the camera's answer after isAutoFocusing has turned false.
	void autoFocus(Camera.AutoFocusCallback callback) {
		focusCallback = callback;
		autoFocusing = true;
		camera.autoFocus(this);
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		autoFocusing = false;
		focusCallback.onAutoFocus(success, camera);
	}
}
