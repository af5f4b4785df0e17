// Stand-in for the device's camera (Robolectric's camera hands takePicture no picture).
package com.lanranex.growingcamera;

import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;


/** The device's camera for the tests: takePicture hands the jpeg callback a real 640x480 JPEG. */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {
	/**
	 * Counts shots across every test in the JVM and tints each picture, so consecutive shots
	 * differ in color.
	 */
	static int shots = 0;
	@RealObject Camera realCamera;

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		shots++;
		jpeg.onPictureTaken(GrowingcameraTestBase.jpeg(640, 480, Color.rgb(40 * shots % 256, 160, 90)), realCamera);
	}
}
