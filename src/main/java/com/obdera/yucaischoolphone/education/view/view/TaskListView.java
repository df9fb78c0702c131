/*
 * Adds a retry prompt and an integer page state to the LoadView contract.
 */
package com.obdera.yucaischoolphone.education.view.view;

import com.obdera.yucaischoolphone.base.view.view.LoadView;

public interface TaskListView extends LoadView {
    void showRetry();

    void setPageState(int newState);
}
