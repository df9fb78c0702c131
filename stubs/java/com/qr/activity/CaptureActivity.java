// Stand-in for the vendored zxing scanner screen (com.qr.activity.CaptureActivity): the camera is a
// device, so this is a plain Activity with the scanner layout, an overridable handleDecode and a
// cameraManager whose torch calls only record the state.
package com.qr.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Result;
import com.obdera.yucaischoolphone.R;

public class CaptureActivity extends Activity {

	/** Torch control of the camera. */
	public static class CameraManager {
		private boolean lightOn;

		public void openLight() {
			lightOn = true;
		}

		public void closeLight() {
			lightOn = false;
		}
	}

	protected CameraManager cameraManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		cameraManager = new CameraManager();
	}

	@Override
	protected void onDestroy() {
		if (cameraManager != null) {
			cameraManager.closeLight();
		}
		super.onDestroy();
	}

	/** Called with a decoded code and the frame it was read from; subclasses act on it. */
	public void handleDecode(Result rawResult, Bitmap barcode) {
	}
}
