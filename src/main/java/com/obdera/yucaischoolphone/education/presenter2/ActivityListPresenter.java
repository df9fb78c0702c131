/*
 * Loads activities through a SummaryFetcher and merges them into a list the caller owns, then
 * passes that same list to an ExtracurricularBaseView. createModel gets its fetcher from newModel,
 * so a subclass can change the fetcher by overriding newModel. The result arrives in a
 * RequestCallback. There the JSON body is parsed, and the ok flag and the isRefresh argument
 * decide which view calls run.
 */
package com.obdera.yucaischoolphone.education.presenter2;

import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.bean.EducationActivityListInfo;
import com.obdera.yucaischoolphone.education.fetch.SummaryFetcher;
import com.obdera.yucaischoolphone.education.fetch.impl.SummaryFetcherImpl;
import com.obdera.yucaischoolphone.education.view.view.ExtracurricularBaseView;

import okhttp3.ResponseBody;

import java.util.List;

public class ActivityListPresenter extends BasePresenter {

    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    /**
     * The caller's list is changed in place and then handed to showList, so the caller and the
     * view hold the same list. A refresh clears it first; any other call appends to what is
     * already there.
     */
    public <E> void loadActivities(CheckRequest request, io.reactivex.disposables.CompositeDisposable lifecycleProvider, final List<E> activitiesList, final boolean isRefresh) {
        ((ExtracurricularBaseView) view).showLoading();
        ((SummaryFetcher) model).fetch(request, lifecycleProvider, new RequestCallback() {
            @Override
            public void onSuccess(ResponseBody response) throws Exception {
                ((ExtracurricularBaseView) view).showEmpty();
                // ResponseBody.string() reads the whole body. A body that does not parse throws
                // out of onSuccess, which is declared to throw Exception.
                EducationActivityListInfo info = com.alibaba.fastjson.JSON.parseObject(response.string(), EducationActivityListInfo.class);
                if (info.isOk()) {
                    if (isRefresh) {
                        ((ExtracurricularBaseView) view).hideLoading();
                        // The list is cleared only after an ok response, so a refresh that fails
                        // or returns not-ok keeps the old items.
                        activitiesList.clear();
                    }
                    if (info.getActivitiesList() != null && info.getActivitiesList().size() > 0) {
                        // For example, 3 items already in the list plus a page of 5 gives 8 when
                        // isRefresh is false, and 5 when it is true.
                        activitiesList.addAll(info.getActivitiesList());
                    } else {
                        ((ExtracurricularBaseView) view).showContent();
                    }
                    ((ExtracurricularBaseView) view).showList(activitiesList);
                } else {
                    if (isRefresh) {
                        ((ExtracurricularBaseView) view).hideLoading();
                    }
                    ((ExtracurricularBaseView) view).showMessage(info.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ((ExtracurricularBaseView) view).showEmpty();
                if (isRefresh) {
                    ((ExtracurricularBaseView) view).hideLoading();
                }
                ((ExtracurricularBaseView) view).showMessage(e.toString());
            }
        });
    }

    protected SummaryFetcher newModel() {
        return new SummaryFetcherImpl();
    }
}
