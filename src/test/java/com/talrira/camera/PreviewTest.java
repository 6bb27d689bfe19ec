/*
 * Drives the camera controls through Phone: the flash button with and without a torch mode, the
 * switch to the mirrored front camera, a tap that starts autofocus until the camera answers, and
 * the accelerometer turning the icons. Each test starts a fresh activity with one back and one
 * front camera.
 */
package com.talrira.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.umob.cartooncamcy.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewTest {
	@Test
	public void flashButtonTurnsTheTorchOnAndOff() {
		CameraActivity activity = Phone.start().get();
		CameraView view = Phone.view(activity);
		Camera camera = activity.getPreview().camera;
		// The supported modes are set on the shadow of the open camera's parameters, and
		// setFlashMode reads them from there.
		shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");

		// Slot 1 of the bottom row is the flash button.
		Phone.pressRow(view, 1);
		assertEquals("torch", camera.getParameters().getFlashMode());
		Phone.pressRow(view, 1);
		assertEquals("off", camera.getParameters().getFlashMode());

		// A flash that cannot stay lit
		shadowOf(camera.getParameters()).setSupportedFlashModes("off", "on");
		// Without "torch" setFlashMode answers false, so the mode stays "off" and an error toast
		// shows.
		Phone.pressRow(view, 1);
		assertEquals("off", camera.getParameters().getFlashMode());
		assertEquals("Error: Unable to control flash", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchButtonOpensTheFrontCameraMirrored() {
		CameraActivity activity = Phone.start().get();
		CameraView view = Phone.view(activity);
		Camera back = activity.getPreview().camera;
		// The view sets its photo scale only once a frame has been drawn.
		Phone.frame(activity, Phone.frame(false));
		assertTrue(view.photoScaleY > 0);

		// Slot 2 is the switch button; the back camera is released before camera 1 is opened.
		Phone.pressRow(view, 2);
		assertEquals("Camera switched", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(back).isReleased());
		assertNotSame(back, activity.getPreview().camera);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Phone.frame(activity, Phone.frame(false));
		// The front camera reports 270, and (360 - 270) % 360 = 90.
		assertEquals(90, activity.getPreview().getDisplayOrientation());
		// A negative y scale mirrors the front camera's picture.
		assertTrue(view.photoScaleY < 0);
	}

	@Test
	public void tapOnNoControlFocusesAndTheAnswerEndsIt() {
		CameraActivity activity = Phone.start().get();
		CameraView view = Phone.view(activity);
		ShadowSoundPool sounds = Phone.sounds();
		Camera camera = activity.getPreview().camera;

		// The centre of the screen holds no control, so the press asks the camera to focus.
		Phone.press(view, view.getWidth() / 2f, view.getHeight() / 2f);
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		assertTrue(activity.getPreview().isAutoFocusing());

		// A failed answer ends the focusing, records the failure, shows the focus mark at full
		// alpha and plays the beep.
		shadowOf(camera).invokeAutoFocusCallback(false, camera);
		assertFalse(activity.getPreview().isAutoFocusing());
		assertFalse(view.focusSuccess);
		assertEquals(1f, view.focusAlpha, 0);
		assertTrue(sounds.wasResourcePlayed(R.raw.beep));
	}

	@Test
	public void turningThePhoneTurnsTheIconsTheShortWay() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSensors = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor is added before the start, so the listener finds an accelerometer when
		// onResume enables it.
		shadowSensors.addSensor(accelerometer);
		Phone.start();

		// Gravity along the phone's x axis: turned onto its left side, then its right.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { -9.8f, 0, 0 }).build());
		assertEquals(90, OrientationListener.getTilt(), 0);
		// Lying flat, the phone gives no orientation and the icons stay.
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0, 0, 9.8f }).build());
		assertEquals(90, OrientationListener.getTilt(), 0);
		shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 9.8f, 1, 0 }).build());
		// x = 9.8 and y = 1 give an orientation of about 276 degrees, and (276 + 45) / 90 = 3, so
		// the tilt is -90, the short way.
		assertEquals(-90, OrientationListener.getTilt(), 0);
	}
}
