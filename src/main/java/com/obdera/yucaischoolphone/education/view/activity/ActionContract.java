/*
 * Declares the two sides of a single action: a presenter that performs it for a user id and a task
 * id, and a view that receives either the server result text or an error text.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.second.callback.LoadCallback;

public class ActionContract {

    public interface View2 {

        // 加载错误信息
        void showError(String des);

        /**
         * 解析服务器返回结果,用于提示用户,或更新其他UI
         *
         * @param str
         */
        void onActionSuccess(String str);

    }

    public interface Presenter extends LoadCallback {
        void performAction(String uid,String taskid);

    }
}
