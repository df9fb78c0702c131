/*
 * Adds a showContent callback to the LoadView contract for presenters to call.
 */
package com.obdera.yucaischoolphone.education.view.view;

import com.obdera.yucaischoolphone.base.view.view.LoadView;

public interface ExtracurricularBaseView extends LoadView {
    void showContent();
}
