/*
 * Adds a presenter to MBaseActivity, created and attached in the initPresenter hook. In
 * MBaseActivity that hook runs after initViews and before initData, so data loading can use the
 * presenter but view setup cannot. The presenter is attached again on each resume and detached on
 * destroy.
 */
package com.obdera.yucaischoolphone.base.view.activity;

import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.view.view.BaseView;

public abstract class MBaseMvpActivity<P extends BasePresenter, V extends BaseView> extends MBaseActivity {

    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void initPresenter() {
        super.initPresenter();

        presenter = createPresenter();
        presenter.attachView((V) this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    protected abstract P createPresenter();
}
