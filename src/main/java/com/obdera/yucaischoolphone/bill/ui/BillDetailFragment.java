/*
 * Shows one bill's image in a zoomable PhotoView and reports taps on it to a listener supplied by
 * its creator. newInstance stores the bill in the argument bundle and the listener directly on the
 * instance. onActivityCreated reads the bill back and loads its billURL with Glide into the view
 * created in onCreateView. rotate lets the hosting activity turn the image from outside.
 */
package com.obdera.yucaischoolphone.bill.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.bill.bean.BillDetailBean;
import com.obdera.yucaischoolphone.bill.view.photoview.PhotoView;
import com.obdera.yucaischoolphone.bill.view.photoview.PhotoViewTapListener;

public class BillDetailFragment extends Fragment {
	private OnBillTapListener listener;
	private PhotoView photoView;

	public interface OnBillTapListener {
		public void onBillTap();
	}

	// 需要传入bean（点击后界面的隐藏或显示由外部判断）
	public static BillDetailFragment newInstance(BillDetailBean.Bill bean,
                                                 OnBillTapListener listener) {
		BillDetailFragment fragment = new BillDetailFragment();
		Bundle bundle = new Bundle();
		// This key must match the one read back in onActivityCreated.
		bundle.putSerializable("BillDetailBean", bean);
		fragment.setArguments(bundle);
		fragment.setListener(listener);
		return fragment;
	}

	private void setListener(OnBillTapListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_bill_detail, container, false);
		photoView = (PhotoView) view.findViewById(R.id.imageview);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		BillDetailBean.Bill bean = (BillDetailBean.Bill) getArguments()
				.getSerializable("BillDetailBean");
		Glide.with(getActivity()).load(bean.billURL).into(photoView);
		photoView.setOnViewTapListener(new PhotoViewTapListener() {
			/**
			 * 点击图片
			 */
			@Override
			public void onViewTap(View view, float x, float y) {
				// Without a listener, a tap is ignored.
				if (listener != null)
					listener.onBillTap();
			}
		});
	}

	// 旋转操作
	public void rotate() {
		// Rotation accumulates: each call adds 90 degrees, so four calls bring the image back to
		// its start.
		photoView.setRotationBy(90);
	}

}
