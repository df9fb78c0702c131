/*
 * A loading dialog whose layout id is supplied by the caller. setContainerView uses that layout,
 * initView starts ImageLoadHelper's loading display on loadingImageView, and setMessage writes to
 * id_tv_loadingmsg. The layout must therefore contain both ids.
 */
package com.obdera.yucaischoolphone.phone.ui.widget;

import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.util.ImageLoadHelper;

public class LoadingDialog2 extends BaseDialog {

	private int layoutId;
	private Context context;

	public LoadingDialog2(Context context, int theme, int layoutId) {
		super(context, theme, layoutId);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public void setContainerView() {
		setContentView(layoutId);
	}

	@Override
	public void initView() {
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		ImageLoadHelper.showLoading(context,imageView);
	}

	public void setMessage(CharSequence message) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
	}
}
