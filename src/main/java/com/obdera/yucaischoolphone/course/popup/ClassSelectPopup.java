/*
 * A full-screen popup that lists classes through ClassListAdapter, inflated from class_right_pop.
 * Tapping the outer layout closes it.
 */
package com.obdera.yucaischoolphone.course.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.adapter.ClassListAdapter;
import com.obdera.yucaischoolphone.sign.entity.ClassBean;

import java.util.List;

/**
 * 班级列表右侧弹出框
 */
public class ClassSelectPopup extends PopupWindow {

	private View contentView;
	private Context context;
	private ListView listView;
	private LinearLayout popupLayout;
	private List<ClassBean> classList;
	public ClassSelectPopup(Context context,List<ClassBean> classList) {
		super(context);
		this.context = context;
		this.classList = classList;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the width and height are set on the popup itself below.
		contentView = layoutInflater.inflate(R.layout.class_right_pop, null);
		listView = (ListView) contentView.findViewById(R.id.lv_group);
		popupLayout = (LinearLayout) contentView.findViewById(R.id.ll_right_pop);
		initAdapter();
		initListeners();
		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {
		// The adapter gets the list passed to the constructor, so the rows shown are that list's
		// contents.
		ClassListAdapter adapter = new ClassListAdapter(context, classList);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化listener
	 */
	private void initListeners() {
		// 点击弹出框布局时关闭弹出框
		popupLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only clicks that reach popupLayout itself close the popup.
				dismiss();
			}
		});
	}
}
