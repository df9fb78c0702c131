/*
 * Gives a BaseFragment a presenter, created and attached in the initPresenter hook. That hook runs
 * in onActivityCreated after initParams and before listeners, views and data. The fragment is
 * attached again on each resume and detached on destroy.
 */
package com.obdera.yucaischoolphone.base.view.fragment;

import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.view.view.BaseView;

public abstract class IBaseMvpFragment<P extends BasePresenter, V extends BaseView> extends BaseFragment {

    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void initPresenter() {
        super.initPresenter();

        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override public void onResume() {
        super.onResume();
        presenter.attachView((V) this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    protected abstract P createPresenter();
}
