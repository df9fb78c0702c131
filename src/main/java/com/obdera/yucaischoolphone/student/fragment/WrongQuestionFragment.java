/*
 * Shows a student's wrong or collected questions grouped by chapter in a pull-down list, with a
 * count banner that shows briefly. onResume and each pull-down call
 * CoursewareRequester.loadCoursewareStatus with the course and courseware ids and the mode. The
 * result arrives in onResult as raw JSON or an error string. onResult parses it with fastjson,
 * treats code "1" as success, hands the chapters to ChapterAdapter and shows the total and weekly
 * counts for two seconds. Mode "0" selects wrong-question wording; any other value selects
 * collected-question wording.
 */
package com.obdera.yucaischoolphone.student.fragment;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.ErrorRecordEntity;
import com.obdera.yucaischoolphone.base.fragment.ZSGXBaseFragment;
import com.obdera.yucaischoolphone.student.adapter.ChapterAdapter;
import com.obdera.yucaischoolphone.student.bean.ChapterListEntity;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class WrongQuestionFragment extends ZSGXBaseFragment implements CoursewareRequester.CoursewareCallback {

    PullToRefreshListView listView;
    ChapterAdapter adapter;
    Context context;
    CoursewareRequester presenter;
    List<ChapterListEntity> chapterList;
    LinearLayout emptyView;
    public String cwareId;
    public String cwId;
    public String courseId;
    public String mode = "0";

    @Override
    public int getLayoutId() {
        return R.layout.activity_wrong_question;
    }

    TextView tvNum;

    @Override
    public void initView() {
        context = getActivity();
        tvNum = (TextView) rootView.findViewById(R.id.tv_num);
        emptyView = (LinearLayout) rootView.findViewById(R.id.empty_view);
        initListView();
        // Created after the list is set up. The refresh listener reads it only when a pull
        // happens, and onResume skips loading while it is null.
        presenter = new CoursewareRequester();
    }

    public void initListView() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_list);
        // Only pulling from the top is enabled, so the empty pull-up handler is not triggered by
        // this mode.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new ChapterAdapter(context);
        // The adapter copies mode only here, while requests read the field each time, so mode must
        // be set before initView for both to agree.
        adapter.mode = mode;
        listView.setAdapter(adapter);
        // 下拉刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadCoursewareStatus(courseId, cwId, cwareId, mode,
                        WrongQuestionFragment.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }


    @Override
    public void onResult(String json, String err) {
        LoadingDialog.dismiss(getAttachedActivity());
        listView.onRefreshComplete();
        // An error string takes precedence over the JSON. A null JSON with no error shows the
        // generic failure text.
        if (err != null) {
            ToastUtil.show(attachedActivity, err);
        } else if (json == null) {
            ToastUtil.show(getAppContext(), "数据获取失败");
        } else {
            JSONObject json1 = JSON.parseObject(json);
            // Any code other than "1", including a missing one, shows the server's msg.
            if (!"1".equals(json1.getString("code"))) {
                ToastUtil.show(attachedActivity, json1.getString("msg"));
            } else {
                // The JSON is parsed a second time into a typed entity, while json1 stays in use
                // for the counts.
                ErrorRecordEntity list = JSON.parseObject(json, new TypeReference<ErrorRecordEntity>() {
                }, new Feature[0]);
                // chapterList is replaced by every response. An empty response clears the adapter
                // and shows the empty view.
                chapterList = list.getChapterList();
                if (chapterList == null || chapterList.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    adapter.setData(list, new ArrayList<ChapterListEntity>());
                } else {
                    emptyView.setVisibility(View.GONE);
                    adapter.setData(list, chapterList);
                }

                // 错题和收藏总数显示
                if ("0".equals(mode)) {
                    // totalCnt and weekCnt are read from the top level of the response; a missing
                    // field appears as the text "null".
                    tvNum.setText("共有" + json1.getString("totalCnt") + "道错题，其中本周新增" + json1.getString("weekCnt") + "道");
                } else {
                    tvNum.setText("共有" + json1.getString("totalCnt") + "道收藏题，其中本周新增" + json1.getString("weekCnt") + "道");
                }
                tvNum.setVisibility(View.VISIBLE);
                // The Handler belongs to the thread running onResult and hides the banner 2000 ms
                // after each successful response.
                Handler showTimeHandler = new Handler();
                showTimeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvNum.setVisibility(View.GONE);
                    }
                }, 2000);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The course screen builds its pages before it reads its extras; the stored course detail holds the ids.
        if (TextUtils.isEmpty(cwId)) {
            // Only cwId is checked, and courseId is not filled from the store here. A stored
            // course detail must exist when cwId is empty.
            LessonListBean.LessonDetail lessonDetail = CourseDetailStore.getCourseDetail();
            cwareId = "" + lessonDetail.cwareId;
            cwId = lessonDetail.cwId;
        }
        if (presenter != null) {
            LoadingDialog.show(getAttachedActivity(), "加载中。。。");
            presenter.loadCoursewareStatus(courseId, cwId, cwareId, mode, this);
        }
    }

}
