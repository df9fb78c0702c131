/*
 * Hosts the home screen: it hides the navigation bar, inserts a TitleHolder title bar into the
 * root layout and shows a YCHomeFragment. It also asks for phone-state and storage permissions. At
 * creation it may run a one-time clock check, then clears the update flag before registering an
 * update listener that sets the flag again and shows a hint. Back presses open an exit dialog
 * instead of closing the screen. That dialog starts syncing stored study records when online, and
 * quits the app only from its exit button. A tagged EventBus subscriber replaces the title with a
 * received school name.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.analysis.log.Logger2;
import com.obdera.dlupdate.UpdateManager;
import com.obdera.dlupdate.UpdateListener;
import com.obdera.frame.util.AppExitUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.course.player.service.StudyActionStore;
import com.obdera.yucaischoolphone.course.player.service.SyncService;
import com.obdera.yucaischoolphone.permison.PermissionDialogs;
import com.obdera.yucaischoolphone.permison.callback.ActionCallback;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.sence.reminder.TimeWarning;
import com.obdera.yucaischoolphone.phone.ui.fragment.YCHomeFragment;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.TitleHolder;

import org.simple.eventbus.Subscriber;

/**
 * 师训首页
 */
public class YCMainActivity extends BaseTitleActivity implements View.OnClickListener {


    private TitleHolder titleHolder;
    private YCHomeFragment homeFragment;
    /**
     * 动态权限
     */
    private final String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNavigationBar().setVisibility(View.GONE);
        LinearLayout rootLayout = (LinearLayout) ScreenUtil.getRootView(this);
        // The title bar is added at index 1 of the root's first child, so that child must be a
        // LinearLayout that already holds at least one view.
        LinearLayout rl = (LinearLayout) rootLayout.getChildAt(0);
        titleHolder = new TitleHolder(this);
        titleHolder.setTitle("师训教育");
        View view = titleHolder.getRootView();
        rl.addView(view, 1);
        homeFragment = new YCHomeFragment();
        replaceFragment(homeFragment);

        // The flag is cleared before the check, so the clock check runs once for each time the
        // flag is set.
        if (AppPreferences.getInstance().isNewTime()) {
            AppPreferences.getInstance().setNewTime(false);
            String longTime = AppPreferences.getInstance().getLongTime();
            TimeWarning.checkTimeSkew(activity, longTime);
        }


        titleHolder.titleView.setOnClickListener(this);
        // Reset before checking, so the flag is true only when this launch's listener reports that
        // an update is needed.
        AppPreferences.getInstance().setUpdate(false);
        checkForUpdate();

        // Requests both entries of permissions together, with a shared rationale title and
        // message.
        PermissionDialogs.request(this, new ActionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied() {
            }

        }, getString(R.string.permission_storeage_and_phone_state_title), getString(R.string.permission_storeage_and_phone_state_content), permissions);
    }

    private void checkForUpdate() {
        // With no network, no UpdateManager is created and the update flag stays false.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            UpdateManager updateControler = new UpdateManager(this, "splash");
            updateControler.setColor(getResources().getColor(R.color.main_green));
            updateControler.setIcon(R.drawable.daibantanceng);
            updateControler.setUpdateListener(new UpdateListener() {
                @Override
                public void onNeedUpdate() {
                    Logger2.log(tag, "需要升级，走异步升级流程");
                    AppPreferences.getInstance().setUpdate(true);
                    titleHolder.showUpdateHint();
                }

                @Override
                public void onNoUpdate() {
                    Logger2.log(tag, "不需要升级");
                }

            });
        }

    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity directly; it only opens the
        // exit dialog.
        hideKeyboard();
    }

    @Override
    public void onResume() {
        // The title and banner are refreshed on every return to the screen, not only at creation.
        titleHolder.refresh();
        homeFragment.initBanner();
        super.onResume();
    }


    private void hideKeyboard() {
        final ExitDialog dialog = new ExitDialog(this);
        dialog.show();
        ExitDialog.ContentView contentView = dialog.getContentView();
        contentView.messageView.setText("您确定退出应用吗?");
        // When study records are pending, SyncService is started with isNew true if online; the
        // tip is shown whether or not the sync could start.
        boolean hasRecords = StudyActionStore.hasStudyRecords();
        if (hasRecords) {
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(this.activity);
            if (networkAvailable) {
                Intent intent = new Intent(this, SyncService.class);
                intent.putExtra("isNew", true);
                this.startService(intent);
            }

            contentView.showTip();
        }

        contentView.exitButton.setText("退出");
        dialog.setExitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The application's exitApp runs first, then AppExitUtil.exit is given this
                // activity.
                ModelApplication.getInstance().exitApp();
                AppExitUtil.exit(YCMainActivity.this.activity);
            }
        });
        // Not cancelable, so Back or a touch outside won't dismiss it; the exit button's handler
        // is the only closing path set here.
        dialog.setCancelable(false);

    }


    /**
     * 接收eventbus  更新学校名称
     */
    @Subscriber(tag = "eventbus_get_school_name_tag")
    private void updateUI(String schoolName) {
        // Runs for events posted with the school-name tag; a null or empty name is ignored,
        // keeping the current title.
        if (!TextUtils.isEmpty(schoolName)) {
            titleHolder.setTitle(schoolName);
        }
    }

}
