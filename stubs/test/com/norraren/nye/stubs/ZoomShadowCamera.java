package com.norraren.nye.stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for a device camera that zooms: Robolectric's camera shadow, whose parameters also
 * report zoom support and a max zoom. A maxZoom of 0 is a camera without zoom.
 */
@Implements(Camera.class)
public class ZoomShadowCamera extends ShadowCamera {

	public static int maxZoom = 10;

	@Implementation
	@Override
	protected Camera.Parameters getParameters() {
		Camera.Parameters p = super.getParameters();
		if (p.get("max-zoom") == null) {
			// Zoom support and the max zoom come from the static maxZoom, where Android reports
			// what the device hardware gives.
			p.set("zoom-supported", String.valueOf(maxZoom > 0));
			p.set("max-zoom", maxZoom);
			p.setZoom(0);
		}
		return p;
	}
}
