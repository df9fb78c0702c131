/*
 * Loads the extracurricular course list through the OverviewFetcher model and pushes the result
 * into a TaskListView. createModel supplies the fetcher, which BasePresenter keeps as model.
 * loadExtracurricularList shows loading, fetches, parses the body with fastjson in the callback,
 * then fills the caller's list and hands it to the view. The list belongs to the caller: a refresh
 * clears it before adding, and otherwise new activities are appended to what it already holds.
 */
package com.obdera.yucaischoolphone.education.presenter2;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.bean.StudentExtracurricularInfo;
import com.obdera.yucaischoolphone.education.fetch.OverviewFetcher;
import com.obdera.yucaischoolphone.education.fetch.impl.OverviewFetcherImpl;
import com.obdera.yucaischoolphone.education.view.view.TaskListView;

import okhttp3.ResponseBody;

import java.util.List;

/**
 * 课外拓展课程列表presenter
 *
 */
public class ExtracurricularPresenter extends BasePresenter {
    @Override
    protected BaseModel createModel() {
        return createStudentApi();
    }

    /**
     * The caller owns list and gets it back through showList, so the view and the presenter work
     * on one list. E is unchecked: the parsed activities are cast through List<?> with no type
     * check.
     */
    public <E> void loadExtracurricularList(CheckRequest request, io.reactivex.disposables.CompositeDisposable provider,final List<E> list,final boolean refresh) {//refresh為true是刷新列表數據
        ((TaskListView) view).showLoading();
        ((OverviewFetcher) model).fetch(request, provider, new RequestCallback() {
            @Override
            public void onSuccess(ResponseBody responseBody) throws Exception {
              ((TaskListView) view).showEmpty();
                StudentExtracurricularInfo studentExtracurricularInfo = com.alibaba.fastjson.JSON.parseObject(responseBody.string(), StudentExtracurricularInfo.class);
                if (studentExtracurricularInfo.isOk()) {
                    // Only a refresh clears the list; without refresh the parsed activities go
                    // after the existing items.
                    if (refresh) {
                        ((TaskListView) view).hideLoading();
                        list.clear();
                    }
                    ((TaskListView) view).setPageState(studentExtracurricularInfo.getIsGrouper());
                    // A null or empty activity list shows the retry view. showList is still
                    // called, so the view gets the cleared or unchanged list.
                    if (null != studentExtracurricularInfo.getActivitiesList() && studentExtracurricularInfo.getActivitiesList().size() > 0) {
                        list.addAll((List<E>) (List<?>) studentExtracurricularInfo.getActivitiesList());
                    } else {
                        ((TaskListView) view).showRetry();
                    }
                    ((TaskListView) view).showList(list);
                } else {
                    // On a not-ok response the list is left as it was and the server message is
                    // shown.
                    if (refresh) {
                        ((TaskListView) view).hideLoading();
                    }
                    ((TaskListView) view).showRetry();
                    ((TaskListView) view).showMessage(studentExtracurricularInfo.getMsg());
                }
            }

            // Any failure the fetcher reports leaves the list untouched and shows the exception
            // text.
            @Override
            public void onFailure(Throwable e) {
                ((TaskListView) view).showEmpty();
                if (refresh) {
                    ((TaskListView) view).hideLoading();
                }
                ((TaskListView) view).showRetry();
                ((TaskListView) view).showMessage(e.toString());
            }
        });
    }

    /**
     * Overridable factory. createModel returns it, so the cast to OverviewFetcher in
     * loadExtracurricularList holds.
     */
    protected OverviewFetcher createStudentApi() {
        return new OverviewFetcherImpl();
    }

}
