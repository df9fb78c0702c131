/*
 * Pairs the screen's two callbacks with the presenter's loadData; the presenter also inherits the
 * LoadCallback methods.
 */
package com.obdera.yucaischoolphone.check.demo;

import com.obdera.yucaischoolphone.second.callback.LoadCallback;

public class DemoContract {

    public interface View {

        void onRequestSucceeded();

        void showMessage(String msg);
    }

    public interface Presenter extends LoadCallback {

        void loadData();
    }
}
