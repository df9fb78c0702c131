package com.obdera.yucaischoolphone.education.presenter2;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.obdera.yucaischoolphone.education.fetch.ProgressListFetcher;
import com.obdera.yucaischoolphone.education.fetch.impl.ProgressListFetcherImpl;
import com.obdera.yucaischoolphone.education.view.view.UnderwayView;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;

import okhttp3.ResponseBody;

/**
 * 进行中界面presenter
 *
 */
public class ExtracurricularDetailPresenter extends BasePresenter {
    @Override
    protected BaseModel createModel() {
        return createTaskApi();
    }

    /**
     * 加載進行中任務列表數據
     * @param check_request  公參
     * @param activityId 课外拓展课程id
     * @param classId 班级id
     * @param status 任务状态
     * @param page 页面
     * @param count 请求数量
     * @param refresh true refresh 否則 loadmore
     */
    public void loadExtracurricularDetail(CheckRequest check_request, io.reactivex.disposables.CompositeDisposable provider_request, String activityId, int classId, int status, int page, int count, final boolean refresh) {
        // The page counter moves before the request: it is reset on refresh and advanced on
        // load-more. The failure paths call prevPage to step it back. Load-more stays disabled
        // while a refresh runs.
        if (refresh) {
            ((UnderwayView) view).disableLoadMore();
            ((UnderwayView) view).resetPage();
        } else {
            ((UnderwayView) view).nextPage();
        }
        ((ProgressListFetcher) model).fetch(check_request,provider_request,activityId, classId, status, page, count, new RequestCallback() {
            @Override
            public void onSuccess(ResponseBody responseBody) throws Exception {
                StudentExtracurricularListDetailDetailInfo taskListInfo = com.alibaba.fastjson.JSON.parseObject(responseBody.string(), StudentExtracurricularListDetailDetailInfo.class);
                // If taskListInfo is not ok, a load-more is marked as failed and prevPage undoes
                // the step taken before it, and a refresh shows the message; shown data is kept.
                if (taskListInfo.isOk()) {
                    // An empty task list shows the empty view for a refresh and ends a
                    // load-more.
                    if(ListUtils.isNotEmpty(taskListInfo.getTaskList())) {
                        if (refresh) {
                            ((UnderwayView) view).showList(taskListInfo.getTaskList());
                        } else {
                            if (ListUtils.isNotEmpty(taskListInfo.getTaskList())) {
                                ((UnderwayView) view).appendData(taskListInfo.getTaskList());
                            }
                        }
                        // A page of fewer than 20 items is taken as the last one and ends load-more;
                        // a full page of 20 keeps paging open.
                        if (ListUtils.isNotEmpty(taskListInfo.getTaskList())
                                && taskListInfo.getTaskList().size() < 20) {
                            ((UnderwayView) view).setLoadMoreEnd(refresh);
                        } else {
                            ((UnderwayView) view).loadMoreComplete();
                        }
                    }
                    else if (refresh) {
                        ((UnderwayView) view).showEmptyView();
                    } else {
                        ((UnderwayView) view).setLoadMoreEnd(refresh);
                    }
                } else if (!refresh) {
                    ((UnderwayView) view).loadMoreFail();
                    ((UnderwayView) view).prevPage();
                } else {
                    ((UnderwayView) view).showMessage(taskListInfo.getMsg());
                }
                // After a refresh, load-more is re-enabled and loading hidden whatever the
                // response held.
                if (refresh) {
                    ((UnderwayView) view).enableLoadMore();
                    ((UnderwayView) view).hideLoading();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure a refresh shows the empty state and the error, while a load-more
                // marks the load as failed and steps the page back.
                if (refresh) {
                    ((UnderwayView) view).showEmpty();
                    if (refresh) {
                        ((UnderwayView) view).enableLoadMore();
                        ((UnderwayView) view).hideLoading();
                    } else {
                        ((UnderwayView) view).loadMoreFail();
                        ((UnderwayView) view).prevPage();
                    }
                    ((UnderwayView) view).showMessage(e.toString());
                } else {
                    ((UnderwayView) view).loadMoreFail();
                    ((UnderwayView) view).prevPage();
                }
            }
        });
    }

    protected ProgressListFetcher createTaskApi() {
        return new ProgressListFetcherImpl();
    }
}
