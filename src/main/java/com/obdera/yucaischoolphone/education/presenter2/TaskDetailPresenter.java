/*
 * Loads paged task lists through a ScoreListFetcher, for a refresh or a load-more chosen by
 * isRefresh. It turns the parsed response into UnderwayView calls that replace or append rows and
 * open or close load-more. The page counter lives in the view. It is reset or advanced before the
 * request, and a load-more that fails or returns not-ok steps it back with prevPage. A refresh
 * keeps load-more disabled until a callback re-enables it.
 */
package com.obdera.yucaischoolphone.education.presenter2;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.obdera.yucaischoolphone.education.fetch.ScoreListFetcher;
import com.obdera.yucaischoolphone.education.fetch.impl.ScoreListFetcherImpl;
import com.obdera.yucaischoolphone.education.view.view.UnderwayView;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;

import okhttp3.ResponseBody;

public class TaskDetailPresenter extends BasePresenter {

    @Override
    protected BaseModel createModel() {
        return newModel();
    }


    /**
     * pageIndex and pageSize are sent as given; resetPage and nextPage on the view do not change
     * them for this request.
     */
    public void fetchTasks(CheckRequest request, io.reactivex.disposables.CompositeDisposable lifecycle, String id, int pageIndex, int pageSize, int status, int uid, final boolean isRefresh) {
        // Disabling load-more during a refresh stops a load-more request from starting while the
        // list is being replaced.
        if (isRefresh) {
            ((UnderwayView) view).disableLoadMore();
            ((UnderwayView) view).resetPage();
        } else {
            ((UnderwayView) view).nextPage();
        }
        ((ScoreListFetcher) model).fetch(request, lifecycle, id, pageIndex, pageSize, status, uid, new RequestCallback() {
            @Override
            public void onSuccess(ResponseBody response) throws Exception {
                // ResponseBody.string() reads the body once. A body that fastjson cannot parse
                // throws out of onSuccess.
                StudentExtracurricularListDetailDetailInfo info = com.alibaba.fastjson.JSON.parseObject(response.string(), StudentExtracurricularListDetailDetailInfo.class);
                // A not-ok load-more response marks the footer failed and rolls the page back; a
                // not-ok refresh shows the message.
                if (info.isOk()) {
                    // A missing or empty task list shows the empty view on refresh and ends
                    // load-more otherwise.
                    if (ListUtils.isNotEmpty(info.getTaskList())) {
                        // For example, a refresh that returns 12 tasks calls showList and then
                        // setLoadMoreEnd(true). A load-more that returns 20 calls appendData and
                        // then loadMoreComplete.
                        if (isRefresh) {
                            ((UnderwayView) view).showList(info.getTaskList());
                        } else {
                            if (ListUtils.isNotEmpty(info.getTaskList())) {
                                ((UnderwayView) view).appendData(info.getTaskList());
                            }
                        }
                        // A non-empty page of fewer than 20 tasks ends load-more; a full page of 20 keeps it open.
                        if (ListUtils.isNotEmpty(info.getTaskList()) && info.getTaskList().size() < 20) {
                            ((UnderwayView) view).setLoadMoreEnd(isRefresh);
                        } else {
                            ((UnderwayView) view).loadMoreComplete();
                        }
                    } else if (isRefresh) {
                        ((UnderwayView) view).showEmptyView();
                    } else {
                        ((UnderwayView) view).setLoadMoreEnd(false);
                    }
                } else if (!isRefresh) {
                    ((UnderwayView) view).loadMoreFail();
                    ((UnderwayView) view).prevPage();
                } else {
                    ((UnderwayView) view).showMessage(info.getMsg());
                }
                // Runs after every onSuccess outcome of a refresh, including not-ok, so load-more
                // always comes back on and loading is hidden.
                if (isRefresh) {
                    ((UnderwayView) view).enableLoadMore();
                    ((UnderwayView) view).hideLoading();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // The refresh branch restores load-more and hides loading. The load-more branch
                // marks the footer failed and undoes the earlier nextPage. Both paths show the
                // throwable's text.
                if (isRefresh) {
                    ((UnderwayView) view).enableLoadMore();
                    ((UnderwayView) view).hideLoading();
                } else {
                    ((UnderwayView) view).loadMoreFail();
                    ((UnderwayView) view).prevPage();
                }
                ((UnderwayView) view).showMessage(e.toString());
            }
        });

    }

    /**
     * Override point for the fetcher that createModel installs as the model.
     */
    protected ScoreListFetcher newModel() {
        return new ScoreListFetcherImpl();
    }

}
