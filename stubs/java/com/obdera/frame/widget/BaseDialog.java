// Stands in for the maker's dialog base: a dialog without title bar and with a transparent window background, whose
// width and gravity are set in one call.
package com.obdera.frame.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setAttributes(int width, int gravity) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.gravity = gravity;
        getWindow().setAttributes(lp);
    }

    public void setAttributes(int width, int gravity, boolean cancelOnTouchOutside) {
        setAttributes(width, gravity);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }
}
