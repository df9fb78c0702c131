/*
 * Shows one picture from the "filepath" extra in a zoomable PhotoView, loaded with Glide behind a
 * loading dialog that closes when the load succeeds or fails. When a ResourceListEntity comes in
 * the "listEntity" extra, a select button appears; it is greyed out if the entity's state is 1 or
 * the "isChoosed" extra is true. Selecting, or pressing back while the state is 1, returns the
 * entity as the "item" result and closes the screen.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.bill.view.photoview.PhotoView;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem.ResourceListEntity;

/**
 * 网校资源，图片预览页面
 */
public class ShowPictureFormatActivity extends BaseActivity {

	private Context mContext;
	private PhotoView photoView;
	private TextView titleView, leftButton, selectButton;
	private String filePath, theme, resourceId;
	private boolean hasEntity;
	private boolean chosen;
	private String logTag = "ShowPictureFormatActivity";
	/**
	 * Null when the caller passes no entity; the select button is then hidden.
	 */
	private ResourceListEntity resourceItem;
	/**
	 * 资源状态 , 1: 已用资源 ,0: 未用资源
	 */
	private int resourceState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden on entry and lets the window resize if it opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		try {
			// Build.VERSION.SDK is a string, so it is parsed first. If the parse fails, the catch
			// is reached and hardware acceleration is not requested.
			int sysApiInt = Integer.parseInt(Build.VERSION.SDK);
			if (sysApiInt >= Build.VERSION_CODES.HONEYCOMB)
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LoadingDialog.show(this);
		
		Glide.with(this).load(filePath).into(new GlideDrawableImageViewTarget(photoView) {
			@Override
			public void onResourceReady(GlideDrawable resource,
					com.bumptech.glide.request.animation.GlideAnimation<? super GlideDrawable> target) {
				super.onResourceReady(resource, target);
				// Both callbacks close the dialog shown above, so it closes whether the image
				// loads or not.
				LoadingDialog.dismiss(mContext);
			}

			@Override
			public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				LoadingDialog.dismiss(mContext);
			}
		});
		
	}

	@Override
	protected void beforeInit() {
		setContentView(R.layout.show_picture_format_activity);

	}

	@Override
	protected void initViews() {
		mContext = this;
		filePath = getIntent().getStringExtra("filepath");// 图片路径
		theme = getIntent().getStringExtra("theme");
		resourceId = getIntent().getStringExtra("resourceID");// 资源ID
		resourceItem = (ResourceListEntity) getIntent().getSerializableExtra("listEntity");// 资源实体
		chosen = getIntent().getBooleanExtra("isChoosed",false);// 是否已经被选为我的资源
		hasEntity = resourceItem != null;
	}

	@Override
	protected void initData() {
		titleView = (TextView) findViewById(R.id.bar_title);
		leftButton = (TextView) findViewById(R.id.bar_left);
		selectButton = (TextView) findViewById(R.id.bar_select);
		titleView = (TextView) findViewById(R.id.bar_title);
		titleView.setText("图片");
		
		photoView = (PhotoView) findViewById(R.id.imageview);
		
		/**
		 * 没有传进来资源实体时, 隐藏选用按钮
		 */
		if (resourceItem != null) {
			// The state arrives as a string and is parsed as an integer; 1 means the resource is
			// already used.
			resourceState = Integer.valueOf(resourceItem.getResourceState());
			if (resourceState == 1) {
				selectButton.setText("已选用");
				selectButton.setClickable(false);
				selectButton.setTextColor(getResources().getColor(
						R.color.gray));
			}
			// Either condition alone is enough to show the button greyed out as already selected.
			if (chosen) {
				selectButton.setText("已选用");
				selectButton.setClickable(false);
				selectButton.setTextColor(getResources().getColor(
						R.color.gray));
			}
			selectButton.setVisibility(View.VISIBLE);
		} else {
			selectButton.setVisibility(View.GONE);
		}

	}

	@Override
	protected void initListeners() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		selectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping an already used or already chosen resource does nothing and keeps the
				// screen open.
				if (resourceState == 1 || chosen) {
					return;
				}
				// Selecting sets the state to 1, so the entity is set as result before the screen
				// closes.
				resourceState = 1;
				if (resourceState == 1) {

					setChosenResult();
				}
				finish();
			}
		});
		
	}

	@Override
	protected void initExtras() {

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// resourceState is 1 both after a select tap and when the entity arrived already used, so
		// in either case back also returns the entity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Sets the entity as result only for state 1; other states just close. Other keys go
			// to the default handling.
			if (resourceState == 1) {
				setChosenResult();
			}
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);

		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.v(logTag, "暂停");
		com.umeng.analytics.MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void setChosenResult() {
		Intent intent = new Intent();
		// ResourcesActivity reads this extra under its request codes 200 and 300 and adds the
		// entity to its selection.
		intent.putExtra("item", resourceItem);// 传给前一个activity

		this.setResult(RESULT_OK, intent);

	}

}
