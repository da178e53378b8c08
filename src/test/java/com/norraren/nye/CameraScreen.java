/*
 * Test helpers that play the device for MainActivity's camera screen under Robolectric. The
 * expected order is reset, addCameras, start, then feed. feed reads CameraPreview.mCamera, which
 * only exists once start has opened a camera, and reset clears the static camera state left by
 * earlier tests.
 */
package com.norraren.nye;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.norraren.nye.Camera.CameraPreview;
import com.norraren.nye.Navigation.MainActivity;
import com.norraren.nye.stubs.ZoomShadowCamera;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the device's part for the camera screen: its cameras, the preview surface and the frames.
 */
public class CameraScreen {

	/** Forgets the cameras and the state that CameraPreview keeps in static fields. */
	public static void reset() {
		CameraPreview.mCamera = null;
		CameraPreview.flashEnabled = false;
		ShadowCamera.clearCameraInfo();
		// Restores 10 after tests that set maxZoom before starting, such as the one that hides the
		// zoom bar.
		ZoomShadowCamera.maxZoom = 10;
	}

	/** Registers one camera per facing given, with ids in that order. */
	public static void addCameras(int... facings) {
		// Ids follow argument order: addCameras(BACK, FRONT) gives the back camera id 0 and the
		// front camera id 1.
		for (int id = 0; id < facings.length; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = facings[id];
			ShadowCamera.addCameraInfo(id, info);
		}
	}

	/** Builds MainActivity and delivers the preview surface's created and changed callbacks. */
	public static ActivityController<MainActivity> start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		FrameLayout preview = (FrameLayout) controller.get().findViewById(R.id.camera_preview);
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) preview.getChildAt(0)).getFakeSurfaceHolder();
		// setup alone does not create the fake surface, so created is sent by hand before changed,
		// as a device would.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(0, preview.getWidth(), preview.getHeight());
		return controller;
	}

	/** Feeds the open camera one NV21 preview frame of a single colour, at its preview size. */
	public static void feed(int rgb) {
		Camera.Size size = CameraPreview.mCamera.getParameters().getPreviewSize();
		int r = Color.red(rgb), g = Color.green(rgb), b = Color.blue(rgb);
		// Full-range YCbCr, the inverse of JpegShadowYuvImage's decode. Example 0xFF1E90FF: y 123,
		// cb 203, cr 63. Casts above 127 wrap to negative bytes but keep the same bits.
		byte y = (byte) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
		byte cb = (byte) Math.round(128 - 0.168736 * r - 0.331264 * g + 0.5 * b);
		byte cr = (byte) Math.round(128 + 0.5 * r - 0.418688 * g - 0.081312 * b);
		int pixels = size.width * size.height;
		byte[] frame = new byte[pixels * 3 / 2];
		for (int i = 0; i < frame.length; i++) {
			// NV21 puts pixels bytes of Y first, then V,U pairs, so even offsets after the Y plane
			// take cr. At 640x480 the frame is 460800 bytes.
			frame[i] = i < pixels ? y : (i - pixels) % 2 == 0 ? cr : cb;
		}
		shadowOf(CameraPreview.mCamera).invokePreviewCallback(frame);
	}
}
