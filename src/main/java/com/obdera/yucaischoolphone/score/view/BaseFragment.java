/*
 * Base fragment that builds a full-size vertical LinearLayout holding a loading layout and an
 * error layout, both hidden at first. It returns that layout for subclasses to extend with their
 * own content views. Subclasses reach the error layout through getErrorLayout and toggle loading
 * through showLoading and hideLoading, which they may override. While started, the fragment stays
 * registered with the default EventBus; onStop unregisters it.
 */
package com.obdera.yucaischoolphone.score.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdera.yucaischoolphone.course.data.LoadErrLayout;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingLayout;

import org.simple.eventbus.EventBus;

/**
 * 
 * 描述：Fragment的基类, 提供加载布局和错误提示布局
 * 
 * 
 */
public class BaseFragment extends Fragment {

	/**
	 * 错误提示布局和加载布局
	 */
	private LoadErrLayout errorLayout;
	/**
	 * Null until onCreateView runs, which is why showLoading and hideLoading check it.
	 */
	private LoadingLayout loadingLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Both child layouts use MATCH_PARENT height, and any content a subclass appends comes
		// after them in this vertical stack.
		LinearLayout mainLayout = new LinearLayout(getActivity());
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mainLayout.setLayoutParams(mainParams);
		// 错误的layout
		errorLayout = new LoadErrLayout(getActivity());
		LinearLayout.LayoutParams errorParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		errorLayout.setLayoutParams(errorParams);
		// loading的layout
		loadingLayout = new LoadingLayout(getActivity());
		LinearLayout.LayoutParams loadLayParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		loadingLayout.setLayoutParams(loadLayParam);
		// 默认隐藏加载和错误布局
		loadingLayout.hide();
		errorLayout.setErrVisible(false);
		mainLayout.addView(loadingLayout);
		mainLayout.addView(errorLayout);
		return mainLayout;
	}

	public BaseFragment() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with unregister in onStop, so events are delivered only while the fragment is
		// started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 显示加载数据
	 */
	public void showLoading() {
		// Calls made before the view is created are ignored.
		if (loadingLayout != null) {
			loadingLayout.show();
		}
	}

	/**
	 * 隐藏加载数据的布局
	 */
	public void hideLoading() {
		if (loadingLayout != null) {
			loadingLayout.hide();
		}
	}

	/**
	 * 获取没网等提示性的错误布局
	 */
	public LoadErrLayout getErrorLayout() {
		// Returns null before onCreateView, so subclasses should call it after super.onCreateView.
		return errorLayout;
	}

}
