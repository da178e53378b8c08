/*
 * Runs a full-screen camera screen that names the color under the pointer and lets the user save
 * it. onCreate opens the back camera, sizes the preview frame to the chosen preview size's shape,
 * hands the camera to a CameraPreview attached to a new SurfaceView, and wires the zoom bar,
 * flash, switch, gallery, info and capture buttons. CameraPreview reports colors back through
 * onGetColor, which repaints the capture button, the color strip and the name labels. The capture
 * button then stores the strip's background color through PersistenceUtils. If no camera opens,
 * the activity shows a toast and finishes instead.
 */
package com.norraren.nye.Navigation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norraren.nye.Camera.CameraPreview;
import com.norraren.nye.Components.VerticalSeekBar;
import com.norraren.nye.EyedColor;
import com.norraren.nye.R;
import com.norraren.nye.Utils.AMColorUtils;
import com.norraren.nye.Utils.PersistenceUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class MainActivity extends Activity implements CameraPreview.ColorCallback {

	public static int MODE = 0;
	public static final int MODE_QUADRE = 0;
	public static final int MODE_RETRAT = 1;
	public static final int MODE_GALLERY = 2;

	double freqAnt = 0;
	/**
	 * Set true on resume and on result code 1, and false on pause and on back press.
	 */
	boolean camEnabled = true;
	boolean capture = false;
	boolean firstTouch = true;
	boolean animEnabled = false;

	private TextView mColorTextView;
	private TextView mInfoTextView;
	private ImageButton mCaptureButton;
	private FrameLayout mainLayout;
	private ImageButton mFlashButton;
	private ImageButton mSwitchButton;
	private ImageView mPointerImage;
	private RelativeLayout mColorLayout;
	private SeekBar mZoomBar;

	private AdView adView;

	private OrientationEventListener mOrientationListener;

	private CameraPreview camPreview;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Must come before setContentView below, because Android throws if a window feature is
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.c_preview);

		// Admob Banner
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		mainLayout = (FrameLayout) findViewById(R.id.camera_preview);

		mColorTextView = (TextView) findViewById(R.id.frameColor);

		mCaptureButton = (ImageButton) findViewById(R.id.btCapture);

		mColorLayout = (RelativeLayout) findViewById(R.id.rlColorBg);

		// Null when no camera can be opened, so everything that needs the camera is set up only
		// inside the branch below.
		final Camera cam = getCameraInstance(Camera.CameraInfo.CAMERA_FACING_BACK);

		if (cam != null) {

			Camera.Parameters parameters = cam.getParameters();

			// get display dimensions
			DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
			int wDisplay = dm.widthPixels;

			// Picks the supported preview size closest to 640x480 in shape and height; see
			// getOptimalPreviewSize.
			Camera.Size available_size = getOptimalPreviewSize(
					parameters.getSupportedPreviewSizes(), 640, 480);

			// get preview height in relation to width
			float wd = wDisplay;
			float hd = 0;

			// Frame width over height, multiplied by the display width to get the preview height.
			// For example, 640x480 gives 1.333, so a 1080-pixel-wide display gets a
			// 1440-pixel-tall preview frame.
			float ratio = ((float) available_size.width / (float) available_size.height);

			if (ratio != 1.0f) {
				hd = ((wDisplay * ratio));
			} else {
				hd = wDisplay;
			}

			// resize layout to keep video ratio
			ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
			// Resizing the container to the camera's ratio keeps the preview from being stretched.
			params.height = (int) hd;
			params.width = (int) wd;

			mainLayout.setLayoutParams(params);

			// Create the Preview view and set it as the content of the Activity
			SurfaceView surface = new SurfaceView(this);
			SurfaceHolder holder = surface.getHolder();

			// CameraPreview gets the opened camera plus the chosen size and facing; registering
			// this activity as its listener routes color results to onGetColor.
			camPreview = new CameraPreview(this, available_size.width,
					available_size.height, cam,
					Camera.CameraInfo.CAMERA_FACING_BACK);

			camPreview.setListener(this);

			// The preview learns through the holder callback when the surface is created, changed
			// and destroyed, so those events only arrive once the SurfaceView is added to the
			// layout.
			holder.addCallback(camPreview);
			// deprecated setting
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mainLayout.addView(surface);

			mInfoTextView = (TextView) findViewById(R.id.tvMore);
			mFlashButton = (ImageButton) findViewById(R.id.btFlash);
			mSwitchButton = (ImageButton) findViewById(R.id.btSwitch);
			mPointerImage = (ImageView) findViewById(R.id.ivPointer);

			mZoomBar = (VerticalSeekBar) findViewById(R.id.seekBar1);

			// If zoom is supported
			if (parameters.isZoomSupported()) {

				// Get the max zoom possible
				int max = parameters.getMaxZoom();
				// Progress runs from 0 to the camera's maximum zoom index, so each seek-bar step
				// maps straight to one zoom level passed to setZoom.
				mZoomBar.setMax(max);

				mZoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						setZoom(progress);

					}
				});

			} else {

				// Without zoom support the bar is hidden and never gets a listener.
				mZoomBar.setVisibility(View.GONE);

			}

			ImageButton btGallery = (ImageButton) findViewById(R.id.btGallery);

			btGallery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Restores the flash button's off background, then opens the gallery with a
					// flip transition.
					mFlashButton.setBackgroundResource(R.drawable.custom_button);
					Intent i = new Intent(MainActivity.this,
							GalleryActivity.class);

					startActivity(i);
					overridePendingTransition(R.anim.flip_in, R.anim.flip_out);

				}

			});

			ImageButton btMore = (ImageButton) findViewById(R.id.btMore);

			btMore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					toggleMore(v);

				}
			});

			mSwitchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					switchCamera();

				}
			});

			if (!getApplicationContext().getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {

				// The flash listener below is still attached, but a hidden button cannot be
				// tapped.
				mFlashButton.setVisibility(View.GONE);
			}

			mFlashButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					toggleFlash();

				}
			});

			mCaptureButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// onGetColor sets this strip's background with setBackgroundColor, so it is
					// read back as a ColorDrawable, and its color is saved as the newest history
					// entry.
					ColorDrawable color = (ColorDrawable) mColorLayout
							.getBackground();

					PersistenceUtils.addColor(MainActivity.this,
							color.getColor());

				}
			});

			mCaptureButton.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Shrinks the pointer while the button is held and restores it on release.
					// Returning false leaves the event unconsumed, so the click listener above
					// still fires and saves the color.
					if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
						mPointerImage.getLayoutParams().width = getResources()
								.getDimensionPixelSize(R.dimen.pointer_small);
					} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {

						mPointerImage.getLayoutParams().width = getResources()
								.getDimensionPixelSize(R.dimen.pointer_normal);

					}

					return false;
				}
			});

			mOrientationListener = new OrientationEventListener(this,
					SensorManager.SENSOR_DELAY_UI) {
				@Override
				public void onOrientationChanged(int orientation) {

					// Angles are degrees from the device's natural orientation. Only the bands
					// near 0, 90 and 270 change the rotation, turning the icons opposite to the
					// device (90 gives 270). Readings in between or near 180 leave the last
					// rotation in place. An unknown reading of -1 falls into the first band and
					// resets the rotation to 0.
					if (orientation > 340 || orientation < 20) {

						mFlashButton.setRotation(0);
						mSwitchButton.setRotation(0);

					} else if (orientation > 80 && orientation < 100) {

						mFlashButton.setRotation(270);
						mSwitchButton.setRotation(270);

					} else if (orientation > 260 && orientation < 280) {

						mFlashButton.setRotation(90);
						mSwitchButton.setRotation(90);

					}

				}
			};

		} else {

			Toast.makeText(this, "The camera is not available",
					Toast.LENGTH_LONG).show();
			// Without a camera the screen cannot work, so it returns RESULT_OK and closes.
			this.setResult(RESULT_OK);
			finish();
		}

	}

	private void setZoom(int progress) {

		camPreview.setZoom(progress);
	}

	private void toggleFlash() {

		// Reads the current state from the preview rather than from a local flag, flips it, and
		// swaps the background: button_light when on, custom_button when off.
		if (camPreview.flashIsOn()) {

			camPreview.enableFlash(false);
			mFlashButton.setBackgroundResource(R.drawable.custom_button);

		} else {

			camPreview.enableFlash(true);
			mFlashButton.setBackgroundResource(R.drawable.button_light);

		}

	}

	private void toggleMore(View v) {

		// Toggles the exact-name text and turns the arrow button 180 degrees while the text is
		// shown. onGetColor only fills this text while it is visible, so on opening it shows the
		// last value until the next color arrives.
		if (mInfoTextView.getVisibility() == View.GONE) {

			mInfoTextView.setVisibility(View.VISIBLE);
			v.setRotation(180);

		} else {
			mInfoTextView.setVisibility(View.GONE);
			v.setRotation(0);

		}

	}

	private void switchCamera() {

		camPreview.switchCamera();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request code 1 re-enables camEnabled; other results are ignored.
		if (requestCode == 1) {

			camEnabled = true;

		}

	}

	/**
	 * 
	 * @return Camera instance of the requested facing type
	 */
	public static Camera getCameraInstance(int CAMERA_TYPE) {
		Camera c = null;

		try {
			// get the number of cameras
			int numberOfCameras = Camera.getNumberOfCameras();

			Log.i("num cameras", "" + numberOfCameras);

			// search for a camera with the requested facing
			int id = 0;

			Camera.CameraInfo camInfo = new Camera.CameraInfo();

			Camera.getCameraInfo(id, camInfo);

			// Walks camera ids from 0 until one has the requested facing or the last id is
			// reached, so when nothing matches, the last camera is opened.
			while (camInfo.facing != CAMERA_TYPE && id < numberOfCameras - 1) {
				id++;
				Camera.getCameraInfo(id, camInfo);

			}

			c = Camera.open(id);

		} catch (Exception e) {
			// Any exception from the lookup or from Camera.open, such as a camera already in use,
			// is logged, and null is returned.
			e.printStackTrace();

		}

		return c; // returns null if camera is unavailable
	}

	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {

		final double ASPECT_TOLERANCE = 0.1;
		// The target is height over width, 480/640 = 0.75. The first pass keeps sizes within 0.1
		// of it and picks the height closest to 480; for example, 1280x720 (0.5625) is skipped and
		// 800x600 (0.75) is kept. On ties the earlier size stays.
		double targetRatio = (double) h / w;

		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		for (Camera.Size size : sizes) {

			double ratio = (double) size.height / size.width;

			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;

			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}

		}

		// Only when no size matches the shape does this second pass pick the nearest height alone.
		if (optimalSize == null) {

			minDiff = Double.MAX_VALUE;

			for (Camera.Size size : sizes) {

				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}

			}

		}

		Log.i("SIZE", optimalSize.width + "x" + optimalSize.height);

		return optimalSize;

	}

	@Override
	public void onBackPressed() {

		camEnabled = false;
		this.setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();

		// Orientation updates run only while the activity is resumed; onResume enables them again.
		mOrientationListener.disable();

		camEnabled = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		camEnabled = true;

		mOrientationListener.enable();

		if (adView != null) {
			adView.resume();
		}
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onGetColor(EyedColor eyedColor) {

		int pixel = eyedColor.getColor();

		boolean dark = AMColorUtils.isDark(pixel);

		// mutate gives the button its own drawable state, so recoloring it leaves other users of
		// the same drawable resource unchanged.
		GradientDrawable circle = (GradientDrawable) mCaptureButton
				.getDrawable().mutate();

		// Fill the capture button with the selected color
		circle.setColor(pixel);

		// Apply color
		mColorLayout.setBackgroundColor(pixel);

		// getCommonName supplies a string resource id, which getString turns into display text.
		mColorTextView.setText(getString(eyedColor.getCommonName()));

		// Text is white on colors that isDark flags, black otherwise, so the label stays readable
		// on the strip.
		if (dark) {

			mColorTextView.setTextColor(Color.WHITE);
		} else {

			mColorTextView.setTextColor(Color.BLACK);
		}

		if (mInfoTextView.getVisibility() == View.VISIBLE) {
			mInfoTextView.setText(eyedColor.getExactName());
		}

	}

}
