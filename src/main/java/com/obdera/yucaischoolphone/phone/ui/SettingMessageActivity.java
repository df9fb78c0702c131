/*
 * Message settings page with two switches stored in AppPreferences: a do-not-disturb switch and a
 * receive-notifications switch. Each change is saved and passed straight to JPushHelper.
 * Do-not-disturb picks one of two fixed hour pairs for setDisturbTime. Turning notifications off
 * stops push; turning them back on resumes it, sets the alias and tags again and reapplies the
 * stored disturb setting. initExtras sets both boxes from the stored values.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.HashSet;
import java.util.Set;

/**
 * 消息设置页面
 */
public class SettingMessageActivity extends BaseActivity {
    private TextView titleView;
    private TextView leftView;
    private TextView rightView;
    private CheckBox disturbCheckBox;
    private CheckBox notificationCheckBox;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.setting_message_layout);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        titleView = (TextView) findViewById(R.id.bar_title);
        leftView = (TextView) findViewById(R.id.bar_left);
        rightView = (TextView) findViewById(R.id.bar_right);

        // Padding is widened on the back button here, and on the right button below once it has
        // been moved.
        ScreenUtil.setPadding(leftView, 80, 80, 80, 80);

        // The right bar view is taken out of its parent and put inside a new full-width
        // RelativeLayout that is centred vertically and aligned right. Only then is it added back,
        // keeping it at the bar's right edge.
        RelativeLayout parent = (RelativeLayout) rightView.getParent();
        parent.removeView(rightView);
        RelativeLayout newLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        newLayout.setLayoutParams(lp);
        newLayout.addView(rightView);
        parent.addView(newLayout);

        ScreenUtil.setPadding(rightView, 80, 80, 80, 80);
        // Hidden right after it is laid out, so its click listener is attached but cannot fire
        // until something makes it visible again.
        rightView.setVisibility(View.GONE);

        disturbCheckBox = (CheckBox) findViewById(R.id.disturbType);
        notificationCheckBox = (CheckBox) findViewById(R.id.notificationType);
    }

    @Override
    protected void initListeners() {
        rightView.setOnClickListener(this);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.course_major_anim, R.anim.course_activity_left_out);
            }
        });
        disturbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the flag before calling JPush, so applyDisturbTime later reads the same
                // choice.
                if (isChecked) {
                    AppPreferences.getInstance().setReadDisturbCheck(true);
                    // These two setDisturbTime argument pairs must stay the same as in
                    // applyDisturbTime.
                    com.obdera.frame.jpush.util.JPushHelper.getInstance().setDisturbTime(activity, 8, 22);
                } else {
                    AppPreferences.getInstance().setReadDisturbCheck(false);
                    com.obdera.frame.jpush.util.JPushHelper.getInstance().setDisturbTime(activity, 0, 23);
                }
            }
        });
        notificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Resuming push alone is not enough here: alias, tags and the disturb hours are
                // set again so they match the current user and setting.
                if (isChecked) {
                    AppPreferences.getInstance().setReceiveMsg(true);
                    com.obdera.frame.jpush.util.JPushHelper.getInstance().resumePush(activity);
                    setPushAliasAndTags();
                    // Reads the stored flag rather than the checkbox, so it sends whichever pair
                    // the disturb listener last saved.
                    applyDisturbTime();
                } else {
                    AppPreferences.getInstance().setReceiveMsg(false);
                    com.obdera.frame.jpush.util.JPushHelper.getInstance().stopPush(activity);
                }
            }
        });
    }

    @Override
    protected void initExtras() {
        titleView.setText("消息设置");
        // If the listeners are already attached when this runs, a change of checked state fires
        // them and re-applies the push settings.
        if (AppPreferences.getInstance().isReadDisturbCheck()) {
            disturbCheckBox.setChecked(true);
        } else {
            disturbCheckBox.setChecked(false);
        }
        if (AppPreferences.getInstance().isReceiveMsg()) {
            notificationCheckBox.setChecked(true);
        } else {
            notificationCheckBox.setChecked(false);
        }
    }

    @Override
    protected void releaseResources() {
    }

    private void setPushAliasAndTags() {
        Set<String> set = new HashSet<String>();
        // Tag built from the version code, e.g. 42 gives "VersionCode_42"; the uid becomes the
        // alias.
        set.add(String.format("VersionCode_%d", AppUtil2.getVersionCode(activity)));
        com.obdera.frame.jpush.util.JPushHelper.getInstance().setAliasAndTags(activity, PageExtra.getUid(), set);
    }

    private void applyDisturbTime() {
        // Same two hour pairs as the disturb checkbox listener, chosen by the stored flag.
        if (AppPreferences.getInstance().isReadDisturbCheck()) {
            com.obdera.frame.jpush.util.JPushHelper.getInstance().setDisturbTime(activity, 8, 22);
        } else {
            com.obdera.frame.jpush.util.JPushHelper.getInstance().setDisturbTime(activity, 0, 23);
        }
    }
}
