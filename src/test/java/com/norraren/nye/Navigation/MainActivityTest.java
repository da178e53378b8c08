/*
 * Robolectric tests of the camera screen, MainActivity. Each test starts from CameraScreen.reset
 * and usually registers a back camera at id 0 and a front camera at id 1. Frames fed through
 * CameraScreen drive the colour bar, names and capture button. Clicks and synthetic touches drive
 * the flash, switch, more and zoom controls, and accelerometer events sent through the shadow
 * SensorManager drive the icon rotation. Camera state is read back through CameraPreview.mCamera
 * and ShadowCamera, so assertions only see the camera that is currently open.
 */
package com.norraren.nye.Navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norraren.nye.CameraScreen;
import com.norraren.nye.Camera.CameraPreview;
import com.norraren.nye.R;
import com.norraren.nye.Utils.PersistenceUtils;
import com.norraren.nye.stubs.ZoomShadowCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final int BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
	private static final int FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

	/**
	 * The application context, used for resources, the package manager and system services.
	 */
	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		CameraScreen.reset();
	}

	private MainActivity start() {
		CameraScreen.addCameras(BACK, FRONT);
		return CameraScreen.start().get();
	}

	private void touch(View v, int action, float y) {
		// Down time is 0 and x is the horizontal centre. Callers choose y, which is what the zoom
		// bar reads.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, y, 0));
	}

	private int barColor(Activity a) {
		return ((ColorDrawable) a.findViewById(R.id.rlColorBg).getBackground()).getColor();
	}

	/**
	 * A tolerance of 3 per channel absorbs rounding in CameraScreen.feed's RGB to NV21 conversion
	 * and in the conversion back.
	 */
	private void assertNear(int expected, int actual) {
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) <= 3
				&& Math.abs(Color.green(expected) - Color.green(actual)) <= 3
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3);
	}

	@Test
	public void opensTheBackCameraWithThePreviewSizedFromTheNearestSize() {
		MainActivity a = start();

		// Id 0 is the back camera that start registers first.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		Camera.Size size = CameraPreview.mCamera.getParameters().getPreviewSize();
		assertEquals(640, size.width);
		assertEquals(480, size.height);
		FrameLayout preview = (FrameLayout) a.findViewById(R.id.camera_preview);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, preview.getLayoutParams().width);
		// The height is the width scaled by 640/480 because the preview is shown at 90 degrees, so
		// the 640 side runs down the screen. The int cast truncates.
		assertEquals((int) (width * 640f / 480f), preview.getLayoutParams().height);
		assertTrue(shadowOf(CameraPreview.mCamera).isPreviewing());
		assertEquals(90, shadowOf(CameraPreview.mCamera).getDisplayOrientation());
	}

	@Test
	public void withoutACameraToastsAndFinishes() {
		// No cameras are registered and only create runs, so the activity has nothing to open.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).create().get();

		assertEquals("The camera is not available", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void namesTheColourOfEachFrame() {
		MainActivity a = start();
		TextView name = (TextView) a.findViewById(R.id.frameColor);
		ImageButton capture = (ImageButton) a.findViewById(R.id.btCapture);

		CameraScreen.feed(0xFF1E90FF);
		assertNear(0xFF1E90FF, barColor(a));
		// The bar shows the simple name, Blue. The exact Dodger blue appears only under more. The
		// dark bar gets white text and the light yellow one black.
		assertEquals("Blue", name.getText().toString());
		assertEquals(Color.WHITE, name.getCurrentTextColor());
		// The capture button's drawable is filled with the bar's colour.
		assertEquals(barColor(a), ((GradientDrawable) capture.getDrawable()).getColor().getDefaultColor());

		CameraScreen.feed(0xFFFFFF00);
		assertNear(0xFFFFFF00, barColor(a));
		assertEquals("Yellow", name.getText().toString());
		assertEquals(Color.BLACK, name.getCurrentTextColor());

		CameraScreen.feed(0xFF808080);
		// Neutral gray gets Gray rather than a hue name.
		assertEquals("Gray", name.getText().toString());
	}

	@Test
	public void moreShowsAndHidesTheExactName() {
		MainActivity a = start();
		View more = a.findViewById(R.id.btMore);
		TextView info = (TextView) a.findViewById(R.id.tvMore);

		// More is opened before any frame arrives, so the next frame fills in the exact name.
		more.performClick();
		CameraScreen.feed(0xFF1E90FF);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals("Dodger blue", info.getText().toString());
		assertEquals(180f, more.getRotation(), 0f);

		more.performClick();
		assertEquals(View.GONE, info.getVisibility());
		assertEquals(0f, more.getRotation(), 0f);
	}

	@Test
	public void captureSavesTheColourShownAndShrinksThePointerWhileHeld() {
		MainActivity a = start();
		View capture = a.findViewById(R.id.btCapture);
		View pointer = a.findViewById(R.id.ivPointer);
		CameraScreen.feed(0xFF1E90FF);

		// The pointer shrinks while capture is held and returns to normal size after release.
		touch(capture, MotionEvent.ACTION_DOWN, capture.getHeight() / 2f);
		assertEquals(context.getResources().getDimensionPixelSize(R.dimen.pointer_small), pointer.getLayoutParams().width);
		touch(capture, MotionEvent.ACTION_UP, capture.getHeight() / 2f);
		// Lets work posted on release run before the pointer and the saved list are checked.
		ShadowLooper.idleMainLooper();
		assertEquals(context.getResources().getDimensionPixelSize(R.dimen.pointer_normal), pointer.getLayoutParams().width);

		assertEquals(1, PersistenceUtils.getColorList(a).size());
		// The saved value equals the bar colour exactly, so no tolerance is needed here.
		assertEquals(barColor(a), PersistenceUtils.getColorList(a).get(0).getColor());
	}

	@Test
	public void flashTogglesTheTorchAndItsBackground() {
		// Set before start so the activity sees the feature while starting.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		MainActivity a = start();
		View flash = a.findViewById(R.id.btFlash);
		assertEquals(View.VISIBLE, flash.getVisibility());

		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, CameraPreview.mCamera.getParameters().getFlashMode());
		// The background resource alternates between button_light when on and custom_button when
		// off.
		assertEquals(R.drawable.button_light, shadowOf(flash.getBackground()).getCreatedFromResId());

		flash.performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, CameraPreview.mCamera.getParameters().getFlashMode());
		assertEquals(R.drawable.custom_button, shadowOf(flash.getBackground()).getCreatedFromResId());
	}

	@Test
	public void flashIsHiddenWithoutAFlash() {
		MainActivity a = start();

		assertEquals(View.GONE, a.findViewById(R.id.btFlash).getVisibility());
	}

	@Test
	public void switchOpensTheCameraOfTheOtherFacing() {
		// With BACK, FRONT, BACK, switching from id 0 opens id 1, and switching back opens id 0
		// rather than id 2.
		CameraScreen.addCameras(BACK, FRONT, BACK);
		MainActivity a = CameraScreen.start().get();
		Camera back = CameraPreview.mCamera;

		a.findViewById(R.id.btSwitch).performClick();
		// The previous camera is released before the other one is opened.
		assertTrue(shadowOf(back).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(CameraPreview.mCamera).isPreviewing());

		a.findViewById(R.id.btSwitch).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
	}

	@Test
	public void touchingTheZoomBarZoomsTheCamera() {
		MainActivity a = start();
		SeekBar zoom = (SeekBar) a.findViewById(R.id.seekBar1);
		assertEquals(10, zoom.getMax());

		// With max 10, y at 0.3 of the height gives 10 - 3 = 7 in VerticalSeekBar, and the
		// camera's zoom follows the progress.
		touch(zoom, MotionEvent.ACTION_DOWN, zoom.getHeight() * 0.3f);
		assertEquals(7, zoom.getProgress());
		assertEquals(7, CameraPreview.mCamera.getParameters().getZoom());

		// y at the very bottom gives 10 - 10 = 0.
		touch(zoom, MotionEvent.ACTION_MOVE, zoom.getHeight());
		assertEquals(0, zoom.getProgress());
		assertEquals(0, CameraPreview.mCamera.getParameters().getZoom());
	}

	@Test
	public void zoomIsHiddenWithoutZoom() {
		// Set before start; CameraScreen.reset restores 10 for the next test.
		ZoomShadowCamera.maxZoom = 0;
		MainActivity a = start();

		assertEquals(View.GONE, a.findViewById(R.id.seekBar1).getVisibility());
	}

	/**
	 * Adds the accelerometer only if it is missing, so repeated calls do not register a second
	 * one.
	 */
	private ShadowSensorManager sensors() {
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(manager);
		if (manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		return shadow;
	}

	private void tilt(float x, float y) {
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, y, 0 }).build());
	}

	@Test
	public void orientationTurnsTheIcons() {
		// The accelerometer must exist before start so the activity can register a listener for
		// it.
		sensors();
		MainActivity a = start();
		View flash = a.findViewById(R.id.btFlash);
		View switchButton = a.findViewById(R.id.btSwitch);

		// Gravity along negative x turns the icons to 270 degrees and along positive x to 90.
		// Gravity along y turns them back to 0.
		tilt(-9.8f, 0);
		assertEquals(270f, flash.getRotation(), 0f);
		assertEquals(270f, switchButton.getRotation(), 0f);
		tilt(9.8f, 0);
		assertEquals(90f, flash.getRotation(), 0f);
		tilt(0, 9.8f);
		assertEquals(0f, switchButton.getRotation(), 0f);
	}

	@Test
	public void pauseAndResumeStopAndRestartTheOrientationListener() {
		ShadowSensorManager sensors = sensors();
		CameraScreen.addCameras(BACK, FRONT);
		ActivityController<MainActivity> controller = CameraScreen.start();
		assertFalse(sensors.getListeners().isEmpty());

		// Pausing unregisters the sensor listener and resuming registers it again.
		controller.pause();
		assertTrue(sensors.getListeners().isEmpty());
		controller.resume();
		assertFalse(sensors.getListeners().isEmpty());
	}
}
