/*
 * Shows an ErrorToast built from an icon resource and a text resource.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Context;

import com.obdera.yucaischoolphone.phone.ui.widget.ErrorToast;

public class MessageHelper {
	public static void showMessage(Context context, int iconRes, int textRes) {
		new ErrorToast(context).setIconResource(iconRes).setTextResource(textRes).show();
	}

}
