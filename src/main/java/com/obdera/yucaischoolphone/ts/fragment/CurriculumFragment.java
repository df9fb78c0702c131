/*
 * Shows the course list in a two-column grid: initView builds the grid and sends a session request
 * with this fragment as callback, and parseResult turns the returned JSON into a LessonListBean
 * for the adapter. Code "1" fills the grid, "101" fetches a new token and repeats the request, and
 * other codes, empty text or a missing course list show a toast.
 */
package com.obdera.yucaischoolphone.ts.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.fragment.ZSGXBaseFragment;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.login.TokenManager;
import com.obdera.yucaischoolphone.pay.view.SelfCourseActivity;
import com.obdera.yucaischoolphone.ts.activity.SessionRequest;
import com.obdera.yucaischoolphone.ts.adapter.CurriculumAdapter;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.SelectedKeys;
import com.obdera.yucaischoolphone.widget.GridSpacingItemDecoration;

/**
 * 课程目录
 */
public class CurriculumFragment extends ZSGXBaseFragment implements SessionRequest.SessionCallback{

	Context context;
	RecyclerView recyclerView;

	CurriculumAdapter adapter;
	SessionRequest presenter;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_curriculum;
	}

	@Override
	public void initView() {
		// Kept for parseResult, which runs after the request returns and needs it for toasts and
		// for the adapter.
		context = getActivity();
		ImageView rightbtn = (ImageView) rootView.findViewById(R.id.right_iv1);

		// The cart button is hidden, so the right_iv1 branch in onClick runs only if the view is
		// made visible.
		rightbtn.setVisibility(View.GONE);
		rightbtn.setImageResource(R.drawable.nav_btn_gwc);
		rightbtn.setOnClickListener(this);

		recyclerView = findView(R.id.lv_list);
		GridLayoutManager layoutManager = new GridLayoutManager(
				activity, 2);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration( new GridSpacingItemDecoration(
				2, ScreenUtil.dip2px( 10), true));

		// The answer arrives through parseResult or onFailure.
		presenter = new SessionRequest();
		presenter.requestSession(this);

		titleText = (TextView) rootView.findViewById(R.id.title_tv1);
		titleText.setText("课程列表");
		rootView.findViewById(R.id.left_ll).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.left_ll) {
			getActivity().finish();
		} else if (view.getId() == R.id.right_iv1) {
			Intent myIntent = new Intent(activity, SelfCourseActivity.class);
			myIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(myIntent);
		}

	}
	public void onResume() {
		super.onResume();
		// Both selection keys are reset to empty strings every time the fragment resumes.
		AppPreferences.getInstance().saveString(SelectedKeys.popSelected, "");
		AppPreferences.getInstance().saveString(SelectedKeys.bottomSelected, "");
	}

	@Override
	public void parseResult(String result) {
		if (TextUtils.isEmpty(result)) {
			ToastUtil.show(context, "未获取到课程信息");
		} else {
			Gson utilsJson = new Gson();
			try {
				LessonListBean ben = utilsJson.fromJson(result,
						LessonListBean.class);
				if ("1".equals(ben.code)) {
					if (ben != null && ben.cwList != null) {
						// The first good answer creates and attaches the adapter; later ones, such
						// as after a token refresh, reuse it.
						if (adapter != null) {
							adapter.updateLessonList(ben);
						} else {
							adapter = new CurriculumAdapter(context, ben);
							recyclerView.setAdapter(adapter);
						}
					} else {
						ToastUtil.show(context, "未获取到课程信息");
					}
				} else if ("101".equals(ben.code)) {// token失效，重新获取
					// A new token makes the same request again, so parseResult runs a second time;
					// a failed token request ends here.
					TokenManager manager = new TokenManager();
					manager.setCallback(new TokenManager.TokenCallback() {
						@Override
						public void onSuccess() {
							presenter.requestSession(CurriculumFragment.this);
						}

						@Override
						public void onFail() {

						}
					});
					manager.requestToken();

				} else {
					ToastUtil.show(context, "未获取到课程信息");
				}
			} catch (Exception e) {
				// A malformed reply throws here and is only printed, so no toast appears and the
				// grid keeps its content.
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onFailure(String msg) {
		LoadingDialog.dismiss(getAppContext());
		ToastUtil.show(getAppContext(), msg);
	}

}
