package com.obdera.yucaischoolphone.phone.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.LoadErrLayout;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingDialog2;
import com.obdera.yucaischoolphone.phone.ui.widget.LoadingLayout;
import com.obdera.startup.ui.LoadingView;
import com.obdera.yucaischoolphone.phone.ui.widget.NavigationBar;

import org.simple.eventbus.EventBus;

/**
 * Base for screens built on faq_container: title bar, error layout, loading layout, and a body
 * supplied by createContentView().
 */
public abstract class BaseUIActivity extends BaseActivity {

	/** 布局填充器 */
	protected LayoutInflater inflater;
	/** 标题对象 */
	protected NavigationBar titleBar;
	/** 错误提示布局封装类 */
	protected LoadErrLayout loadErrLayout;
	/** 加载进度封装类 */
	private LoadingLayout loadingLayout;
	private LoadingView loadingView;
	/** 进度条 */
	private LoadingDialog2 loadingDialog;
	
	@Override
	@SuppressLint("WrongViewCast")
	protected void beforeInit()
	{

		// The whole frame is built here. The subclass's createContentView() is called during this
		// step, before initData runs.
		inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.faq_container, null);
		setContentView(view);
		// 标题部分
		LinearLayout titlelayout = (LinearLayout) view
				.findViewById(R.id.frame_title);
		titleBar = new NavigationBar(this);
		titlelayout.addView(titleBar.getRootView());
		titleBar.setClickListener(clickListener);
		// 自定义错误提示部分
		loadErrLayout = (LoadErrLayout) view.findViewById(R.id.LoadErrLayout);
		// 加载进度部分
		loadingLayout = (LoadingLayout) view.findViewById(R.id.LoadingLayout);
		loadingView = (LoadingView) view.findViewById(R.id.faq_LoadingView);
		//加入内容 部分
		RelativeLayout frameBody = (RelativeLayout) view.findViewById(R.id.frame_body);
		frameBody.addView(createContentView(), createLayoutParams());
        ButterKnife.bind(this);
	}

	/** Layout params of the body in frame_body; by default it fills frame_body in both directions. */
	public RelativeLayout.LayoutParams createLayoutParams() {
		return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	//设置需要显示的内容
	protected abstract View createContentView();


	@Override
	protected void initData() {
	}
	

	@Override
	protected void releaseResources() {

	}

	protected void onLeftClick()
	{
	}

	protected void onRightClick()
	{
	}

	protected void showLoading()
	{
		loadingLayout.show();
	}

	protected void hideLoading()
	{
		loadingLayout.hide();
	}
	/**
	 * 显示进度条
	 * 
	 * @param message
	 */
	public void showProgress(String message) {
		// Dialogs are shown only while the activity is alive. Each call cancels any earlier dialog
		// before creating a new one and storing it in loadingDialog.
		if (!(activity == null ) && !(isFinishing())) {
			dismissProgress();
			loadingDialog = new LoadingDialog2(activity, R.style.MyDialogStyle, R.layout.custom_progress_dialog);
			loadingDialog.show();
			// The message is set after show().
			loadingDialog.setMessage(message);
		}
	}
	
	public void showProgress() {
		showProgress("正在加载...");
	}

	/**
	 * 隐藏进度条
	 */
	public void dismissProgress() {
		if(!(activity == null) && loadingDialog != null && !(isFinishing())) {
			loadingDialog.cancel();
			// Cleared so that a second dismissProgress call does nothing.
			loadingDialog = null;
		}
	}
	/**
	 * Routes title bar clicks by id to onLeftClick and onRightClick. Other ids are ignored.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v)
		{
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
	@Override
	public void onStart() {
		super.onStart();
		// Registered in onStart and unregistered in onStop, so events arrive only while the screen
		// is visible.
		EventBus.getDefault().register(this);
	}
	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}
}
