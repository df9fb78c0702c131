// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): the view the SDK draws the lecture document in;
// this stand-in draws nothing.
package com.bokecc.sdk.mobile.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DocView extends View {
    private boolean scrollable = true;

    public DocView(Context context) {
        super(context);
    }

    public DocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
