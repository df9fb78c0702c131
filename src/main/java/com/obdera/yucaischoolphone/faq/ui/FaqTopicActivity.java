/*
 * Lists the questions tied to one question number (qNo) in a course, and lets a logged-in user
 * start a new question about it. loadQuestions builds request parameters and a list URL from the
 * current list and the reload flag, then sends a Volley request. Its callback reads isLoadingMore
 * and isRefreshing to choose which indicator to stop and whether to replace or append rows. A
 * content observer on the question insert URI triggers a delayed refresh when a question is added.
 * Adapter audio is released on pause and destroy, and tagged requests are cancelled on release.
 */
package com.obdera.yucaischoolphone.faq.ui;

import com.obdera.yucaischoolphone.phone.ui.BaseUIActivity;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.LoadErrLayout;
import com.obdera.yucaischoolphone.faq.adapter.QuestionAdapter;
import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.faq.audio.SiteConfig;
import com.obdera.yucaischoolphone.faq.conants.QuestionContentProvider;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.faq.request.FaqQuestionListRequest;
import com.obdera.yucaischoolphone.faq.widget.adapter.WrapperAdapter;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaqTopicActivity extends BaseUIActivity {

    /** 问题列表 */
    private XListView listView;
    /** 问题列表适配器 */
    private QuestionAdapter adapter;
    /** 提交 */
    private TextView submitButton;
    /**
     * Shows the empty-state text; network and server failures go through loadErrLayout instead.
     */
    private LoadErrLayout errLayout;
    /** 问题列表 */
    private List<FaqQuestion> questions = new ArrayList<>();
    /** 问题的实体类 */
    private FaqQuestion question = new FaqQuestion();
    private String courseId;
    /**
     * Rebuilt on each load and handed to the ask screen in gotoAsk as "maps".
     */
    private HashMap<String, String> params;
    /** 是否重新加载 */
    private boolean isReload = false;
    /** 是否正在加载下一页 */
    private boolean isLoadingMore = false;
    /** 是否正在重新加载 */
    private boolean isRefreshing = false;
    private String qNo;
    private String qNoName;
    private String qNoPaperName;
    /**
     * Set to null once unregistered.
     */
    private QuestionObserver observer;

    @Override
    @SuppressLint("InflateParams")
    protected View createContentView() {
        return inflater.inflate(R.layout.faq_from_layout, null);
    }

    @Override
    protected void beforeInit() {
        super.beforeInit();
        Intent intent = getIntent();
        qNo = intent.getStringExtra("QNo");
        qNoName = intent.getStringExtra("QNoName");
        qNoPaperName = intent.getStringExtra("QNoPaperName");
        courseId = intent.getStringExtra("siteCourseID");
        // This Handler is created on the thread running beforeInit, so onChange is delivered on
        // that thread.
        observer = new QuestionObserver(new Handler());
        // Registered here and removed in onDestroy. The true flag also matches URIs below
        // "question/insert".
        registerObserver();
    }

    private void registerObserver() {
        getContentResolver().registerContentObserver(
                QuestionContentProvider.buildUri("question/insert"), true, observer);
    }

    @Override
    protected void initViews() {
        listView = (XListView) this.findViewById(R.id.faq_from_list);
        // Load-more stays off until a full page of 20 arrives.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        submitButton = (TextView) this.findViewById(R.id.faq_from_submit);
        // 加载错误
        errLayout = (LoadErrLayout) findViewById(R.id.err_layout);
    }

    @Override
    protected void initListeners() {
        listView.setXListViewListener(new XListView.IXListViewListener() {
            
            @Override
            public void onLoadMore() {
                // 加载
                isReload = false;
                isLoadingMore = true;
                // isReload false makes the URL continue after the questions already held.
                initExtras();
            }
            
            @Override
            public void onRefresh() {
                // 重新
                adapter = null;
                isReload = true;
                isRefreshing = true;
                initExtras();
            }
        }, new String[] { "1100" + qNo});
        // 提交
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PageExtra.isLogin()) {
                    gotoAsk();
                } else {
                    ToastUtil.show(FaqTopicActivity.this, "请先登录");
                }
            }
        });
        // 加载错误时重试
        loadErrLayout.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs as a fresh reload with the full-page loading shown, since both pull
                // flags are cleared.
                loadErrLayout.setErrVisible(false);
                isRefreshing = false;
                isLoadingMore = false;
                isReload = true;
                initExtras();
            }
        });
    }

    /** 显示空状态并进入提问页 */
    private void showEmptyState() {
        errLayout.setErrText("没有与本题相关的答疑");
        errLayout.setRetryVisible(false);
        errLayout.setVisibility(View.VISIBLE);
        // An empty result also opens the ask screen straight away.
        gotoAsk();
    }

    private void gotoAsk() {
        Intent intent = new Intent(FaqTopicActivity.this,
                FaqAskPortraitActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("maps", params); // 请求提交问题的参数
        intent.putExtra("qNoName", qNoName);
        intent.putExtra("QNoPaperName", qNoPaperName);
        // These fields are written on the shared question entity. The category "16" is overwritten
        // again by the next loadQuestions, so the ask screen gets the entity as set here.
        question.setUid(PageExtra.getUid());
        question.setCategoryID("16");
        question.setCourseID(courseId);
        question.setFaqType("0");
        intent.putExtra("question", question); // 问题实体类
        startActivity(intent);
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    protected void initExtras() {
        // Every reload path goes through here: first load, pull gestures, retry and the observer.
        titleBar.setTitle("与本题相关的答疑");
        loadQuestions();
    }

    @Override
    protected void onLeftClick() {
        finish();
        overridePendingTransition(0, R.anim.activity_down_out);
    }

    /** 加载问题列表 */
    private void loadQuestions() {
        // Category and course are written into the entity before the builder reads it for params.
        question.setCategoryID(SiteConfig.getCodeByType("200")+ "");
        question.setCourseID(courseId);
        params = new FaqRequestBuilder().buildQuestionParams(
                PageExtra.getUid(), // uid
                PageExtra.getUserName(), // userName
                question, // entity
                20, // pageSize
                qNo, // qNo
                "");
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The full-page loading shows only when no pull indicator is already running.
            if (!isRefreshing && !isLoadingMore) {
                showLoading(); // 页面loading
            }
            // The URL is built from the current questions and isReload before any reply. On
            // refresh, the old rows are still present at this point.
            String url = new FaqRequestBuilder().getQuestionListById(
                    questions, // 问题list(上拉或下拉时都有)
                    isReload,  // 是否重新加载
                    20, // 页面元素
                    courseId, // courseId
                    qNo); // 信息点
            FaqQuestionListRequest request = new FaqQuestionListRequest(
                    activity, url,
                    new Response.Listener<List<FaqQuestion>>() {
                        @Override
                        public void onResponse(List<FaqQuestion> result) {
                            if (result != null) {
                                // More than 19 results means a full page, so load-more is enabled.
                                if (result.size() > 19) {
                                    listView.setPullLoadEnable(true);
                                } else {
                                    listView.setPullLoadEnable(false);
                                }
                                if (result.size() == 0) {
                                    if (isLoadingMore) {
                                        listView.stopLoadMore();
                                        isLoadingMore = false;
                                    } else if (isRefreshing) {
                                        listView.stopRefresh();
                                        isRefreshing = false;
                                    } else {
                                        hideLoading();
                                        ToastUtil.show(activity, R.string.faq_no_ask);
                                        // Only an empty initial load shows the empty state and
                                        // opens the ask page.
                                        showEmptyState();
                                    }
                                } else {
                                    errLayout.setVisibility(View.GONE);
                                    if (isRefreshing) {
                                        listView.stopRefresh();
                                        // Old rows are cleared only when a refresh returns rows;
                                        // an empty refresh keeps the old list.
                                        questions.clear();
                                        isRefreshing = false;
                                    } else if (isLoadingMore) {
                                        listView.stopLoadMore();
                                        isLoadingMore = false;
                                    } else {
                                        hideLoading();
                                    }
                                    // Within each page, the current user's questions go first and
                                    // the order inside each group is kept. For example, [A other,
                                    // B mine, C other] is appended as B, A, C.
                                    List<FaqQuestion> myQuestions = new ArrayList<>();
                                    List<FaqQuestion> otherQuestions = new ArrayList<>();
                                    for (FaqQuestion item : result) {
                                        if (item.getUid().equals(
                                                PageExtra.getUid())) {
                                            myQuestions.add(item);
                                        } else {
                                            otherQuestions.add(item);
                                        }
                                    }
                                    questions.addAll(myQuestions);
                                    questions.addAll(otherQuestions);
                                    showQuestions(questions);
                                }
                            } else {
                                onLoadError();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            onLoadError();
                        }
                    });
            // The tag lets releaseResources cancel this request.
            BaseApplication.getInstance().addToRequestQueue(request, tag);
        } else {
            // Offline, no request is sent. Any running indicator is stopped and the retry error
            // layout is shown.
            if (isRefreshing) {
                listView.stopRefresh();
                isRefreshing = false;
            }
            if (isLoadingMore) {
                listView.stopLoadMore();
                isLoadingMore = false;
            }
            hideLoading();
            loadErrLayout.setErrVisible(true);
        }
    }

    /**
     * A failed pull keeps the current list and only shows a toast. A failed first load hides the
     * loading, disables load-more and shows the retry layout.
     */
    private void onLoadError() {
        if (isRefreshing) {
            listView.stopRefresh();
            isRefreshing = false;
            ToastUtil.show(activity, R.string.global_generic_server_down);
        } else if (isLoadingMore) {
            listView.stopLoadMore();
            isLoadingMore = false;
            ToastUtil.show(activity, R.string.global_generic_server_down);
        } else {
            listView.setPullLoadEnable(false);
            hideLoading();
            loadErrLayout.setErrVisible(true);
        }
    }

    /** 显示问题列表 */
    private void showQuestions(List<FaqQuestion> questions) {
        // The adapter is null on the first result and after each refresh.
        if (adapter == null) {
            adapter = new QuestionAdapter(activity, questions);
            WrapperAdapter wrapperAdapter = new WrapperAdapter(adapter);
            wrapperAdapter.setListView(listView);
            listView.setAdapter(wrapperAdapter);
        } else {
            adapter.notifyDataSetChanged();
            listView.invalidate();
        }
    }

    @Override
    protected void onPause() {
        // The player is released only while it is playing.
        if (adapter != null && adapter.getHelper() != null && adapter.getHelper().isPlaying()) {
            adapter.getHelper().releasePlayer();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The observer is removed first so no delayed reload is scheduled during teardown.
        unregisterObserver();
        if (adapter != null && adapter.getHelper() != null && adapter.getHelper().isPlaying()) {
            adapter.getHelper().releasePlayer();
        }
        super.onDestroy();
    }

    private class QuestionObserver extends ContentObserver{

        public QuestionObserver(Handler handler) {
            super(handler);
        }
        @Override
        public void onChange(boolean selfChange) {
            // Marks a full reload, then schedules it through delayReload.
            isReload = true;
            delayReload();
            super.onChange(selfChange);
        }
    }
    
    /**
     * Waits one second, then refreshes as a full reload through initExtras.
     */
    public void delayReload() {
        // The handler binds to the calling thread's looper. The observer was built with a handler
        // created in beforeInit, so the reload posts there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isReload = true;
                isRefreshing = true;
                initExtras();
            }
        }, 1000);
    }

    private void unregisterObserver() {
        if (observer != null) {
            getContentResolver().unregisterContentObserver(observer);
            // Nulling the field makes a second call a no-op.
            observer = null;
        }
    }
    
    @Override
    protected void releaseResources() {
        // Cancels every queued request added with this screen's tag.
        BaseApplication.getInstance().cancelPendingRequests(tag);
    }

}
