/*
 * Shows one carousel banner image and opens the banner's link when it is tapped; the banner JSON
 * holds imgUrl for the picture and goUrl for the target.
 */
package com.obdera.yucaischoolphone.ts.fragment;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.fragment.ZSGXBaseFragment;
import com.obdera.yucaischoolphone.net.LinkOpener;

/**
 * 首页轮播图
 */
public class TSHomeLunBoFragment extends ZSGXBaseFragment {

	ImageView imageView;
	JSONObject banner;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_ts_home_lb;
	}

	@Override
	public void initView() {
		imageView=(ImageView)findView(R.id.iv_img);
		imageView.setOnClickListener(this);
		// Without a banner the image view stays empty and the click handler below does nothing.
		if(banner!=null){
			Glide.with(activity)
					.load(banner.getString("imgUrl"))
					.into(imageView);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		try {
			switch (v.getId()) {
			case R.id.iv_img:
				if(banner!=null){
					// The click opens the banner's target link, not the image it shows.
					LinkOpener.open(banner.getString("goUrl"));
				}
				break;
			}
		} catch (Exception e) {
			// Errors from reading the banner or opening the link are printed and the tap is
			// ignored.
			e.printStackTrace();
		}
	}

}
