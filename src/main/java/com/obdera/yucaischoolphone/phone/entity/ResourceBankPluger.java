/*
 * Home entry that records an analytics event and then hands off to
 * ResourceAndActionBankAct.startBank with the caller's context and the fixed argument "1". The
 * constructor stores the name, path and icon.
 */
package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.ui.ResourceAndActionBankAct;
import com.analytics.event.EventTracker;

/**
 * 资源库插件
 */
public class ResourceBankPluger extends Pluger {
    public ResourceBankPluger(String json, String file) {
        this.name = json;
        this.path = file;
        imageResource = R.drawable.home_zyk;
    }

    @Override
    public void start(Context context) {
        EventTracker.onEvent(context, "t102");
        ResourceAndActionBankAct.startBank(context, "1");
    }

    /**
     * Neither an install step nor a new-content check exists here, since both overrides do
     * nothing.
     */
    @Override
    public void Install() {

    }

    @Override
    public void CheckHasNew() {
    }

}
