// Stands in for the maker's custom dialog: the plain framework dialog (no title, transparent window, sized with
// setAttributes) that screens fill with their own content view.
package com.obdera.frame.widget;

import android.content.Context;

public class CustomDialog extends BaseDialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
