/*
 * Abstract Dialog base whose subclasses supply their layout and view setup through two hooks
 * called from onCreate. The three-argument constructor passes only the theme on; width is not
 * used.
 */
package com.obdera.yucaischoolphone.syllabus.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public abstract class BaseDialog extends Dialog implements
        DialogInterface {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context, int theme, int width) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both hooks run before Dialog.onCreate.
        setContainerView();
        initView();
        super.onCreate(savedInstanceState);
    }

    public abstract void setContainerView();

    public abstract void initView();

}
