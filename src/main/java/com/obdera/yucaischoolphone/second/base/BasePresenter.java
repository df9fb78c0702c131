package com.obdera.yucaischoolphone.second.base;

/**
 * What every presenter of a contract does: onLoadSuccess starts its loading once the view is
 * ready, and onLoadFailure cancels what is still pending when the view goes away.
 */
public interface BasePresenter {

    void onLoadSuccess();

    void onLoadFailure();
}
