/*
 * Follows the same order as the tests (reset, cameras, flash feature, start, then one frame), but
 * reads the results from the views and prints them instead of asserting.
 */
package com.norraren.nye;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.widget.TextView;

import com.norraren.nye.Navigation.MainActivity;
import com.norraren.nye.Utils.AMColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on Robolectric as its host, playing the device: a back and a front camera, a
 * flash, and one preview frame of the colour given as -Dcolor=RRGGBB. Prints what the camera
 * screen then shows. Not a test: run it with mvn test -Dtest=Start -Dcolor=1E90FF.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() {
		CameraScreen.reset();
		CameraScreen.addCameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT);
		// Set before start so the camera screen sees a flash while starting.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		MainActivity activity = CameraScreen.start().get();
		// The property is read as hex without a prefix and the OR adds full alpha, so the default
		// "1E90FF" becomes 0xFF1E90FF. A value that is not hex throws NumberFormatException.
		CameraScreen.feed(0xFF000000 | Integer.parseInt(System.getProperty("color", "1E90FF"), 16));

		int bar = ((ColorDrawable) activity.findViewById(R.id.rlColorBg).getBackground()).getColor();
		TextView name = (TextView) activity.findViewById(R.id.frameColor);
		// colorToHex drops alpha and gives "#RRGGBB", as ColorRulesTest checks.
		System.out.println("Colour bar: " + AMColorUtils.colorToHex(bar) + ", name: " + name.getText());
	}
}
