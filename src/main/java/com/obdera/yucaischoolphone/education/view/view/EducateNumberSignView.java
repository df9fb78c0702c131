package com.obdera.yucaischoolphone.education.view.view;

import com.obdera.yucaischoolphone.base.view.view.BaseView;

/**
 * A sign-in screen (digit code or gesture) driven by its presenter.
 */
public interface EducateNumberSignView extends BaseView {
    void showMessage(String msg);

    void showSignLoading();

    void hideSignLoading();

    /** The entered code or gesture matched: submit the sign to the server. */
    void showSignSuccess();

    /** The server accepted the sign. */
    void showSignedState();

    /** Signing is over for this screen. */
    void disableSign();

    /** No tries left. */
    void lockSign();

    /** Signing failed; the cached sign state is dropped so it can be tried again. */
    void showRetry();
}
