/*
 * Holds a teacher's class information panel: initView looks up five text views and two layouts and
 * exposes them as public fields, to be filled from outside this class.
 */
package com.obdera.yucaischoolphone.ts.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.fragment.ZSGXBaseFragment;

/**
 * 老师得豆 班级信息
 */
public class DeDouFragment extends ZSGXBaseFragment {

	/**
	 * All of these are null until initView has run on the inflated layout.
	 */
	public TextView bjxxText, ddlzgText, ddlzdText, ddlmj1Text, ddlmj2Text;
	public LinearLayout layout1, layout2;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_de_dou;
	}

	@Override
	public void initView() {

		bjxxText = (TextView) rootView.findViewById(R.id.tv_bjxx);
		ddlzgText = (TextView) rootView.findViewById(R.id.tv_ddlzg);
		ddlzdText = (TextView) rootView.findViewById(R.id.tv_ddlzd);
		ddlmj1Text = (TextView) rootView.findViewById(R.id.tv_ddlmj1);
		ddlmj2Text = (TextView) rootView.findViewById(R.id.tv_ddlmj2);
		layout1 = (LinearLayout) rootView.findViewById(R.id.ll_1);
		layout2 = (LinearLayout) rootView.findViewById(R.id.ll_2);
	}

}
