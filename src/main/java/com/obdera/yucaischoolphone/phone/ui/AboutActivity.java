/*
 * Shows the about screen. It sets the setting_about layout and fills in a title taken from the
 * launching intent, the site name, a suggestion text and the installed version label, then hides
 * five extra text rows. initData looks up every view into fields, and initListeners then attaches
 * click handlers to those fields, so the listeners depend on initData having run first. The back
 * button closes the screen with a downward exit animation. Each of the three policy rows opens
 * X5WebActivity; they differ only in the "theme" and "filepath" extras they pass.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.ui.X5WebActivity;

public class AboutActivity extends BaseActivity {
    private TextView siteNameText;
    private TextView suggestText;
    private TextView aboutText3;
    private TextView aboutText4;
    private TextView aboutText5;
    private TextView aboutText6;
    private TextView aboutText7;
    private TextView appCodeText;
    private RelativeLayout linearLayout;
    private ScrollView scrollView;
    private String title;
    private TextView titleText;
    private TextView leftButton;
    private TextView termsOfServiceView;
    private TextView privacyPolicyView;

    @Override
    protected void beforeInit() {
        // Only the layout is set here, because initData looks up every view later; a lookup done
        // before this call would find nothing.
        setContentView(R.layout.setting_about);
    }

    @Override
    protected void initViews() {

    }

    /**
     * All view lookups happen here rather than in the empty initViews, and initListeners
     * dereferences these fields without null checks, so each id must exist in setting_about.
     */
    @Override
    protected void initData() {
        appCodeText = (TextView) findViewById(R.id.appcode);
        siteNameText = (TextView) findViewById(R.id.about_text1);
        suggestText = (TextView) findViewById(R.id.about_text2);
        aboutText3 = (TextView) findViewById(R.id.about_text3);
        aboutText4 = (TextView) findViewById(R.id.about_text4);
        aboutText5 = (TextView) findViewById(R.id.about_text5);
        aboutText6 = (TextView) findViewById(R.id.about_text6);
        aboutText7 = (TextView) findViewById(R.id.about_text7);
        linearLayout = (RelativeLayout) findViewById(R.id.about_linerlayout);
        scrollView = (ScrollView) findViewById(R.id.about_scrollview);
        titleText = (TextView) findViewById(R.id.titlebarTextView);
        termsOfServiceView = (TextView) findViewById(R.id.tv_terms_of_service);
        privacyPolicyView = (TextView) findViewById(R.id.tv_privacy_policy);
        // authorityView is declared further down in the class, but any field in a class can be
        // used from any method.
        authorityView = (TextView) findViewById(R.id.tv_authority);
        leftButton = (TextView) findViewById(R.id.leftButton);
        // The back button's touch area is widened through ScreenUtil, passing 100 for each of the
        // four sides.
        ScreenUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
        leftButton.setVisibility(View.VISIBLE);
        // The shared title bar also has a right button, and this screen hides it with GONE so it
        // takes up no space.
        findViewById(R.id.rightButton).setVisibility(View.GONE);
        // The starting intent must carry extras that include "title". getExtras() returns null
        // when no extras were put, and this chained call would then throw before any text is
        // filled in.
        title = getIntent().getExtras().getString("title");
        titleText.setText(title);
        showAboutInfo();
        TextView tvVersionCode = (TextView) findViewById(R.id.tv_versionCode);
        tvVersionCode.setText("by202012221455");
        // Rows three to seven exist in the layout and are looked up, but stay hidden. Only the
        // site name, suggestion and version rows show.
        aboutText3.setVisibility(View.GONE);
        aboutText4.setVisibility(View.GONE);
        aboutText5.setVisibility(View.GONE);
        aboutText6.setVisibility(View.GONE);
        aboutText7.setVisibility(View.GONE);
    }

    private TextView authorityView;

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // overridePendingTransition(0, activity_down_out) uses no enter animation for the
                // screen underneath and slides this one out downward as it finishes.
                overridePendingTransition(0, R.anim.activity_down_out);
                finish();
            }
        });
        // 隐私政策
        privacyPolicyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page title goes in "theme" and the page address goes in "filepath". The
                // other two rows build the same intent with different values.
                Intent intent = new Intent(AboutActivity.this, X5WebActivity.class);
                intent.putExtra("theme", "隐私政策");
                intent.putExtra("filepath", "http://api.example/mobile/agreement/newPrivacyPolicy.shtm");
                startActivity(intent);
            }
        });
        // 用户协议
        termsOfServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, X5WebActivity.class);
                intent.putExtra("theme", "用户使用协议");
                intent.putExtra("filepath", "http://api.example/mobile/agreement/serviceAgreement.shtm");
                startActivity(intent);
            }
        });
        // 权限说明
        authorityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivity.this, X5WebActivity.class);
                intent.putExtra("theme", "权限说明");
                intent.putExtra("filepath", "http://api.example/mobile/agreement/authority.shtm");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * 显示站点名称、建议文字和当前版本
     */
    private void showAboutInfo() {
        siteNameText.setText(R.string.site_name);
        suggestText.setText(R.string.about_suggest1);
        // The label is a fixed prefix followed by the version name that AppUtil2 reads for the
        // current activity.
        String appCode = "当前版本：" + AppUtil2.getVersionName(activity);
        appCodeText.setText(appCode);
    }
}
