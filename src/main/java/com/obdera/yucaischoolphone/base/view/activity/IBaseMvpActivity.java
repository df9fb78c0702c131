/*
 * Adds a presenter to IBaseActivity. In the initPresenter hook the activity is pushed onto
 * ActivityStack and a presenter is created and attached; this runs after initParams and before
 * initViews, so views and listeners can use it. The presenter is attached again on each resume and
 * detached on destroy.
 */
package com.obdera.yucaischoolphone.base.view.activity;

import com.obdera.frame.tool.ActivityStack;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.view.view.BaseView;

public abstract class IBaseMvpActivity<P extends BasePresenter, V extends BaseView> extends IBaseActivity {

    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void initPresenter() {
        super.initPresenter();

        ActivityStack.add(this);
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
