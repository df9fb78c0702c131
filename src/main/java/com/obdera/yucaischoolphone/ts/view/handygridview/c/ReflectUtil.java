/*
 * Calls a method by name through reflection, searching the object's class and then each
 * superclass, stopping before Object. It returns the method's result, or null when nothing is
 * found or the call fails.
 */
package com.obdera.yucaischoolphone.ts.view.handygridview.c;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 描述：反射工具类，提供反射的一些功能
 *
 */
public class ReflectUtil {
	public static Object invokeMethod(Object obj, String mthName,
									  Object[] mParameters, Class[] parameterTypes) {

		// A null object or an empty name returns null without any search.
		if (obj != null && !TextUtils.isEmpty(mthName)) {
			Method mth = null;
			Class<?> absClass = obj.getClass();
			do {
				if (absClass == Object.class
						) {
					mth = null;
					break;
				}
				try {

					mth = absClass
							.getDeclaredMethod(mthName, parameterTypes);
					break;
				} catch (Exception e) {

					// Any lookup failure, such as no matching signature, moves the search one
					// class up.
					absClass = absClass.getSuperclass();
				}
			} while (true);
			if (mth != null) {
				mth.setAccessible(true);
				try {
					// Invocation errors are printed and null is returned, so null can mean a void
					// or null result, not found, or a failed call.
					return mth.invoke(obj, mParameters);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
