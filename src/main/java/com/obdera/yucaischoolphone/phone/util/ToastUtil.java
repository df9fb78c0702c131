/*
 * Shows short messages either as platform Toasts or as ErrorToast views whose icon is chosen by
 * ToastType. The string-resource overloads resolve the text first and hand it to the string
 * versions. showError, showSuccess and showWarning only pick the type, and showToast with no type
 * falls back to a short platform Toast.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.content.Context;
import android.widget.Toast;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.widget.ErrorToast;

/**
 * 
 * toast util
 * 
 * 
 */
public class ToastUtil {
	/**
	 * Each type maps to exactly one icon drawable inside showToast.
	 */
	public enum ToastType {
		WARNING, SUCC, ERR
	}

	public static void showToast(Context context, ToastType type, int idStr) {
		// getString throws Resources.NotFoundException when the id is not a string resource.
		String msg = context.getResources().getString(idStr);
		showToast(context, type, msg);
	}

	/**
	 * Takes any icon resource, for cases outside the three fixed types.
	 */
	public static void showIconToast(Context context, int iconRes, int idStr) {
		String msg = context.getResources().getString(idStr);
		new ErrorToast(context).setIconResource(iconRes).setMessage(msg)
				.show();
	}

	public static void showToast(Context context, ToastType type, String msg) {
		// A null type throws from the switch before any toast is shown.
		switch (type) {
		case WARNING:
			new ErrorToast(context)
					.setIconResource(R.drawable.course_labelzy)
					.setMessage(msg).show();
			break;
		case SUCC:
			new ErrorToast(context)
					.setIconResource(R.drawable.course_label02zc)
					.setMessage(msg).show();
			break;
		case ERR:
			new ErrorToast(context)
					.setIconResource(R.drawable.course_labelsb)
					.setMessage(msg).show();
			break;
		default:
			break;
		}
	}

	public static void show(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int idStr) {
		// Toast.makeText resolves the string id itself.
		Toast.makeText(context, idStr, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showToast(Context context, CharSequence msg) {
		show(context, msg);
	}

	public static void showToast(Context context, int idStr) {
		show(context, idStr);
	}

	public static void showError(Context context, String msg) {
		showToast(context, ToastType.ERR, msg);
	}

	public static void showSuccess(Context context, String msg) {
		showToast(context, ToastType.SUCC, msg);
	}

	public static void showWarning(Context context, String msg) {
		showToast(context, ToastType.WARNING, msg);
	}

}
