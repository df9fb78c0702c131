/*
 * Compares the device's API level with a target level, with a shortcut for KitKat.
 */
package com.obdera.yucaischoolphone.ts.view.handygridview.c;

public class SdkVersion {
	public static boolean isSdkAtLeast(int targetSdkVersion) {
		int currentSdkVersion = android.os.Build.VERSION.SDK_INT;
		return currentSdkVersion >= targetSdkVersion;
	}

	public static boolean isKitKatOrLater() {
		return SdkVersion.isSdkAtLeast(android.os.Build.VERSION_CODES.KITKAT);
	}
}
