/*
 * Builds the personal-center screen in code. It is a vertical list inside a ScrollView that holds
 * a header with avatar and name, a six-row menu, a settings row and a logout bar. Each init method
 * appends to contentLayout, so the screen order follows the call order in onCreateView. Menu
 * actions and badges are found by the row's child index. Logging out clears the application maps
 * and the static session through clearUserSession, which ModifyFragment also calls after a
 * password change, then opens YCMainActivity.
 */
package com.obdera.yucaischoolphone.phone.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obdera.analysis.Analysis;
import com.obdera.dlupdate.UpdateListener;
import com.obdera.dlupdate.UpdateManager;
import com.obdera.download.down.DownloadService;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.data.ExitDialog;
import com.obdera.yucaischoolphone.feedback.FeedbackActivity;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.AboutActivity;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;
import com.obdera.yucaischoolphone.phone.ui.OnlineServiceActivity;
import com.obdera.yucaischoolphone.phone.ui.PersonalInfoActivity;
import com.obdera.yucaischoolphone.phone.ui.ScanMainActivity;
import com.obdera.yucaischoolphone.phone.ui.SettingMainActivity;
import com.obdera.yucaischoolphone.phone.ui.YCMainActivity;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.obdera.yucaischoolphone.phone.util.ImageUtil;
import com.obdera.yucaischoolphone.phone.util.MobclickClickListener;
import com.obdera.yucaischoolphone.phone.util.MsgCountObserver;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.prepare.ui.X5WebActivity;

import java.util.HashSet;

@SuppressLint("InflateParams")
public class PersonalFragment extends Fragment {

    /**
     * The root returned by onCreateView; it wraps contentLayout, which receives every section.
     */
    ScrollView scrollView;
    LinearLayout contentLayout;
    /**
     * Shown or hidden in each onResume according to the login state.
     */
    LinearLayout logoutLayout;
    /**
     * Its children are the six menu rows in menuList order. bindMenuClicks, the badge lookups and
     * setBadgeVisibility all address rows by this index.
     */
    LinearLayout menuLayout;
    private TextView descView;
    private ImageView newUpdateIcon; //新版本图标
    /**
     * Unregistered in onDestroy only when non-null.
     */
    MsgCountObserver profileObserver;

    /**
     * initContainer must run first to create contentLayout. initLogout must run before onResume,
     * which dereferences logoutLayout.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initContainer();
        initHeader();
        initMenu();
        initSettings();
        initLogout();
        return scrollView;
    }

    @TargetApi(21)
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From API 21 up, the translucent flag is cleared and bar backgrounds are enabled, because
        // setStatusBarColor only takes effect under those window flags.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getActivity().getResources().getColor(R.color.common_gb_text_blue_person));
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(profileObserver!=null){
            getActivity().getContentResolver().unregisterContentObserver(profileObserver);
        }
    }

    private void initContainer() {
        contentLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(params);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        scrollView = new ScrollView(getActivity());
        scrollView.setVerticalScrollBarEnabled(false);
        // A ScrollView takes a single direct child, so every section goes into contentLayout
        // instead.
        scrollView.addView(contentLayout);
    }

    /**
     * 初始化最顶端的用户信息栏
     */
    private void initHeader() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.phone_personal_header, null);
        contentLayout.addView(view);
        TextView leftBtn = (TextView) view.findViewById(R.id.tv_left_btn);
        TextView rightBtn = (TextView) view.findViewById(R.id.tv_right_btn);
        CircleImageView headerImg = (CircleImageView) view.findViewById(R.id.image_circle);
        RelativeLayout rlRealInfo = (RelativeLayout) view.findViewById(R.id.real_info);
        TextView realName = (TextView) view.findViewById(R.id.name);
        descView = (TextView) view.findViewById(R.id.tv_desc);

        ImageUtil.displayImage(getActivity(), headerImg);
        // Shows the uid when no full name is stored for it.
        if(TextUtils.isEmpty(AppPreferences.getInstance().getFullName(PageExtra.getUid()))){
            realName.setText(PageExtra.getUid());
        }else {
            realName.setText(AppPreferences.getInstance().getFullName(PageExtra.getUid()));
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole hosting activity, not just this fragment.
                getActivity().finish();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanner();
            }
        });
        rlRealInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    private void openScanner() {
        Intent scannerIntent = new Intent(getActivity(), ScanMainActivity.class);
        startActivity(scannerIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Signature and logout visibility are re-read on each resume, so a signature changed in
        // another screen appears on return.
        descView.setText(PageExtra.getSign());
        if (PageExtra.isLogin()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化菜单栏
     */
    private void initMenu() {
        menuLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setLayoutParams(params);
        contentLayout.addView(menuLayout);
        // The icon arrays run parallel to the label arrays: icon i belongs to label i. All four
        // arrays have six entries, one per menu row.
        int[] menu_icos = { R.drawable.wode_icon_wtfk,
                R.drawable.wode_icon_gywm,
                R.drawable.wode_icon_gywm,
                R.drawable.wode_icon_gywm,
                R.drawable.wode_icon_jcgx,
                R.drawable.wode_icon_wtfk};

        int[] menu_icos_teacher = {R.drawable.wode_icon_wtfk,
                R.drawable.wode_icon_gywm,
                R.drawable.wode_icon_gywm,
                R.drawable.wode_icon_gywm,
                R.drawable.wode_icon_jcgx,
                R.drawable.wode_icon_wtfk};

        String[] menuList = {"问题反馈", "关于我们", "隐私政策", "权限说明", "检测更新", "在线客服"};
        String[] menuList_teacher ={"问题反馈", "关于我们", "隐私政策", "权限说明", "检测更新", "在线客服"};
        // Counts rows beside the for-each loop. It selects the teacher label and icon and decides
        // which rows get a badge.
        int i = 0;
        for (String m : menuList) {
            View details=View.inflate(getActivity(), R.layout.phone_personal_item, null);
            menuLayout.addView(details);
            // Only rows 0 and 4 get a badge view.
            if(i==0||i==4){
                addNewBadge((RelativeLayout)details, i);
            }
            TextView tv_menuItem=(TextView)details.findViewById(R.id.item_name);
            if(!PageExtra.isTeacher()) {
                tv_menuItem.setText(m);
            }else {
                tv_menuItem.setText(menuList_teacher[i]);
            }
            Drawable menuIcon = getActivity().getResources().getDrawable(PageExtra.isTeacher() ? menu_icos_teacher[i] : menu_icos[i]);
            tv_menuItem.setCompoundDrawablesWithIntrinsicBounds(menuIcon, null, null, null);

            i++;
        }
        // Runs after the loop so that all six rows exist when listeners are attached.
        this.bindMenuClicks(menuLayout);
        /*如果存在有新版本*/
        newUpdateIcon = (ImageView) menuLayout.getChildAt(4).findViewById(R.id.new_update_message);
        if (AppPreferences.getInstance().isUpdate()) {
            newUpdateIcon.setVisibility(View.VISIBLE);
        }
        // Row 0's matching view is shown while PageExtra.isRead() is false.
        ImageView readIcon = (ImageView) menuLayout.getChildAt(0).findViewById(R.id.new_update_message); //阅读图标
        if(!PageExtra.isRead()){
            readIcon.setVisibility(View.VISIBLE);
            Log.e(PersonalFragment.class.getSimpleName(),""+PageExtra.isRead());
        }
    }

    /**
     * Adds a hidden badge image, vertically centred just left of the row's arrow with an 8dp right
     * margin. Its id is the row index plus 9528, so row 4 gets 9532. setBadgeVisibility subtracts
     * 9528 to find the row again.
     */
    private void addNewBadge(RelativeLayout viewGroup,int i){
        ImageView newMessageIcon=new ImageView(getActivity());
        newMessageIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        newMessageIcon.setLayoutParams(params);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF,R.id.iv_arrow);
        params.rightMargin=ScreenUtil.dip2px(8);
        newMessageIcon.setId(i + 9528);
        newMessageIcon.setImageResource(R.drawable.my_ico_new);
        viewGroup.addView(newMessageIcon);
    }

    private void initLogout() {
        logoutLayout = new LinearLayout(getActivity());
        // The height is 150 raw pixels, while the margins are scaled. For example, at density 3
        // the top margin becomes 150 px and the bottom 90 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 150);
        params.topMargin = (int) (50 * ScreenUtil.density);
        params.bottomMargin = (int) (30 * ScreenUtil.density);
        logoutLayout.setLayoutParams(params);
        logoutLayout.setClickable(true);
        logoutLayout.setOrientation(LinearLayout.VERTICAL);
        TextView t = new TextView(getActivity());
        t.setTextColor(Color.parseColor("#000000"));
        t.setText("退出当前账号");
        t.setGravity(Gravity.CENTER);
        logoutLayout.addView(t);
        logoutLayout.setGravity(Gravity.CENTER);
        logoutLayout.setBackgroundColor(getResources().getColor(R.color.white));
        contentLayout.addView(logoutLayout);
        //处理登出的点击事件
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout waits for confirmation: only the dialog's exit button calls logout, and
                // then it dismisses the dialog.
                final ExitDialog exitDialog = new ExitDialog(getActivity());
                exitDialog.show();
                exitDialog.setExitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        logout();
                        exitDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 设置选项
     */
    private void initSettings() {
        View view = View.inflate(getActivity(), R.layout.phone_personal_item, null);
        TextView name = (TextView)view.findViewById(R.id.item_name);
        name.setText("设置");
        Drawable settingIcon = getActivity().getResources().getDrawable(R.drawable.wode_icon_sz);
        name.setCompoundDrawablesWithIntrinsicBounds(settingIcon, null, null, null);

        contentLayout.addView(view);
        // The row's own separator is hidden and a full-width divider is added directly below it.
        view.findViewById(R.id.line).setVisibility(View.INVISIBLE);
        contentLayout.addView(createDivider(0));
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startPage(SettingMainActivity.class);
            }
        });

    }

    private View createDivider(int margin) {
        View divider = new View(getActivity());
        divider.setBackgroundColor(Color.parseColor("#cccccc"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.topMargin = margin;
        divider.setLayoutParams(params);
        return divider;
    }

    /**
     * logout
     * 清除用户的信息
     */
    public static void clearUserSession(Context context) {
        // The static session fields are reset before the try block, so they are cleared even when
        // the analytics, service or push calls below throw. Those exceptions are printed and
        // ignored.
        PageExtra.setBuy(false);
        PageExtra.setSid("");
        PageExtra.setUid("");
        PageExtra.setLogin(false);
        PageExtra.setIsSelectSchoolHint(true);
        PageExtra.setIsThird(false);
        try {
            Analysis.logout();
            Intent stopIntent = new Intent(context, DownloadService.class);
            context.stopService(stopIntent);
            // The JPush alias becomes an empty string and the tags an empty set, with no result
            // callback.
            JPushInterface.setAlias(context, "", null);
            JPushInterface.setTags(context, new HashSet<String>(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the target activity from the hosting activity, with no extras.
     */
    private void startPage(Class<?> cls) {
        getActivity().startActivity(new Intent(getActivity(), cls));
    }

    /**
     * Attaches a listener to every child. The captured index picks the action, so the switch cases
     * must follow menuList order, and indices past 5 do nothing. super.onClick runs after the
     * action.
     */
    private void bindMenuClicks(LinearLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            final int index = i;
            layout.getChildAt(i).setOnClickListener(new MobclickClickListener(getActivity()) {
                @Override
                public void onClick(View view) {
                    LogUtil.d("AAA","index"+index);
                    Intent intent = null;
                    switch (index) {
                        case 0://问题反馈
                            startPage(FeedbackActivity.class);
                            break;
                        case 1://关于我们
                            intent = new Intent(getActivity(), AboutActivity.class);
                            intent.putExtra("title", "关于");
                            getActivity().startActivity(intent);
                            break;
                        case 2:
                            intent = new Intent(getActivity(), X5WebActivity.class);
                            intent.putExtra("theme", "隐私政策");
                            intent.putExtra("filepath", "http://www.school-app.example/mobile/agreement/newPrivacyPolicy.shtm");
                            startActivity(intent);
                            break;
                        case 3:
                            intent = new Intent(getActivity(), X5WebActivity.class);
                            intent.putExtra("theme", "权限说明");
                            intent.putExtra("filepath", "http://www.school-app.example/mobile/agreement/authority.shtm");
                            startActivity(intent);
                            break;
                        case 4:
                            checkUpdate(); //检测更新
                            break;
                        case 5://在线客服
                            intent = new Intent(getActivity(), OnlineServiceActivity.class);
                            intent.putExtra("title", "在线客服");
                            getActivity().startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    super.onClick(view);
                }
            });
        }
    }

    /**
     * 检测升级
     */
    private void checkUpdate() {
        // Without a network, only a warning toast appears. Otherwise the stored update flag is
        // cleared first, and the listener then sets it true or false from the result.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            AppPreferences.getInstance().setUpdate(false);
            UpdateManager manager = new UpdateManager(getActivity(), "setting");
            manager.setColor(getResources().getColor(R.color.main_green));
            manager.setIcon(R.drawable.daibantanceng);
            manager.setUpdateListener(new UpdateListener() {
                @Override
                public void onNeedUpdate() {
                    LogUtil.i(PersonalFragment.class.getSimpleName(), "需要升级，走异步升级流程");
                    AppPreferences.getInstance().setUpdate(true);
                }

                @Override
                public void onNoUpdate() {
                    LogUtil.i(PersonalFragment.class.getSimpleName(), "不需要升级");
                    AppPreferences.getInstance().setUpdate(false);
                }
            });
        } else {
            ToastUtil.showToast(getActivity(), ToastUtil.ToastType.WARNING, R.string.global_no_internet);
        }
    }

    /**
     * 清除数据并退出
     */
    private void logout() {
        //清除数据
        if (getActivity() != null) {
            // The three application maps are cleared before the static session and the application
            // session. All of this runs only when an activity is attached.
            ModelApplication.prefMap.clear();
            ModelApplication.settingsMap.clear();
            ModelApplication.extraMap.clear();
            clearUserSession(getActivity());
            ModelApplication.getInstance().clearSession();
        }
        Intent intent = new Intent(getActivity(), YCMainActivity.class);
        getActivity().startActivity(intent);
    }
    /**
     * msg.obj must be an Integer badge id, the row index plus 9528. what 9876 shows the badge,
     * 6576 hides it, and other codes are ignored. Example: what 9876 with obj 9528 shows the badge
     * on row 0.
     */
    Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int number=(int)msg.obj;
            switch (msg.what){
                case 9876:
                    setBadgeVisibility(View.VISIBLE,number);
                    break;
                case 6576:
                    setBadgeVisibility(View.GONE,number);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 根据角标的id设置对应菜单项角标的可见性
     * @param visibility
     * @param number
     */
    private void setBadgeVisibility(int visibility, int number){
        // Recovers the row index from the badge id, e.g. 9532 - 9528 = 4. An out-of-range row or a
        // missing view throws, and the exception is printed and ignored, so a bad id changes
        // nothing.
        int where=number-9528;
        try{
            menuLayout.getChildAt(where).findViewById(number).setVisibility(visibility);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
