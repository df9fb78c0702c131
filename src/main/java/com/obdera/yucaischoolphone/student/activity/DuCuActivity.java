/*
 * Shows an HTML message passed in the launching Intent and, when the user taps the acknowledge
 * view, reports the item as read to the server and then closes. onCreate reads the extras and
 * wires the click. submitRead builds a signed request and finishes the activity from both
 * callbacks, so the screen closes whether or not the report succeeds. onDestroy sets the shared
 * application's needRefresh flag on every destroy, including when the user leaves without tapping.
 */
package com.obdera.yucaischoolphone.student.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.base.activity.ZSGXBaseActivity;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DuCuActivity extends ZSGXBaseActivity {

    String htmlContent;
    String content;
    String itemType;
    String bizId;
    private TextView descView;
    private TextView knowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ducu);

        // Extras come from the launching Intent. The business id key is spelled "bizID" and must
        // match the key the sender used.
        htmlContent = getIntent().getStringExtra("content");
        content = getIntent().getStringExtra("content");
        itemType = getIntent().getStringExtra("itemType");
        bizId = getIntent().getStringExtra("bizID");
        descView = (TextView) findViewById(R.id.tv_desc);
        knowButton = (TextView) findViewById(R.id.tv_know);

        descView.setText(Html.fromHtml(htmlContent));

        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog shown here is dismissed in both the success and the failure callback
                // of submitRead.
                LoadingDialog.show(DuCuActivity.this, "加载中。。。");
                submitRead();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The flag is raised after the superclass teardown, whether or not the read report was
        // sent.
        super.onDestroy();
        ((ModelApplication) getApplication()).needRefresh = true;
    }

    /**
     * 上报已读，无论成功失败都关闭页面
     */
    public void submitRead() {
        String url = ApiUrls.saveFunctionReadUrl;
        Map<String, Object> params = new HashMap<>();

        // One time string feeds both the signed text and the "time" parameter, so the two always
        // agree.
        String time = DateUtils.format(new Date());
        params.put("bizID", bizId);
        params.put("type", "5");
        // The signature covers uid, platform code, app version, time, personal key and token
        // concatenated in this order; reordering them changes pkey.
        params.put("pkey", SignUtils.sign(PageExtra.getUid() + HttpManager.platformCode + HttpManager.appVersion + time + HttpManager.personalKey + HttpManager.getInstance().getToken()));
        params.put("time", time);

        HttpManager.getInstance().getWithUserParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The dialog is dismissed before finish so it does not outlive the activity's
                // window.
                LoadingDialog.dismiss(DuCuActivity.this);
                DuCuActivity.this.finish();
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                LoadingDialog.dismiss(DuCuActivity.this);
                DuCuActivity.this.finish();
            }

        });
    }

}
