/*
 * A RelativeLayout that inflates player_buffer into itself and plays a loading animation in its
 * image when asked. Every constructor stores the context and runs initView, so loadingImage is set
 * before startLoading can be called.
 */
package com.obdera.yucaischoolphone.course.player.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.util.ImageLoadHelper;

public class Buffer extends RelativeLayout {

	private Context context;
    private ImageView loadingImage;
	
	public Buffer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public Buffer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public Buffer(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		// Inflated with no parent, then given wrap-content size and added as the only child.
		View inflate = View.inflate(context, R.layout.player_buffer, null);
		inflate.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
        loadingImage = (ImageView)inflate.findViewById(R.id.imageView1);
		addView(inflate);
	}

	public void startLoading(){
        ImageLoadHelper.showLoading(context, loadingImage);
	}
}
