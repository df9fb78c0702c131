/*
 * Declares the view callbacks and the presenter call that submits a sign-in with a user id, code
 * and key.
 */
package com.obdera.yucaischoolphone.sign;

import com.obdera.yucaischoolphone.second.base.BasePresenter;

class SignContract {

    interface SignView {
        void onSignSuccess(String result);

        void onError(String message);
    }

    interface SignSubmitListener extends BasePresenter {
        void submitSign(String uid, String code, String signKey);
    }
}
