/*
 * Loads paged task lists for both refresh and load-more. The paging arguments go through to a
 * PagedListFetcher, and the parsed response becomes UnderwayView paging calls. The view keeps the
 * page counter: a refresh resets it and a load-more advances it before the request is sent. A
 * load-more that fails or returns not-ok steps it back with prevPage. A refresh disables load-more
 * while its request runs. Either callback then re-enables it and hides loading.
 */
package com.obdera.yucaischoolphone.education.presenter2;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.obdera.yucaischoolphone.education.fetch.PagedListFetcher;
import com.obdera.yucaischoolphone.education.fetch.impl.PagedListFetcherImpl;
import com.obdera.yucaischoolphone.education.view.view.UnderwayView;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;

import okhttp3.ResponseBody;

public class ExtracurricularTaskPresenter extends BasePresenter {


    @Override
    protected BaseModel createModel() {
        return newModel();
    }


    /**
     * pageIndex and pageSize reach the fetcher exactly as passed. The page-counter calls on the
     * view do not change them for this request.
     */
    public void fetchTasks(CheckRequest request, io.reactivex.disposables.CompositeDisposable lifecycle, String id, int pageIndex, int pageSize, int status, int uid, final boolean isRefresh) {
        // Page bookkeeping runs before the request, so nextPage has already moved the counter by
        // the time a failure calls prevPage to undo it.
        if (isRefresh) {
            ((UnderwayView) view).disableLoadMore();
            ((UnderwayView) view).resetPage();
        } else {
            ((UnderwayView) view).nextPage();
        }
        ((PagedListFetcher) model).fetch(request, lifecycle, id, pageIndex, pageSize, status, uid, new RequestCallback() {
            @Override
            public void onSuccess(ResponseBody response) throws Exception {
                // ResponseBody.string() reads the body, and fastjson maps it onto the info bean. A
                // malformed body throws out of onSuccess.
                StudentExtracurricularListDetailDetailInfo extracurricularInfo = com.alibaba.fastjson.JSON.parseObject(response.string(), StudentExtracurricularListDetailDetailInfo.class);
                // A not-ok load-more marks the footer failed and rolls the page back, and a not-ok
                // refresh shows the message; the list is left as it was.
                if (extracurricularInfo.isOk()) {
                    // A missing or empty task list shows the empty view on refresh and ends
                    // load-more otherwise.
                    if (ListUtils.isNotEmpty(extracurricularInfo.getTaskList())) {
                        // A refresh replaces the shown list; a load-more appends the new tasks
                        // after the existing ones.
                        if (isRefresh) {
                            ((UnderwayView) view).showList(extracurricularInfo.getTaskList());
                        } else {
                            if (ListUtils.isNotEmpty(extracurricularInfo.getTaskList())) {
                                ((UnderwayView) view).appendData(extracurricularInfo.getTaskList());
                            }
                        }
                        // a page shorter than the window of 20 means there is nothing more to load
                        // (on load-more the callers pass the window's end index as pageSize)
                        if (ListUtils.isNotEmpty(extracurricularInfo.getTaskList()) && extracurricularInfo.getTaskList().size() < 20) {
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
                    ((UnderwayView) view).showMessage(extracurricularInfo.getMsg());
                }
                // This runs after every onSuccess outcome of a refresh, whether ok or not, so the
                // load-more that was disabled at the start is always switched back on.
                if (isRefresh) {
                    ((UnderwayView) view).enableLoadMore();
                    ((UnderwayView) view).hideLoading();
                }

            }

            @Override
            public void onFailure(Throwable e) {
                // A refresh failure restores load-more and hides loading. A load-more failure
                // marks the footer failed and undoes the nextPage done before the request. Both
                // paths show the throwable's text.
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
    protected PagedListFetcher newModel() {
        return new PagedListFetcherImpl();
    }


}
