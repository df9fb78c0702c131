/*
 * Variant of the annotation-driven view holder: attach inflates the layout from @ViewLayout
 * instead of @ContentView, injects @ViewId fields through the same reflection walk and can set the
 * activity's content view. Unlike BaseInjectView it keeps no per-instance context, exposes its
 * binding methods publicly and offers no hooks.
 */
package com.obdera.yucaischoolphone.phone.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public abstract class LegacyInjectView {
	
	/**
	 * Static, so every instance shares it and the latest attach replaces it; the application
	 * context is kept rather than the activity.
	 */
	protected static Context appContext;
	
	private View rootView;

	protected abstract boolean shouldSetContentView();

	private void inflateLayout(Context context) {
		// get rootView view id
		int rootViewId = -1;
		Annotation[] annotations = getClass().getDeclaredAnnotations();
		for (Annotation annotation : annotations) {
			Class<?> clazz = annotation.annotationType();
			if (clazz == ViewLayout.class) {
				ViewLayout layoutAnnotation = (ViewLayout) annotation;
				rootViewId = layoutAnnotation.layoutId();
				break;
			}
		}
		// With no @ViewLayout on the concrete class, rootView stays null, and attach then returns
		// null without injecting.
		if(rootViewId==-1)return;
		
		rootView = View.inflate(context, rootViewId, null);
	}

	// /////////////////////////ViewInject
	public static enum LegacyViewFinder {
		VIEW {
			@Override
			public View findView(Object object, int id) {
				return ((View) object).findViewById(id);
			}
		},
		ACTIVITY {
			@Override
			public View findView(Object object, int id) {
				return ((Activity) object).findViewById(id);
			}
		};

		public abstract View findView(Object obj, int id);
	}

	public void injectViews(View view) {
		bindFields(this, view, LegacyViewFinder.VIEW);
	}
	
	public void bindFields(Object object, Object injectSource, LegacyViewFinder fInjectFinder) {
		if(object==null)return;
		Class<?> clazz = object.getClass();
		// get all declaredFields
		Field[] fields = clazz.getDeclaredFields();
		if(fields==null||fields.length<=0)return;
		for (Field field : fields) {
			// if field has @ViewId annotation
			if (field.isAnnotationPresent(ViewId.class)) {
				ViewId viewAnnotation = field.getAnnotation(ViewId.class);
				try {
					// make the field access Accessible
					field.setAccessible(true);
					// get view with id
					View viewValue = fInjectFinder.findView(injectSource, viewAnnotation.viewId());
					// assign value to injected view
					field.set(object, viewValue);
				} catch (IllegalArgumentException e) {
					throw new RuntimeException("IllegalArgumentException, View for id=" + viewAnnotation.viewId(), e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException("IllegalAccessException, View for id=" + viewAnnotation.viewId(), e);
				}
			}
		}
	}
	
	public View attach(Context context) {
		appContext = context.getApplicationContext();
		inflateLayout(context);
		if(rootView!=null){
			injectViews(rootView);
			if(shouldSetContentView()){
				// The cast needs an Activity context whenever shouldSetContentView returns true.
				Activity activity = ((Activity) context);
				activity.setContentView(rootView);
			}
		}
		return rootView;
	}
	
}
