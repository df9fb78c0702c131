/*
 * Holds the class information panel of a teacher's course details: initView finds its text views
 * and layouts and exposes them as public fields for other code to fill. newInstance keeps the
 * newest fragment in a static field.
 */
package com.obdera.yucaischoolphone.ts.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.fragment.ZSGXBaseFragment;

/**
 * 老师 课程详情 班级信息 模块
 */
public class TeaCourseBanJiFragment extends ZSGXBaseFragment {
	public LinearLayout rootLayout, layout1, layout2;
	public TextView bjxxText, ddlzgText, ddlzdText, ddlmj1Text, ddlmj2Text;

	public static TeaCourseBanJiFragment instance;

	/**
	 * Each call overwrites the static instance with the fresh fragment.
	 */
	public static TeaCourseBanJiFragment newInstance() {
		instance = new TeaCourseBanJiFragment();
		return instance;

	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_tea_course_bj;
	}

	@Override
	public void initView() {
		// These fields stay null until the fragment's view has been built.
		bjxxText = (TextView) rootView.findViewById(R.id.tv_bjxx);
		ddlzgText = (TextView) rootView.findViewById(R.id.tv_ddlzg);
		ddlzdText = (TextView) rootView.findViewById(R.id.tv_ddlzd);
		ddlmj1Text = (TextView) rootView.findViewById(R.id.tv_ddlmj1);
		ddlmj2Text = (TextView) rootView.findViewById(R.id.tv_ddlmj2);
		layout1 = (LinearLayout) rootView.findViewById(R.id.ll_1);
		layout2 = (LinearLayout) rootView.findViewById(R.id.ll_2);
		rootLayout = (LinearLayout) rootView.findViewById(R.id.linear_root);

	}

}
