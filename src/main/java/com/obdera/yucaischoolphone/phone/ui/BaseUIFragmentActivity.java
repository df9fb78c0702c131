/*
 * Base for fragment screens built on the faq_container frame. beforeInit inflates the frame and
 * adds a NavigationBar unless hasTitleBar() returns false. It then finds the error and loading
 * views and puts the subclass's createContentView() result into frame_body. Left and right bar
 * clicks reach onLeftClick and onRightClick through a private listener. The activity's own onClick
 * is left empty for subclasses. The EventBus subscription lasts from onStart to onStop.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.LoadErrLayout;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingLayout;
import com.obdera.startup.ui.LoadingView;
import com.obdera.yucaischoolphone.phone.ui.widget.NavigationBar;

import org.simple.eventbus.EventBus;

public abstract class BaseUIFragmentActivity extends BaseFragmentActivity implements OnClickListener {

	/** 布局填充器 */
	protected LayoutInflater inflater;
	/** 标题对象 */
	protected NavigationBar titleBar;
	/** 错误提示布局封装类 */
	protected LoadErrLayout loadErrLayout;
	/** 加载进度封装类 */
	private LoadingLayout loadingLayout;
	/**
	 * The loading view is looked up and kept, but nothing in this class calls it.
	 */
	private LoadingView loadingView;

	@Override
	@SuppressLint("WrongViewCast")
	protected void beforeInit()
	{
		inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.faq_container, null);
		setContentView(view);
		// When a subclass returns false here, titleBar stays null, so neither that subclass nor
		// its handlers may touch titleBar.
		if(hasTitleBar()) {
			// 标题部分
			LinearLayout titlelayout = (LinearLayout) view.findViewById(R.id.frame_title);
			titleBar = new NavigationBar(this);
			titlelayout.addView(titleBar.getRootView());
			// clickListener is a field initializer that runs during construction, so it is already
			// set when this passes it to the bar.
			titleBar.setClickListener(clickListener);
		}

		// 自定义错误提示部分
		loadErrLayout = (LoadErrLayout) view.findViewById(R.id.LoadErrLayout);
		// 加载进度部分
		loadingLayout = (LoadingLayout) view.findViewById(R.id.LoadingLayout);
		// The frame's views are cast without checks, so faq_container must provide these ids with
		// matching view types.
		loadingView = (LoadingView) view.findViewById(R.id.faq_LoadingView);
		//加入内容，部分
		RelativeLayout frameBody = (RelativeLayout) view.findViewById(R.id.frame_body);
		// LinearLayout.LayoutParams.MATCH_PARENT is the same ViewGroup constant that
		// RelativeLayout uses, so the body fills frame_body both ways.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// createContentView() is called inside beforeInit, so it runs before initViews and must
		// not rely on fields that later hooks set.
		frameBody.addView(createContentView(), lp);


	}

	protected boolean hasTitleBar(){
		return true;
	}
	//设置需要显示的内容
	protected abstract View createContentView();


	@Override
	protected void initData() {
	}
	

	protected void onLeftClick()
	{
	}

	protected void onRightClick()
	{
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{
			// Only bar_left and bar_right ids are routed. Any other view that uses this listener
			// is ignored.
			switch (v.getId())
			{
				case R.id.bar_left:
					onLeftClick();
					break;
				case R.id.bar_right:
					onRightClick();
					break;
				default:
					break;
			}

		}
	};

	/**
	 * This satisfies OnClickListener; title-bar clicks go to clickListener and never reach this
	 * method.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Takes an explicit container id instead of a fixed one. A null fragment is ignored, and the
	 * replacement is not added to the back stack.
	 */
	protected void replaceFragment(int id,Fragment f) {
		if (f != null) {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			ft.replace(id, f);
			ft.commit();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Registering in onStart and unregistering in onStop limits event delivery to the visible
		// period, and each registration is paired with one removal.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
}
