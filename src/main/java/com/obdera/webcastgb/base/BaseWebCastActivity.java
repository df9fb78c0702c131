package com.obdera.webcastgb.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Base of the live-room screens: a title-less window holding createContentView(), then initView().
 */
public abstract class BaseWebCastActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createContentView());
        initView();
    }

    protected abstract View createContentView();

    protected abstract void initView();
}
