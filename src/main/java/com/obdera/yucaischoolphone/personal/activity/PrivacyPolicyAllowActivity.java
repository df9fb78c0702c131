/*
 * Shows a local privacy-policy page in an X5 web view with refuse and allow buttons, and reports
 * the user's choice to the caller through the activity result. Allow stores consent in
 * AppPreferences, sets result 2 and finishes. Refuse only shows a reusable dialog and leaves the
 * user on the page. Back with no dialog open sets result 3 and finishes. Links tapped inside the
 * page open in X5WebActivity instead of replacing the policy. The view fields are looked up in
 * initData and used by initListeners and initExtras, so those hooks depend on initData running
 * first.
 */
package com.obdera.yucaischoolphone.personal.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.prepare.ui.X5WebActivity;
import com.obdera.yucaischoolphone.prepare.util.X5WebView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 隐私政策和权限提示页
 */
public class PrivacyPolicyAllowActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Looked up in initData, and null until then.
     */
    public X5WebView webView;
    public Button refuseButton,allowButton;
    /**
     * Built on the first refusal and reused; back and onDestroy also dismiss it.
     */
    private AlertDialog privacyDialog;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.activity_allow_privacy_policy);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

        webView = findViewById(R.id.privacy_privileges_webview);
        refuseButton = findViewById(R.id.privacy_privileges_refuse);
        allowButton = findViewById(R.id.privacy_privileges_allow);
    }

    @Override
    protected void initListeners() {
        // Needs initData to have run first, since the buttons are found there; otherwise this
        // throws a NullPointerException.
        refuseButton.setOnClickListener(this);
        allowButton.setOnClickListener(this);
    }

    @Override
    protected void initExtras() {
       WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//js交互
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setBuiltInZoomControls(true);//设置支持缩放
        // Loads the bundled policy page from the app's assets folder.
        webView.loadUrl("file:////android_asset/xxbszy.shtml");

        //点击链接之后，在X5WebActivity中打开
        webView.setWebViewClient(new WebViewClient(){
            // Every link navigation inside the page is redirected: the URL goes to X5WebActivity
            // as the "filepath" extra, with an empty "theme" extra.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Intent intent = new Intent(PrivacyPolicyAllowActivity.this, X5WebActivity.class);
                intent.putExtra("theme","");
                intent.putExtra("filepath", url);
                PrivacyPolicyAllowActivity.this.startActivity(intent);
                // Returning true stops this web view from loading the URL itself, so the policy
                // page stays shown.
                return true;
            }
        });


    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Refusing stores nothing and does not finish; the user stays on the page until they
            // allow or press back.
            case R.id.privacy_privileges_refuse:
                showRefusalDialog();
                break;
            case R.id.privacy_privileges_allow:
                // 权限同意与否
                AppPreferences.getInstance().setAgreePrivacyPrivileges(true);
                // Result code 2 tells the caller consent was given. The preference is committed
                // before this, so it is already saved when the caller reacts.
                setResult(2);
                finish();
                break;
        }
    }

    /**
     * 用户不同意隐私政策 拒绝
     */
    private void showRefusalDialog() {
        // A dialog already on screen is dismissed and then shown again.
        if(privacyDialog != null && privacyDialog.isShowing()){
            privacyDialog.dismiss();
        }
        // The dialog is created once, and its single button only closes it.
        if(privacyDialog == null){
            privacyDialog = new AlertDialog.Builder(PrivacyPolicyAllowActivity.this)
                    .setTitle(getString(R.string.privacy_privileges_dialog_title))
                    .setMessage(getString(R.string.privacy_privileges_dialog_content))
                    .setPositiveButton(getString(R.string.privacy_privileges_dialog_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }
        privacyDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here rather than by super. It first closes an open refusal dialog, and
        // only with no dialog showing does it end the page with result code 3.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (privacyDialog != null && privacyDialog.isShowing()) {
                privacyDialog.dismiss();
            } else {
                //用户不点同意  返回页面
                setResult(3);
                finish();
            }
            // Returns false after handling back itself; super.onKeyDown is not called for this
            // key.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity's window goes away, which avoids a
        // leaked-window error if it is still showing.
        if(privacyDialog != null){
            privacyDialog.dismiss();
        }
        super.onDestroy();
    }
}
