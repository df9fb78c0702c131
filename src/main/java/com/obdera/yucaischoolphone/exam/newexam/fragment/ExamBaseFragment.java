/*
 * Base fragment for exam screens. It keeps the attached activity as context and, when the support
 * library supplies no transition animation, loads the requested animation resource itself.
 * onPageChanged and onDataLoaded are empty hooks for subclasses to override.
 */
package com.obdera.yucaischoolphone.exam.newexam.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ExamBaseFragment extends Fragment{
	public Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context=activity;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation base = super.onCreateAnimation(transit, enter, nextAnim);
		try {
			// It loads the resource only when super gave nothing and a non-zero resource id was
			// requested; a load failure is printed and the null base is returned.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
					&& base == null && nextAnim != 0) {
				base = AnimationUtils.loadAnimation(this.getActivity(),
						nextAnim);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return base;
	}
	protected void onPageChanged(int questionCount)
	{

	}

	protected void onDataLoaded()
	{

	}
}
