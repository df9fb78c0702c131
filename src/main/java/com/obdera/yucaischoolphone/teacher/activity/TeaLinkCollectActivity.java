/*
 * Shows a link received as the "jtb" extra and stores it in shared preferences. The cancel button
 * clears the clipboard and closes the screen. The confirm button requires a name and a
 * description, then hands name, description and link to TeaAddLinkCollectActivity. Leaving sets
 * the application's isLinkRun flag to true.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.activity.ZSGXBaseActivity;
import com.obdera.yucaischoolphone.net.ClipboardWatcher;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.net.SharedPrefsUtil;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * 新增链接
 */
public class TeaLinkCollectActivity extends ZSGXBaseActivity {

    EditText nameEdit;
    EditText descEdit;
    TextView contentTextView;
    String link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_link_collect_tea);
            link = getIntent().getStringExtra("jtb");
            Logger2.logDebug(">] TeaLinkCollectActivity " + link);
            // The link is stored before any views are looked up, so it is saved even if binding
            // the layout throws.
            SharedPrefsUtil.saveSharedString("t_jtb", "t_jtb_key", link);
            contentTextView = (TextView) findView(R.id.tv_nr);
            contentTextView.setText(link);
            findViewById(R.id.tv_fq).setOnClickListener(this);
            findViewById(R.id.tv_qr).setOnClickListener(this);
            descEdit = (EditText) findView(R.id.et_ms);
            nameEdit = (EditText) findView(R.id.et_mc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ModelApplication) getApplication()).isLinkRun = true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            switch (v.getId()) {
                case R.id.tv_fq:
                    ClipboardWatcher.clearClipboard(this);
                    finish();
                    break;
                case R.id.tv_qr:
                    // Each empty field stops the flow with its own toast; the name is checked
                    // before the description.
                    if (TextUtils.isEmpty(nameEdit.getText())) {
                        ToastUtil.show(activity, "请填写名称");
                        return;
                    }
                    if (TextUtils.isEmpty(descEdit.getText())) {
                        ToastUtil.show(activity, "请填写描述");
                        return;
                    }
                    // Extras are "ms" for the description, "mc" for the name and "link"; this
                    // screen stays open underneath.
                    Intent in2 = new Intent(this, TeaAddLinkCollectActivity.class);
                    in2.putExtra("ms", descEdit.getText().toString());
                    in2.putExtra("mc", nameEdit.getText().toString());
                    in2.putExtra("link", link);
                    startActivity(in2);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
