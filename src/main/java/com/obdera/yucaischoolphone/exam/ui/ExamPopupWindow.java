/*
 * Declares a PopupWindow subclass and a PopupListener interface with no methods.
 */
package com.obdera.yucaischoolphone.exam.ui;

import android.widget.PopupWindow;

class ExamPopupWindow extends PopupWindow {

    interface PopupListener {
    }
}
