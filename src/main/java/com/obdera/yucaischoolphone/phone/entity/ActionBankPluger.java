package com.obdera.yucaischoolphone.phone.entity;

import android.content.Context;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.ResourceActionQueryBean;
import com.obdera.yucaischoolphone.prepare.ui.ResourceAndActionBankAct;

/**
 * 活动库插件
 */
public class ActionBankPluger extends Pluger {

    public ActionBankPluger(String json, String file) {
        this.name = json;
        this.path = file;
        imageResource = R.drawable.home_hdk;
    }

    @Override
    public void start(Context context) {
        ResourceAndActionBankAct.startBank(context, ResourceActionQueryBean.BANK_TYPE_ACTION);
    }

    @Override
    public void Install() {
    }

    @Override
    public void CheckHasNew() {
    }
}
