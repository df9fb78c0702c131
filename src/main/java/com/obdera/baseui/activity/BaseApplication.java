package com.obdera.baseui.activity;

import com.obdera.framework.BaseVolleyApplication;

/***
 * 基类Application。
 * 
 */
public abstract class BaseApplication extends BaseVolleyApplication {

    /**
     * BaseActivity and BaseFragmentActivity cast getApplication() to this type, so the app's
     * Application must extend it.
     */
    public final String appName = "BaseApplication";

}
