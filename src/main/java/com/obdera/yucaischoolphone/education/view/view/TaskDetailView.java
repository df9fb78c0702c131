/*
 * View contract a task-detail presenter calls to push a status code, messages and progress
 * visibility.
 */
package com.obdera.yucaischoolphone.education.view.view;

import com.obdera.yucaischoolphone.base.view.view.BaseView;

public interface TaskDetailView extends BaseView {
    void showStatus(int status);

    void showMessage(String message);

    void hideProgress();

    void showProgress();
}
