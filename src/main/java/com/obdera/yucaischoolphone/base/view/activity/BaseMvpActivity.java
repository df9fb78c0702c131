/*
 * Gives a MyBaseActivity subclass a presenter. The presenter is created and attached inside
 * initData, attached again on every resume, and detached on destroy. A subclass that overrides
 * initData must call super.initData, or onResume finds presenter null.
 */
package com.obdera.yucaischoolphone.base.view.activity;

import com.obdera.frame.tool.ActivityStack;
import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.view.view.BaseView;

public abstract class BaseMvpActivity<P extends BasePresenter, V extends BaseView> extends MyBaseActivity {

    protected P presenter;

    @Override protected void initData() {
        super.initData();

        ActivityStack.add(this);
        presenter = createPresenter();
        // The generic cast is erased at runtime, so the concrete activity must itself implement
        // the V view interface.
        presenter.attachView((V) this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.attachView((V) this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    protected abstract P createPresenter();
}
