/*
 * Fetches the sign result for one id through an ItemFetcher and shows it on a TaskDetailView. An
 * ok response shows the status, a not-ok response shows the server message, and a failed request
 * shows the throwable's text. The fetcher comes from newModel, which createModel calls.
 */
package com.obdera.yucaischoolphone.education.presenter2;

import com.obdera.yucaischoolphone.base.bean.BaseJsonBean;
import com.obdera.yucaischoolphone.base.model.BaseModel;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.presenter.RequestCallback;
import com.obdera.yucaischoolphone.check.api.CheckRequest;
import com.obdera.yucaischoolphone.education.fetch.ItemFetcher;
import com.obdera.yucaischoolphone.education.fetch.impl.ItemFetcherImpl;
import com.obdera.yucaischoolphone.education.view.view.TaskDetailView;

import okhttp3.ResponseBody;

public class SignResultPresenter extends BasePresenter {
    @Override
    protected BaseModel createModel() {
        return newModel();
    }

    /**
     * Override point for the fetcher that createModel installs as the model.
     */
    protected ItemFetcher newModel() {
        return new ItemFetcherImpl();
    }

    /**
     * hideProgress runs before the request, and showProgress runs only when a response arrives. A
     * failed request makes neither call again.
     */
    public void loadSignResult(CheckRequest request, io.reactivex.disposables.CompositeDisposable lifecycleProvider, String id){
        ((TaskDetailView) view).hideProgress();
        ((ItemFetcher) model).fetch(request, lifecycleProvider, id, new RequestCallback() {
            @Override
            public void onSuccess(ResponseBody response) throws Exception {
                ((TaskDetailView) view).showProgress();
                BaseJsonBean jsonBean = com.alibaba.fastjson.JSON.parseObject(response.string(), BaseJsonBean.class);
                // On ok the response's code field goes to showStatus; on not-ok its msg field goes
                // to showMessage.
                if (jsonBean.isOk()) {
                    ((TaskDetailView) view).showStatus(jsonBean.code);
                } else {
                    ((TaskDetailView) view).showMessage(jsonBean.msg);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                ((TaskDetailView) view).showMessage(e.toString());
            }
        });
    }
}
