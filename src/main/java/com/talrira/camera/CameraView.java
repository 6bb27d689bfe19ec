/*
 * A custom View that draws the current photo through a saturation or contrast colour filter and
 * overlays the camera controls: a colour slider on the left, an intensity slider on the right, a
 * bottom row of icons rotated to follow device tilt, a focus square and, while activity.isSaving()
 * is true, two top-corner icons. onDraw advances time-based animations (tilt easing, label fades,
 * focus fade, sound volume) from the wall-clock gap between frames and then paints. onTouch
 * repeats the same layout arithmetic to hit-test those controls, so any change to positions must
 * be made in both methods. The background stays black until setPhoto supplies a bitmap. A press
 * that hits no control starts autofocus with this view as the callback.
 */
package com.talrira.camera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.umob.cartooncamcy.R;

public class CameraView extends View implements Camera.AutoFocusCallback,
		View.OnTouchListener {
	/**
	 * Seconds timestamp of the previous onDraw, static so it is shared by every instance; zero
	 * means no frame has been drawn yet, and onDraw then treats the frame as zero-length.
	 */
	static double lastFrameTime = 0;

	Bitmap frameBitmap = null;
	Bitmap photo = null;
	RenderThread renderer = null;
	Canvas canvas = null;
	/**
	 * Lowered by 2 per second in onDraw but floored at 0.1, so starting from 0 it becomes 0.1 on
	 * the first frame and is pushed to SoundPlayer every frame.
	 */
	float shutterVolume = 0;
	int cameraIndex = 1;
	float elapsedTime = 0;
	float bitmapScale = 1;
	float pendingOffset = 0;
	float touchOffset = 0;
	/**
	 * Opacity of the focus square: set to 1 when autofocus completes and reduced by 2 per second
	 * in onDraw; negative values are clamped to 0 when turned into a paint alpha.
	 */
	float focusAlpha = 0;
	/**
	 * Rotation in degrees applied to the bottom icons, eased each frame toward the negated device
	 * tilt.
	 */
	float tiltAngle = 0;
	boolean focusSuccess = false;
	float photoScaleX = 1;
	float photoScaleY = 1;
	boolean locked = false;
	float pendingFilter = 0;

	/**
	 * Icon scale relative to a density of 1.5, set in the constructor.
	 */
	float uiScale = 1.0f;

	/**
	 * The colour label is drawn while alpha is above 0; the fading flag is cleared while a finger
	 * is on the slider and set again on ACTION_UP, after which the label fades out over one
	 * second.
	 */
	float colorLabelAlpha = 0;
	boolean colorLabelFading = true;

	float sensitivityLabelAlpha = 0;
	boolean sensitivityLabelFading = true;

	float shutterFlashAlpha = 0;

	/**
	 * Left slider value in 0..1 with 0.5 as neutral; drawPhoto turns it into the colour matrix on
	 * every draw.
	 */
	float colorSaturation = 0.5f;

	CameraActivity activity;

	/**
	 * Mirrors the torch state only after setFlashMode reports success, and is reset whenever the
	 * flash is unsupported.
	 */
	private boolean flashOn = false;

	/**
	 * Dims the gallery icon to half opacity when false and disables the gallery tap.
	 */
	private boolean hasSavedPhotos = false;

	float[] tempValues = new float[3];

	boolean processing = false;

	boolean recording = false;

	boolean touchHeld = false;

	boolean active = true;

	boolean dragging = false;

	boolean dragActive = false;

	/**
	 * Cycled 0..11 by the filter button; values 3, 4, 7 and 8 use the contrast matrix instead of
	 * saturation, and values above 7 are gated behind the pro offer while saving.
	 */
	int filterIndex = 0;

	/**
	 * Wall-clock milliseconds at the end of the last onDraw; slider drags request a redraw only
	 * when more than 150 ms have passed since then.
	 */
	long lastInvalidateTime = 0;

	ColorMatrix colorMatrix = new ColorMatrix();

	DisplayMetrics metrics = new DisplayMetrics();

	Dialog moreDialog = null;

	Toast toast = null;

	int tapCount = 0;

	boolean wasTouched = false;
	float lastAngle = 0;
	int activePointer = -1;
	long lastTouchTime = 0;
	long lastMoveTime = 0;

	/**
	 * Paints, rects and matrices reused across draws and changed in place before each use.
	 */
	Paint bitmapPaint = new Paint();
	Paint overlayPaint = new Paint();
	Rect tempRect = new Rect();
	Rect dstRect = new Rect();
	Matrix drawMatrix = new Matrix();
	Paint photoPaint = new Paint();

	Matrix photoMatrix = new Matrix();

	ColorMatrixColorFilter colorFilter = null;

	Paint tempPaint = new Paint();

	CameraView(CameraActivity act) {
		super(act);

		activity = act;
		checkSavedPhotos();
		setOnTouchListener(this);
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		// For example a density of 3.0 gives uiScale 2.0, and a density of 1.5 gives 1.0.
		uiScale = metrics.density / 1.5f;
	}

	/**
	 * Draws the bitmap at its own pixel size with its top-left at (x, y); uiScale is not applied
	 * here.
	 */
	private void drawIcon(Canvas canvas, Bitmap image, int x, int y) {
		tempRect.set(0, 0, image.getWidth(), image.getHeight());
		dstRect.set(x, y, image.getWidth() + x, image.getHeight() + y);
		canvas.drawBitmap(image, tempRect, dstRect, tempPaint);
	}

	/**
	 * Moves the image centre to the origin, rotates by angle, scales by uiScale, then shifts so
	 * the scaled image's top-left lands at (x, y); a 64-pixel icon with uiScale 2 is turned about
	 * the point x + 64.
	 */
	private void drawRotatedBitmap(Canvas canvas, Paint paint, Bitmap image,
			float x, float y, float angle) {
		float halfWidth = image.getWidth() / 2;
		float halfHeight = image.getHeight() / 2;
		drawMatrix.setTranslate(-halfWidth, -halfHeight);
		drawMatrix.postRotate(angle);
		drawMatrix.postScale(uiScale, uiScale);
		drawMatrix.postTranslate(x + halfWidth * uiScale, y + halfHeight
				* uiScale);
		canvas.drawBitmap(image, drawMatrix, paint);
	}

	/**
	 * Rebuilds the colour matrix from colorSaturation on every call, then draws the photo centred
	 * on the canvas; highQuality is true for the saved capture and false for on-screen frames.
	 */
	private void drawPhoto(Canvas canvas, boolean highQuality) {
		if (filterIndex == 3 || filterIndex == 4 || filterIndex == 7
				|| filterIndex == 8) {
			// colorSaturation 0..1 maps to contrast -0.25..0.25, which is a per-channel gain of
			// 0.75..1.25.
			setContrastMatrix(colorMatrix, (colorSaturation - 0.5f) * 0.5f);
		} else {
			// Below the midpoint saturation runs 0..1 linearly (0.25 gives 0.5); above it runs
			// 1..3 (0.75 gives 2, 1 gives 3), so 0.5 leaves colours unchanged.
			if (colorSaturation < 0.5f) {
				colorMatrix.setSaturation(colorSaturation * 2);
			} else {
				colorMatrix.setSaturation(1 + (colorSaturation - 0.5f) * 4);
			}
		}
		// A new filter object is made each time because the matrix values may have changed since
		// the last draw.
		colorFilter = new ColorMatrixColorFilter(colorMatrix);
		if (photo != null) {
			if (highQuality) {// 是否高质量
				photoPaint.setFilterBitmap(true);
				photoPaint.setAntiAlias(true);
			} else {
				photoPaint.setFilterBitmap(false);
				photoPaint.setAntiAlias(false);
			}
			// Order matters: centre on the origin, scale, rotate by the preview's display
			// orientation, then move to the canvas centre, so the photo turns about its own centre
			// and ends up centred in the view.
			photoMatrix.setTranslate(-photo.getWidth() / 2.0f,
					-photo.getHeight() / 2.0f);
			photoMatrix.postScale(photoScaleX, photoScaleY);
			photoMatrix.postRotate(activity.getPreview()
					.getDisplayOrientation());
			photoMatrix.postTranslate(canvas.getWidth() / 2.0f, canvas.getHeight() / 2.0f);
			photoPaint.setColorFilter(colorFilter);

			canvas.drawBitmap(photo, photoMatrix, photoPaint);

		} else {
			canvas.drawARGB(255, 0, 0, 0);
		}
	}

	// Scales each color channel around mid-gray
	private static void setContrastMatrix(ColorMatrix cm, float contrast) {
		// The offset keeps mid-gray fixed: contrast 0.25 gives c = 1.25 and o = -31.875, so a
		// channel value of 128 maps to 160 - 31.875, about 128.
		float c = contrast + 1;
		float o = 255.0f * (0.5f - 0.5f * c);
		cm.set(new float[] { c, 0, 0, 0, o, 0, c, 0, 0, o, 0, 0, c, 0, o, 0, 0,
				0, 1, 0 });
	}

	public void onCaptureDone() {

	}

	/**
	 * Computes a fill scale: the larger of the two axis fits is used for both axes, so the photo
	 * covers the whole view and overflow is cropped.
	 */
	public void setPhoto(Bitmap bitmap) {
		// At 90 or 270 degrees the bitmap is drawn rotated, so its height is fitted to the view
		// width and its width to the view height; with a 1000x1600 view and a 1280x720 bitmap this
		// gives 1000/720 ≈ 1.389 and 1600/1280 = 1.25.
		if (activity.getPreview().getDisplayOrientation() == 90
				|| activity.getPreview().getDisplayOrientation() == 270) {
			photoScaleX = getWidth() / (float) bitmap.getHeight();
			photoScaleY = getHeight() / (float) bitmap.getWidth();
		} else {
			photoScaleX = getWidth() / (float) bitmap.getWidth();
			photoScaleY = getHeight() / (float) bitmap.getHeight();
		}

		// Continuing that example, both scales become 1.389.
		if (photoScaleX > photoScaleY) {
			photoScaleY = photoScaleX;
		} else if (photoScaleX < photoScaleY) {
			photoScaleX = photoScaleY;
		}

		// Flip for front cameras
		if (activity.getPreview().isFrontFacing()) {
			// Scaling happens before rotation in drawPhoto, so when the photo is turned 90 or 270
			// degrees a Y flip is what comes out as a horizontal mirror on screen.
			if (activity.getPreview().getDisplayOrientation() == 90
					|| activity.getPreview().getDisplayOrientation() == 270) {
				photoScaleY *= -1;
			} else {
				photoScaleX *= -1;
			}
		}

		photo = bitmap;
	}

	/**
	 * One toast is reused so that a new message replaces the one showing instead of queueing.
	 */
	public void showMessage(String message, int duration) {
		if (toast != null) {
			toast.setText(message);
			toast.setDuration(duration);
			toast.show();
		} else {
			// Gravity is set only when the toast is created; later messages reuse that centred
			// toast.
			toast = Toast.makeText(activity, message, duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Also marks saved photos as present, so the gallery icon turns fully opaque without
	 * rescanning storage.
	 */
	public void playShutter() {
		SoundPlayer.playSound(R.raw.shutter, 1, 1);
		hasSavedPhotos = true;
		shutterFlashAlpha = 1.0f;
	}

	public void release() {

	}

	/**
	 * Clears the flag, then sets it if the CartoonCamera folder under external storage has any
	 * entries; listFiles returns null when the folder is missing or unreadable, and the resulting
	 * exception is caught, leaving the flag false.
	 */
	void checkSavedPhotos() {
		hasSavedPhotos = false;
		File dir;
		String path;

		try {
			path = Environment.getExternalStorageDirectory().toString();
			dir = new File(path + "/CartoonCamera/");
			if (dir.listFiles().length > 0) {
				hasSavedPhotos = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		SoundPlayer.playSound(R.raw.beep, 1, 0.2f);
		focusAlpha = 1f;
		focusSuccess = success;
	}

	@Override
	public void onDraw(Canvas canvas1) {

		double ts = System.currentTimeMillis() / 1000.0;
		double frameTime = ts - lastFrameTime;

		// Prevent skip in first frames
		if (lastFrameTime == 0) {
			frameTime = 0;
		}

		// Volume drops by 2 per second of frame time but never goes below 0.1.
		shutterVolume = (float) Math.max(shutterVolume - frameTime * 2, 0.1f);
		SoundPlayer.setVolume(shutterVolume);

		lastFrameTime = ts;

		// Each frame adds at most 0.1 seconds, so a long pause between draws does not jump the
		// elapsed time.
		elapsedTime += Math.min(frameTime, 0.1f);

		float toAngle = -OrientationListener.getTilt();

		// d is π·min(|difference|, 90)/360, at most π/4; the speed below is 10 + 800·sin(d)
		// degrees per second, about 576 for a 90-degree gap and close to 10 for a small gap.
		float d = 3.1415f * Math.min(Math.abs(tiltAngle - toAngle), 90) / 360;

		if (toAngle < tiltAngle) {
			tiltAngle -= (10 + 800 * Math.sin(d)) * frameTime;
			// Clamping to the target stops the angle from overshooting and oscillating.
			if (tiltAngle < toAngle) {
				tiltAngle = toAngle;
			}
		} else if (toAngle > tiltAngle) {
			tiltAngle += (10 + 800 * Math.sin(d)) * frameTime;
			if (tiltAngle > toAngle) {
				tiltAngle = toAngle;
			}
		}

		drawPhoto(canvas1, false);

		// Drawn as a half-transparent grey square while autofocus is running; the fade only
		// advances after it finishes.
		if (focusAlpha > 0 || activity.getPreview().isAutoFocusing()) {
			Paint paint = new Paint();
			paint.setColor(0xFF00FF00);
			if (!focusSuccess) {
				paint.setColor(0xFFFF0000);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setAlpha((int) Math.max(focusAlpha * 255, 0));

			if (activity.getPreview().isAutoFocusing()) {
				paint.setColor(0xFF888888);
				paint.setAlpha(128);
			} else {
				focusAlpha -= frameTime * 2;
			}

			Rect r = new Rect();
			int offsetX = getWidth() / 2;
			int offsetY = getHeight() / 2;
			int size = 30;
			// A 60-pixel square centred on the view.
			r.set(offsetX - size, offsetY - size, offsetX + size, offsetY + size);
			canvas1.drawRect(r, paint);
		}

		int y;
		int x;
		bitmapPaint.setAlpha(255);
		if (!hasSavedPhotos) {
			bitmapPaint.setAlpha(128);
		}

		// Baseline for the bottom icon row: the view bottom minus the icon height minus
		// densityDpi·6/17 (169 px at densityDpi 480); when not saving it is replaced below by a
		// row 10 px above the bottom.
		y = canvas1.getHeight()
				- IconBitmaps.galleryIcon.getScaledHeight(metrics)
				- metrics.densityDpi * 6 / 17;
		x = 10 + IconBitmaps.galleryIcon.getScaledWidth(metrics);

		overlayPaint.setStrokeWidth(3.0f * metrics.scaledDensity);
		overlayPaint.setAlpha(192);

		if (!activity.isSaving()) {
			y = getHeight()
					- IconBitmaps.galleryIcon.getScaledHeight(metrics) - 10;
		} else if (filterIndex > 7) {
			int ty = y
					- IconBitmaps.getProIcon.getScaledHeight(metrics)
					- metrics.densityDpi * 6 / 17;
			int tx = canvas1.getWidth() / 2 - IconBitmaps.getProIcon
					.getScaledWidth(metrics) / 2;
			canvas1.drawBitmap(IconBitmaps.getProIcon, tx, ty, bitmapPaint);
		}

		// The track runs from 60 px below the top icon to 50 px above the reserved bottom area;
		// pos puts saturation 1 at the top and 0 at the bottom, so with top 160, bottom 1000 and
		// saturation 0.25, pos = 160 + 840·0.75 = 790.
		int top = 60 + (int) (IconBitmaps.moreAppsIcon.getHeight() * uiScale);
		int bottom = canvas1.getHeight()
				- IconBitmaps.galleryIcon.getScaledHeight(metrics) - 50
				- metrics.densityDpi * 6 / 17;
		int pos = (int) (top + (bottom - top) * (1 - colorSaturation));

		overlayPaint.setColor(0x44FC9C6E);
		overlayPaint.setAlpha(64);
		tempRect.set(15, top - 5, 45, bottom + 5);
		canvas1.drawRect(tempRect, overlayPaint);

		overlayPaint.setColor(0xFF000000);
		overlayPaint.setAlpha(192);
		canvas1.drawLine(30, top, 30, bottom, overlayPaint);
		canvas1.drawLine(20, top, 40, top, overlayPaint);
		canvas1.drawLine(20, bottom, 40, bottom, overlayPaint);
		tempRect.set(22, pos - 3, 38, pos + 3);
		canvas1.drawRect(tempRect, overlayPaint);

		overlayPaint.setColor(0xFFFFFFFF);
		overlayPaint.setAlpha(192);
		canvas1.drawLine(24, pos, 36, pos, overlayPaint);

		drawIcon(canvas1, IconBitmaps.zoomInIcon, 15, top - 40);
		drawIcon(canvas1, IconBitmaps.zoomOutIcon, 15, bottom + 8);

		if (colorLabelAlpha > 0) {
			overlayPaint.setFilterBitmap(true);
			overlayPaint.setAntiAlias(true);
			overlayPaint.setColor(0xFF000000);
			overlayPaint.setAlpha((int) (128 * colorLabelAlpha));
			tempRect.set(70, pos - 15, 170, pos + 15);
			canvas1.drawRect(tempRect, overlayPaint);

			overlayPaint.setColor(0xFFFFFFFF);
			overlayPaint.setAlpha((int) (255 * colorLabelAlpha));
			overlayPaint.setTextSize(18);
			overlayPaint.setTextAlign(Paint.Align.CENTER);
			// 0.4·500 is 200, so the label reads 200·colorSaturation: 100% at neutral 0.5 and 200%
			// at the top.
			canvas1.drawText("Color " + (int) (0.4f * 500 * colorSaturation)
					+ "%", 120, pos + 6, overlayPaint);

			if (colorLabelFading) {
				colorLabelAlpha -= frameTime;
			}

			overlayPaint.setFilterBitmap(false);
			overlayPaint.setAntiAlias(false);
		}

		// The right slider has the same vertical extent, sits 30 px from the right edge and shows
		// activity.intensity.
		top = (int) (IconBitmaps.moreAppsIcon.getHeight() * uiScale) + 60;
		x = canvas1.getWidth() - 30;
		bottom = canvas1.getHeight()
				- IconBitmaps.galleryIcon.getScaledHeight(metrics) - 50
				- metrics.densityDpi * 6 / 17;
		pos = (int) (top + (bottom - top) * (1 - activity.intensity));

		overlayPaint.setColor(0x44FC9C6E);
		overlayPaint.setAlpha(64);
		tempRect.set(x - 15, top - 5, x + 15, bottom + 5);
		canvas1.drawRect(tempRect, overlayPaint);

		overlayPaint.setColor(0xFF000000);
		overlayPaint.setAlpha(192);
		canvas1.drawLine(x, top, x, bottom, overlayPaint);
		canvas1.drawLine(x - 10, top, x + 10, top, overlayPaint);
		canvas1.drawLine(x - 10, bottom, x + 10, bottom, overlayPaint);
		tempRect.set(x - 8, pos - 3, x + 8, pos + 3);
		canvas1.drawRect(tempRect, overlayPaint);

		overlayPaint.setColor(0xFFFFFFFF);
		overlayPaint.setAlpha(192);
		canvas1.drawLine(x - 6, pos, x + 6, pos, overlayPaint);

		drawIcon(canvas1, IconBitmaps.sensitivityMoreIcon, x - 15, top - 40);
		drawIcon(canvas1, IconBitmaps.sensitivityLessIcon, x - 15, bottom + 8);

		if (sensitivityLabelAlpha > 0) {
			overlayPaint.setFilterBitmap(true);
			overlayPaint.setAntiAlias(true);
			overlayPaint.setColor(0xFF000000);
			overlayPaint.setAlpha((int) (128 * sensitivityLabelAlpha));
			tempRect.set(x - 40, pos - 15, x - 160, pos + 15);
			canvas1.drawRect(tempRect, overlayPaint);

			overlayPaint.setColor(0xFFFFFFFF);
			overlayPaint.setAlpha((int) (255 * sensitivityLabelAlpha));
			overlayPaint.setTextSize(18);
			overlayPaint.setTextAlign(Paint.Align.CENTER);
			// Intensity is shown as a whole number from 0 to 100.
			canvas1.drawText("Sensitivity " + (int) (100 * activity.intensity),
					x - 100, pos + 6, overlayPaint);

			if (sensitivityLabelFading) {
				sensitivityLabelAlpha -= frameTime;
			}

			overlayPaint.setFilterBitmap(false);
			overlayPaint.setAntiAlias(false);
		}

		x = 10;

		// Bitmap filtering is turned on only when icons are actually scaled, and turned off again
		// after the row is drawn.
		if (uiScale < 1 || uiScale > 1) {
			bitmapPaint.setFilterBitmap(true);
		}

		drawRotatedBitmap(canvas1, bitmapPaint, IconBitmaps.galleryIcon, x, y,
				tiltAngle);

		// Each icon in the row advances x by its scaled width plus a 10-px gap.
		x += 10 + IconBitmaps.galleryIcon.getScaledWidth(metrics);

		bitmapPaint.setAlpha(255);

		// The flash icon takes a slot only when the flash is supported; otherwise flashOn is reset
		// so it never stays set while hidden.
		if (activity.getPreview().isFlashSupported()) {
			if (flashOn) {
				drawRotatedBitmap(canvas1, bitmapPaint, IconBitmaps.flashOnIcon,
						x, y, tiltAngle);
			} else {
				drawRotatedBitmap(canvas1, bitmapPaint,
						IconBitmaps.flashOffIcon, x, y, tiltAngle);
			}
			x += 10 + IconBitmaps.galleryIcon.getScaledWidth(metrics);
		} else {
			flashOn = false;
		}

		// The switch icon takes a slot only with more than one camera, so the focus icon's
		// position depends on both checks.
		if (activity.getPreview().getCameraCount() > 1) {
			drawRotatedBitmap(canvas1, bitmapPaint,
					IconBitmaps.switchCameraIcon, x, y, tiltAngle);

			x += 10 + IconBitmaps.galleryIcon.getScaledWidth(metrics);
		}

		drawRotatedBitmap(canvas1, bitmapPaint, IconBitmaps.focusIcon, x, y,
				tiltAngle);

		// The save icon is aligned to the right edge, independent of the left-hand icons.
		x = canvas1.getWidth() - 10
				- (10 + IconBitmaps.galleryIcon.getScaledWidth(metrics));

		drawRotatedBitmap(canvas1, bitmapPaint, IconBitmaps.saveIcon, x, y,
				tiltAngle);

		if (uiScale < 1 || uiScale > 1) {
			bitmapPaint.setFilterBitmap(false);
		}
		// Both corner icons are scaled by uiScale and placed 10 px from the top, one in each
		// corner.
		if (activity.isSaving()) {
			tempRect.set(0, 0, IconBitmaps.moreAppsIcon.getWidth(),
					IconBitmaps.moreAppsIcon.getHeight());
			int w = (int) (IconBitmaps.moreAppsIcon.getWidth() * uiScale);
			int h = (int) (IconBitmaps.moreAppsIcon.getHeight() * uiScale);
			dstRect.set(canvas1.getWidth() - 10 - w, 10,
					canvas1.getWidth() - 10, 10 + h);
			canvas1.drawBitmap(IconBitmaps.moreAppsIcon, tempRect, dstRect,
					bitmapPaint);

			tempRect.set(0, 0, IconBitmaps.adFreeIcon.getWidth(),
					IconBitmaps.adFreeIcon.getHeight());
			w = (int) (IconBitmaps.adFreeIcon.getWidth() * uiScale);
			h = (int) (IconBitmaps.adFreeIcon.getHeight() * uiScale);
			dstRect.set(10, 10, 10 + w, 10 + h);
			canvas1.drawBitmap(IconBitmaps.adFreeIcon, tempRect, dstRect,
					bitmapPaint);
		}

		super.onDraw(canvas1);

		// Stored after drawing so slider drags can throttle their redraw requests.
		lastInvalidateTime = System.currentTimeMillis();

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Let the slider labels fade out once the finger is lifted
		if (event.getAction() == MotionEvent.ACTION_UP) {
			colorLabelFading = true;
			sensitivityLabelFading = true;
		}

		boolean result = false;

		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE) {
            {//处理颜色调整
                int top = 60
                        + (int) (IconBitmaps.adFreeIcon.getHeight() * uiScale);
                int bottom = getHeight()
                        - IconBitmaps.galleryIcon.getScaledHeight(metrics)
                        - 50 - metrics.densityDpi * 6 / 17;
                // The left slider accepts touches left of x = 70 and up to 10 px beyond either end
                // of the track.
                if ((event.getX() < 70) && (event.getY() > top - 10)
                        && (event.getY() < bottom + 10)) {
                    // Inverts the draw mapping and clamps to 0..1: with top 160 and bottom 1000, a
                    // touch at y = 370 gives 210/840 = 0.25 and a saturation of 0.75.
                    int pos = (int) event.getY() - top;
                    float maxHeight = bottom - top;
                    float sat = pos / maxHeight;

                    colorSaturation = 1 - Math.min(Math.max(sat, 0), 1);

                    // Redraws are requested only when more than 150 ms have passed since the last
                    // draw.
                    if (System.currentTimeMillis() - lastInvalidateTime > 150) {
                        postInvalidate();
                    }

                    result = true;

                    // Pins the label fully visible until ACTION_UP lets it fade.
                    colorLabelAlpha = 1;
                    colorLabelFading = false;
                }
            }

            {//处理夸张度调整
                int top = (int) (IconBitmaps.moreAppsIcon.getHeight() * uiScale) + 60;
                int x = getWidth() - 30;
                int bottom = getHeight()
                        - IconBitmaps.galleryIcon.getScaledHeight(metrics) - 50
                        - metrics.densityDpi * 6 / 17;
                // The right slider accepts touches within 40 px of its track, i.e. right of width
                // - 70.
                if ((event.getX() > x - 40) && (event.getY() > top - 10)
                        && (event.getY() < bottom + 10)) {
                    int pos = (int) event.getY() - top;
                    float maxHeight = bottom - top;
                    float sat = pos / maxHeight;

                    // Writes the activity's intensity directly; onDraw reads it back for the right
                    // slider.
                    activity.intensity = 1 - Math.min(Math.max(sat, 0), 1);

                    result = true;

                    if (System.currentTimeMillis() - lastInvalidateTime > 150) {
                        postInvalidate();
                    }

                    sensitivityLabelAlpha = 1;
                    sensitivityLabelFading = false;
                }
            }
		}

		if ((event.getAction() == MotionEvent.ACTION_POINTER_DOWN)
				|| (event.getAction() == MotionEvent.ACTION_DOWN)
				|| (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)) {

            int x = (int) event.getX();
            int y = (int) event.getY();
            int iconTrueWidth =  (int) (IconBitmaps.adFreeIcon.getWidth() * uiScale);
            int iconTrueHeight = (int) (IconBitmaps.adFreeIcon.getHeight() * uiScale);
            int moreiconTrueWidth =  (int) (IconBitmaps.moreAppsIcon.getWidth() * uiScale);
            int moreiconTrueHeight = (int) (IconBitmaps.moreAppsIcon.getHeight() * uiScale);
            // With several pointers down, the second pointer's coordinates are used for the icon
            // tests.
            if(event.getPointerCount() > 1){
                x = (int)event.getX(1);
                y = (int)event.getY(1);
            }
			// Hit area for the top-right corner icon, extended by 20 px.
			if (activity.isSaving()
					&& (x > getWidth() - moreiconTrueWidth - 20)
                    && (y < moreiconTrueHeight + 20)) {
				moreDialog = new Dialog(activity);
				moreDialog.setContentView(R.layout.about);
				moreDialog.setTitle("More");
				ListView listView = moreDialog.findViewById(R.id.morelist);
				List<AboutItem> items = new ArrayList<AboutItem>();
				items.add(new AboutItem(R.drawable.icon_moreapps, "More apps",
						"Find more cool apps and games developed by Northwind Studio"));
				items.add(new AboutItem(R.drawable.icon_share, "Share",
						"Share " + activity.getAppName()
								+ " with your friends"));
				items.add(new AboutItem(R.drawable.icon_facebook,
						"Northwind Studio at Facebook",
						"Stay tuned for all new cool releases and updates in Facebook"));
				items.add(new AboutItem(R.drawable.icon_twitter,
						"Northwind Studio at Twitter",
						"Follow all new cool releases and updates in Twitter"));
				items.add(new AboutItem(R.drawable.icon_google_plus,
						"Northwind Studio at Google+",
						"Stay tuned for all new releases and updates in Google+"));
				AboutAdapter adapter = new AboutAdapter(activity,
						R.layout.about_listitem, items);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new MoreItemClickListener(this));
				moreDialog.show();
				result = true;
			}

			// This test uses the first pointer's coordinates and returns immediately, so later
			// icon tests and autofocus are skipped.
			if (activity.isSaving() && (event.getX() < 10 + iconTrueWidth + 10)
					&& (event.getY() < 10 + iconTrueHeight + 10)) {
				activity.offerProVersion("Thank you for considering the pro version.");
				return true;
			}

			// x2 and y2 step through the same slots as the bottom row in onDraw; sz is one slot
			// width.
			int x2 = 10;
			int y2 = getHeight()
					- IconBitmaps.galleryIcon.getScaledHeight(metrics)
					- metrics.densityDpi * 6 / 17;
			int sz = 10 + IconBitmaps.galleryIcon.getScaledWidth(metrics);

			if (!activity.isSaving()) {
				y2 = getHeight()
						- IconBitmaps.galleryIcon.getScaledHeight(metrics);
			}

			// Rescans storage before launching, in case photos were removed, and then opens the
			// first entry listFiles returns.
			if (hasSavedPhotos && (x > x2) && (y > y2 - 10)
					&& (x < x2 + 20 + IconBitmaps.galleryIcon.getScaledWidth(metrics))
					&& (y < y2 + 10 + IconBitmaps.galleryIcon.getScaledHeight(metrics))) {
				String path;

				checkSavedPhotos();

				if (!hasSavedPhotos) {
					return false;
				}

				path = Environment.getExternalStorageDirectory().toString();
				File dir = new File(path + "/CartoonCamera/");

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://"
						+ dir.listFiles()[0].getAbsolutePath()), "image/*");
				activity.startActivity(intent);
				result = true;
			}

			x2 += sz + 10;

			if (activity.getPreview().isFlashSupported()) {
				if ((x > x2 - 10) && (y > y2 - 10)
						&& (x < x2 + 10 + IconBitmaps.galleryIcon
								.getScaledWidth(metrics))
						&& (y < y2 + 10 + IconBitmaps.galleryIcon
								.getScaledHeight(metrics))) {
					// Toggles between the "off" and "torch" modes; flashOn changes only when the
					// preview accepts the mode.
					String mode = flashOn ? "off" : "torch";
					boolean success = activity.getPreview().setFlashMode(mode);
					if (success) {
						flashOn = !flashOn;
					} else {
						Toast.makeText(activity,
								"Error: Unable to control flash",
								Toast.LENGTH_SHORT).show();
					}
					result = true;
				}
				x2 += sz;
			}

			// 处理切换摄像头
			if (activity.getPreview().getCameraCount() > 1) {
				// locked blocks both camera switching and filter changes.
				if (!locked && (x > x2 - 10) && (y > y2 - 10)
						&& (x < x2 + 10 + IconBitmaps.galleryIcon.getScaledWidth(metrics))
						&& (y < y2 + 10 + IconBitmaps.galleryIcon.getScaledHeight(metrics))) {
					boolean success = activity.getPreview().switchCamera();
					if (success) {
						showMessage("Camera switched", Toast.LENGTH_SHORT);
					} else {
						showMessage("切换失败，只有一个摄像头", Toast.LENGTH_SHORT);
					}
					result = true;
				}
				x2 += sz;
			}

			// 切换滤镜
			if (!locked && (x > x2 - 10) && (y > y2 - 10)
					&& (x < x2 + 10 + IconBitmaps.galleryIcon.getScaledWidth(metrics))
					&& (y < y2 + 10 + IconBitmaps.galleryIcon.getScaledHeight(metrics))) {
				// Wraps from 11 back to 0; the message shows the new filter's name.
				filterIndex++;
				if (filterIndex > 11) {
					filterIndex = 0;
				}

				switch (filterIndex) {
				case 0:
					showMessage("卡通效果", Toast.LENGTH_SHORT);
					break;
				case 1:
					showMessage("彩绘风格", Toast.LENGTH_SHORT);
					break;
				case 2:
					showMessage("棕褐色色调", Toast.LENGTH_SHORT);
					break;
				case 3:
					showMessage("粉笔素描", Toast.LENGTH_SHORT);
					break;
				case 4:
					showMessage("炭笔素描", Toast.LENGTH_SHORT);
					break;
				case 5:
					showMessage("彩色边缘", Toast.LENGTH_SHORT);
					break;
				case 6:
					showMessage("阴影线", Toast.LENGTH_SHORT);
					break;
				case 7:
					showMessage("铅笔素描", Toast.LENGTH_SHORT);
					break;
				case 8:
					showMessage("铅笔素描(平滑)", Toast.LENGTH_SHORT);
					break;
				case 9:
					showMessage("彩色铅笔素描", Toast.LENGTH_SHORT);
					break;
				case 10:
					showMessage("水彩画纸", Toast.LENGTH_SHORT);
					break;
				case 11:
					showMessage("深色铅笔", Toast.LENGTH_SHORT);
					break;
				default:
					break;
				}
				result = true;
			}

			// 处理拍照
			x2 = getWidth() - 10 - sz;

			if ((x > x2 - 10) && (y > y2 - 10)
					&& (x < x2 + 10 + IconBitmaps.galleryIcon.getScaledWidth(metrics))
					&& (y < y2 + 10 + IconBitmaps.galleryIcon.getScaledHeight(metrics))) {
				// While saving, filters above 7 show the pro offer instead of capturing.
				if (activity.isSaving() && filterIndex > 7) {
					activity.offerProVersion("This filter is available only in the pro version.");
				} else {
					// Renders the photo off-screen at view size in high quality and recycles it
					// once saveBitmap returns, so saving has to finish with the bitmap before
					// returning.
					Bitmap bitmap = Bitmap.createBitmap(getWidth(),
							getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas1 = new Canvas(bitmap);
					drawPhoto(canvas1, true);
					boolean success = activity.saveBitmap(bitmap);
					if (success) {
						showMessage("保存完成", Toast.LENGTH_SHORT);
					}
					bitmap.recycle();
				}

				result = true;
			}

			// Hit area for the pro icon drawn above the bottom row.
			if (activity.isSaving() && filterIndex > 7) {
				int top = y2
						- IconBitmaps.getProIcon.getScaledHeight(metrics)
						- metrics.densityDpi * 6 / 17;
				int left = getWidth() / 2
						- IconBitmaps.getProIcon.getScaledWidth(metrics) / 2;
				int bottom = y2 - metrics.densityDpi * 6 / 17;
				int right = getWidth() / 2
						+ IconBitmaps.getProIcon.getScaledWidth(metrics) / 2;

				if ((x > left) && (x < right) && (y > top) && (y < bottom)) {
					activity.offerProVersion("This filter is available only in the pro version.");
					result = true;
				}
			}

			// A press that hit no control starts autofocus, and onAutoFocus reports back to this
			// view.
			if (!result) {
				activity.getPreview().autoFocus(this);
			}

			return true;
		}

		// Drag flags are cleared on lift.
		if ((event.getAction() == MotionEvent.ACTION_UP)) {
			dragActive = false;
			dragging = false;
		}

		return false;
	}
}
