/*
 * Settings screen that lists privacy permission entries. beforeInit inflates the list layout into
 * the base title activity's container. onCreate sets the title, hides the right-hand view and
 * makes the left view close the screen. initViews attaches a PrivacyAdapter filled from
 * PrivacyPermissionList.buildPrivacyList.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.obdera.baseui.widget.DLLinearLayoutManager;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.adapter.PrivacyAdapter;
import com.obdera.yucaischoolphone.phone.entity.PrivacyBean;
import com.obdera.yucaischoolphone.phone.util.PrivacyPermissionList;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私设置页
 */

public class PrivacySettingActivity extends BaseTitleActivity implements View.OnClickListener {
    private RecyclerView recyclerView;


    private PrivacyAdapter privacyAdapter;
    private List<PrivacyBean> privacyList = new ArrayList<>();

    @Override
    protected void beforeInit() {
        super.beforeInit();
        // Inflating with a non-null root attaches the layout to that container, so it sits inside
        // the base title layout rather than replacing it.
        getLayoutInflater().inflate(R.layout.activity_privacy_setting, (ViewGroup) findViewById(R.id.container));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getText(R.string.setting_privacy));
        // The back action is wired here rather than in initListeners, so it is set once the base
        // title views can be reached.
        getRightView().setVisibility(View.GONE);//取消右上角
        //设置返回按钮
        getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new DLLinearLayoutManager(this));
        privacyAdapter = new PrivacyAdapter(this);
        recyclerView.setAdapter(privacyAdapter);

        if (privacyAdapter != null) {
            // The list is rebuilt from this context each time initViews runs, replacing any data
            // the adapter held.
            privacyAdapter.setData(PrivacyPermissionList.buildPrivacyList(this));
        }


    }

    @Override
    public void onClick(View v) {

    }



}
