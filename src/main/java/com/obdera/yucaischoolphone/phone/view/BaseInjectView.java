/*
 * Base for view holders built from annotations. attach stores the context, inflates the layout
 * named by @ContentView, fills each @ViewId field with the matching view from that tree and, if
 * the subclass asks, sets the tree as the activity's content view. setClickListeners and the
 * visibility helpers depend on attach having run first. The empty hooks are overridden only where
 * a screen needs them.
 */
package com.obdera.yucaischoolphone.phone.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

public abstract class BaseInjectView {

	protected View rootView;

	protected Context context;

	/**
	 * The context argument is not kept; context is assigned only in attach.
	 */
	public BaseInjectView(Context context) {
	}

	public View getRootView() {
		return rootView;
	}

	public View attach(Context context) {
		this.context = context;
		inflateLayout(this.context);
		if (rootView != null) {
			injectViews(rootView);
			if (shouldSetContentView()) {
				// Needs an Activity context whenever shouldSetContentView returns true, otherwise
				// the cast throws ClassCastException.
				Activity activity = (Activity) this.context;
				activity.setContentView(rootView);
			}
		}
		return rootView;
	}

	protected abstract boolean shouldSetContentView();

	private void inflateLayout(Context context) {
		// get rootView view id
		int rootViewId = -1;
		// getDeclaredAnnotations reads only the runtime class, so the annotation must sit on the
		// concrete subclass; -1 marks that none was found.
		Annotation[] annotations = getClass().getDeclaredAnnotations();
		for (Annotation annotation : annotations) {
			Class<?> clazz = annotation.annotationType();
			if (clazz == ContentView.class) {
				ContentView layoutAnnotation = (ContentView) annotation;
				rootViewId = layoutAnnotation.layoutId();
				break;
			}
		}
		if (rootViewId == -1)
			return;

		rootView = View.inflate(context, rootViewId, null);
	}

	// /////////////////////////ViewInject
	public static enum ViewFinder {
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

	private void injectViews(View view) {
		bindFields(this, view, ViewFinder.VIEW);
	}

	private void bindFields(Object object, Object injectSource, ViewFinder fInjectFinder) {
		if (object == null)
			return;
		// Only fields declared on the runtime class are scanned, not those of its superclasses; an
		// id missing from the tree leaves the field null, because findViewById returns null.
		Class<?> clazz = object.getClass();
		// get all declaredFields
		Field[] fields = clazz.getDeclaredFields();
		if (fields == null || fields.length <= 0)
			return;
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
					// Reflection failures, such as a field whose type does not fit the found view,
					// become unchecked exceptions carrying the view id, so attach stops at once.
					throw new RuntimeException("IllegalArgumentException, View for id=" + viewAnnotation.viewId(), e);
				} catch (IllegalAccessException e) {
					throw new RuntimeException("IllegalAccessException, View for id=" + viewAnnotation.viewId(), e);
				}
			}
		}
	}
	
	protected void setClickListeners(View... views) {
		if (views != null && views.length > 0) {
			for (View view : views) {
				// Casts the context to View.OnClickListener, so the attaching activity must
				// implement it and attach must have run; a null element in views throws.
				view.setOnClickListener((View.OnClickListener) context);
			}
		}
	}
	
	public void onPrepare(){}

	/**
	 * 隐藏控件
	 * @param goneViews
	 */
	public void hide(View... goneViews){
		setVisibility(View.GONE, goneViews);
	}
	
	/**
	 * 显示控件
	 * @param visibleViews
	 */
	public void show(View... visibleViews){
		setVisibility(View.VISIBLE, visibleViews);
	}
	
	/**
	 * 使控件不可见，但控件仍在原来的位置
	 * @param invisibileViews
	 */
	public void makeInvisible(View... invisibileViews){
		setVisibility(View.INVISIBLE, invisibileViews);
	}
	
	private void setVisibility(int showType, View... views) {
		if (views != null && views.length > 0) {
			for (View view : views) {
				view.setVisibility(showType);
			}
		}
	}
	
	public void onItemsLoaded(List<String> items){
		
	}
	
	public void setText(TextView textView, CharSequence text) {
		textView.setText(text);
	}
	
	public void onBackgroundChanged(Drawable drawable) {
	}

	public void onRefresh() {
	}
	
	public void onResume(){};
	
	public void onPause(){};

	public void onPositionChanged(int offset) {
	}

	public void onStatusChanged(int status) {
	}

	public void onDataChanged(Object data) {
	}

	public ImageView getIconView() {
		return null;
	}

	public void onTextChanged(String courseName) {
	}

	public void onMessage(String message) {
	}
	

}
