/*
 * Builds the settings screen entirely in code: a ScrollView wraps a vertical contentLayout.
 * contentLayout receives, in order, a spaced divider, three menu rows, the debug rows plus a
 * divider, and the policy rows plus a divider. onCreateView must call initContentLayout first,
 * because every later init method appends to contentLayout. Menu rows open player or download
 * settings or clear the caches. The debug rows toggle the static Logger.debugMode flag and save
 * logs, and the policy rows open web pages in X5WebActivity.
 */
package com.obdera.yucaischoolphone.phone.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.CacheManager;
import com.obdera.frame.info.AppInfo;
import com.obdera.frame.info.DeviceInfo;
import com.obdera.frame.log.LogHandler;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.ExamPaperCache;
import com.obdera.yucaischoolphone.course.player.PlayerSettingActivity;
import com.obdera.yucaischoolphone.course.ui.DownloadSettingActivity;
import com.obdera.yucaischoolphone.phone.ui.PrivacySettingActivity;
import com.obdera.yucaischoolphone.phone.util.MobclickClickListener;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.prepare.ui.X5WebActivity;

public class SettingFragment extends Fragment {
    /**
     * 整体内容布局
     */
    LinearLayout contentLayout;

    /**
     * 设置条目布局
     */
    LinearLayout menuLayout;
    /**
     * 外层滑动布局
     */
    ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Creates contentLayout and scrollView; it must come before the three calls below, which
        // add to contentLayout, and it is the only place the returned scrollView is set.
        initContentLayout();

        initMenuItems();
        initDebugItem();
        initPolicyItems();
        return scrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化整体布局
     */
    private void initContentLayout() {
        contentLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(params);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // 20 dp converted to pixels, e.g. 40 px at a density of 2.0; it becomes the first
        // divider's top margin, not its thickness.
        int height = (int) (20 * ScreenUtil.density);
        contentLayout.addView(createDivider(height));

        // 初始化滑动
        scrollView = new ScrollView(getActivity());
        scrollView.addView(contentLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化数据部分，布局，点击事件绑定
     */
    private void initMenuItems() {
        menuLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setLayoutParams(params);
        contentLayout.addView(menuLayout);

        // 数据
        int[] images = new int[]{R.drawable.phone_my_set_play,
                R.drawable.phone_my_set_down, R.drawable.phone_my_set_delete};
        // images[i] and menuItemNames[i] describe the same row, and bindMenuClicks maps row
        // positions 0, 1 and 2 to actions, so all three must keep the same order. The loop is
        // sized by menuItemNames, so images needs at least as many entries.
        String[] menuItemNames = new String[]{"播放设置", "下载设置", "清除缓存",
        };


        // 添加数据项与布局
        int len = menuItemNames.length;
        for (int i = 0; i < len; i++) {
            // Each row is inflated without a parent and appended in array order, so a row's child
            // index equals its array index.
            View child = View.inflate(getActivity(),
                    R.layout.phone_personal_item, null);
            menuLayout.addView(child);
            TextView textView = (TextView) child.findViewById(R.id.item_name);
            textView.setText(menuItemNames[i]);
            textView.setCompoundDrawablesWithIntrinsicBounds(getActivity()
                    .getResources().getDrawable(images[i]), null, null, null);
        }

        // 给条目加点击事件
        bindMenuClicks(menuLayout);

    }


    /**
     * 创建分隔符
     */
    private View createDivider(int height) {
        // Draws a one-pixel grey line; the height argument becomes the top margin above it, so
        // createDivider(0) gives a line with no gap.
        View view = new View(getActivity());
        view.setBackgroundColor(Color.parseColor("#cccccc"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.topMargin = height;
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Binds one listener per child of menuLayout, keyed by the child's position, so the switch
     * cases depend on the row order set in initMenuItems. A row past index 2 falls to default and
     * runs only the base onClick.
     */
    private void bindMenuClicks(LinearLayout menuLayout) {
        // 给条目加点击事件
        for (int i = 0; i < menuLayout.getChildCount(); i++) {
            // Copied to a final local so each anonymous listener captures its own row position.
            final int index = i;
            View child = menuLayout.getChildAt(i);
            // 添加点击事件
            child.setOnClickListener(new MobclickClickListener(getActivity()) {

                @Override
                public void onClick(View view) {
                    switch (index) {
                        case 0:
                            // 播放设置
                            Intent intentGotoPlaySet = new Intent(getActivity(),
                                    PlayerSettingActivity.class);
                            startActivity(intentGotoPlaySet);
                            break;
                        case 1:
                            // 下载设置
                            Intent intentGotoDownSet = new Intent(getActivity(),
                                    DownloadSettingActivity.class);
                            startActivity(intentGotoDownSet);
                            break;
                        case 2:
                            // 清除缓存
                            clearCache();
                            break;
                        default:
                            break;

                    }
                    // The base listener's onClick runs after the row's action, for every row,
                    // including unmatched positions.
                    super.onClick(view);
                }
            });
        }
    }

    /**
     * 初始化调试模式菜单，调试模式，错误日志菜单
     */
    private void initDebugItem() {
        View child = View.inflate(getActivity(), R.layout.setting_debug, null);
        final RelativeLayout debugButton = (RelativeLayout) child.findViewById(R.id.debug_btn);
        final RelativeLayout loggerButton = (RelativeLayout) child.findViewById(R.id.logger_btn);
        final TextView debugNameText = (TextView) child.findViewById(R.id.setting_debug_name);// 显示调试模式的文字

        // Logger.debugMode is static, so these rows show whatever state was set before this
        // fragment was created; the log row is visible only while debug mode is on.
        if (!Logger.debugMode) {
            loggerButton.setVisibility(View.GONE);
            debugNameText.setText("调试模式");
        } else {
            loggerButton.setVisibility(View.VISIBLE);
            debugNameText.setText("调试模式已打开");
        }

        contentLayout.addView(child);
        contentLayout.addView(createDivider(0));
        // Turning off hides the log row, disables log upload and then clears the flag. Turning on
        // sets the flag first, installs a LogHandler and logs the device and app descriptions. It
        // then shows the log row and enables upload.
        debugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果已经打开，就关闭
                if (Logger.debugMode) {
                    loggerButton.setVisibility(View.GONE);
                    BaseActivity.disableLogUpload();
                    debugNameText.setText("调试模式");
                    Logger.debugMode = false;
                } else {// 如果是关闭，就打开
                    Logger.debugMode = true;
                    Logger.setHandler(new LogHandler(getActivity()));
                    Logger.i("BaseActivity", DeviceInfo.describe(getActivity()));
                    Logger.i("BaseActivity", AppInfo.describe(getActivity()));
                    loggerButton.setVisibility(View.VISIBLE);
                    debugNameText.setText("调试模式已打开");
                    BaseActivity.enableLogUpload();
                }
            }
        });
        // setOnClickListener makes a view clickable, so these calls must follow it to leave the
        // debug row disabled and unclickable; the listener above runs only if the row is enabled
        // again.
        debugButton.setEnabled(false);
        debugButton.setClickable(false);

        loggerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the collected logs; this row is reachable only while debug mode is on.
                Logger.saveLogs(getActivity());
            }
        });

    }

    /**
     * 隐私政策选项，隐私页面
     */
    private void initPolicyItems() {
        View child = View.inflate(getActivity(), R.layout.setting_policy, null);
        final RelativeLayout policyButton = (RelativeLayout) child.findViewById(R.id.privacy_policy_setting);
        final RelativeLayout privacyButton = (RelativeLayout) child.findViewById(R.id.privacy_setting);
        // The privacy settings row is hidden, though its click listener is still bound below.
        privacyButton.setVisibility(View.GONE);
        final RelativeLayout permissionButton = (RelativeLayout) child.findViewById(R.id.permission_introduce_setting);
        contentLayout.addView(child);
        contentLayout.addView(createDivider(0));
        policyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                // Passes the page title under "theme" and the page address under "filepath"; the
                // permission row below uses the same two keys.
                intent.putExtra("theme", "隐私政策");
                intent.putExtra("filepath", "http://school.example/mobile/agreement/newPrivacyPolicy.shtm");
                startActivity(intent);
            }
        });
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrivacySettingActivity.class);
                startActivity(intent);
            }
        });
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                intent.putExtra("theme", "权限说明");
                intent.putExtra("filepath", "http://school.example/mobile/agreement/authority.shtm");
                startActivity(intent);

            }
        });
    }

    /**
     * 清除缓存
     */
    public void clearCache() {
        // Records an analytics event before clearing, whether or not the clearing then succeeds.
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "664");
        try {
            // CacheManager is initialised with the activity before clear(). If any step throws,
            // the later steps are skipped and the failure toast is shown, so ExamPaperCache is
            // left as it was when CacheManager fails.
            CacheManager.init(getActivity());
            CacheManager.clear();
            ExamPaperCache.getInstance().clearAll();
            ToastUtil.showIconToast(getActivity(), R.drawable.phone_my_set_delete_ok,
                    R.string.setting_clear_cache_success);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getActivity(), ToastUtil.ToastType.ERR, R.string.setting_clear_cache_fail);
        }
    }
}
