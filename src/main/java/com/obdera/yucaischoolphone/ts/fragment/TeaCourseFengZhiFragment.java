/*
 * Holds one panel of a teacher's course details: initView finds eleven text views and a root
 * layout and exposes them as public fields. newInstance keeps the newest fragment in a static
 * field, replacing any earlier one.
 */
package com.obdera.yucaischoolphone.ts.fragment;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.fragment.ZSGXBaseFragment;

/**
 * 老师 课程详情 风纸 模块
 */

public class TeaCourseFengZhiFragment extends ZSGXBaseFragment {

	@Override
	public int getLayoutId() {
		return R.layout.fragment_tea_course_fz;
	}

	public TextView zyText, hdText, skText, bkText, rwText, zuoyeText, ksText,
			wdText, xxText, fzText, pmText;
	public LinearLayout rootLayout;

	public static TeaCourseFengZhiFragment instance;

	/**
	 * Each call overwrites the static instance with the fresh fragment.
	 */
	public static TeaCourseFengZhiFragment newInstance() {
		instance = new TeaCourseFengZhiFragment();
		return instance;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initView() {
		// A failed lookup or cast is printed and stops the remaining assignments, leaving the
		// later fields null.
		try {
			zyText = (TextView) rootView.findViewById(R.id.tv_zy);
			hdText = (TextView) rootView.findViewById(R.id.tv_hd);
			skText = (TextView) rootView.findViewById(R.id.tv_sk);
			bkText = (TextView) rootView.findViewById(R.id.tv_bk);
			rwText = (TextView) rootView.findViewById(R.id.tv_rw);
			zuoyeText = (TextView) rootView.findViewById(R.id.tv_zuoye);
			ksText = (TextView) rootView.findViewById(R.id.tv_ks);
			wdText = (TextView) rootView.findViewById(R.id.tv_wd);
			xxText = (TextView) rootView.findViewById(R.id.tv_xx);
			fzText = (TextView) rootView.findViewById(R.id.tv_fz);
			pmText = (TextView) rootView.findViewById(R.id.tv_pm);
			rootLayout = (LinearLayout) rootView.findViewById(R.id.linear_root);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	int counter = 0;


}
