/*
 * Attaches the fragment to presenter again on each resume and detaches it on destroy. Nothing here
 * assigns presenter, so a subclass must set it before onResume.
 */
package com.obdera.yucaischoolphone.base.view.fragment;

import com.obdera.yucaischoolphone.base.presenter.BasePresenter;
import com.obdera.yucaischoolphone.base.view.view.BaseView;

public abstract class BaseMvpFragment<P extends BasePresenter, V extends BaseView> extends BasePagerFragment {

    protected P presenter;

    @Override public void onResume() {
        super.onResume();
        presenter.attachView((V) this);
    }

    @Override public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
