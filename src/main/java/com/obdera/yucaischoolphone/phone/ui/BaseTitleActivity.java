/*
 * Base activity for fragment screens that share a title bar. On creation it sets
 * phone_base_layout, adds itself to ActivityStack and to the application's activity manager, then
 * binds the bar's title, left and right views. On destruction it removes itself from that manager.
 * The left view closes the screen and hides the soft keyboard. Subclasses reach the bar through
 * the getters and setTitle, and put their content into R.id.container with addFragment or
 * replaceFragment.
 */
package com.obdera.yucaischoolphone.phone.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.frame.tool.ActivityStack;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;

public class BaseTitleActivity extends BaseFragmentActivity {
    private View navigationBar;
    private TextView titleView;
    private TextView rightView;
    private TextView leftView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The BaseApplication cast requires the manifest's application class to be BaseApplication
        // or a subclass; otherwise this throws ClassCastException.
        ActivityStack.push(this);
        ((BaseApplication) getApplication()).getActivityManager().addActivity(this);
        // This runs after super.onCreate because it looks up views in the content layout.
        // navigationBar is used without a null check, so navigation_bar must already be in the
        // view tree by then.
        initNavigationBar();
    }

    /** Sets the shared layout before the other hooks; a subclass adds its content to R.id.container. */
    @Override
    protected void beforeInit() {
        setContentView(R.layout.phone_base_layout);
    }

    @Override
    protected void initViews() {
    }

    private void initNavigationBar() {
        titleView = (TextView) findViewById(R.id.bar_title);
        rightView = (TextView) findViewById(R.id.bar_right);
        leftView = (TextView) findViewById(R.id.bar_left);
        navigationBar = findViewById(R.id.navigation_bar);
        // Passing null clears any background the bar has in the layout.
        navigationBar.setBackgroundDrawable(null);
        if (leftView != null) {
            leftView.setCompoundDrawablePadding(10);
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isShown() is true only when the view and all its ancestors are visible, so a
                    // hidden bar cannot close the screen.
                    if (v.isShown()) {
                        finish();
                        // The keyboard is hidden after finish(), which is fine because finish()
                        // only schedules destruction; the current focus and its window token are
                        // still there.
                        hideKeyboard();
                    }
                }
            });
            ScreenUtil.expandTouchArea(leftView, 100, 100, 100, 100);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * super is not called, so only bar_title changes and the Activity's own window title is left
     * alone.
     */
    @Override
    public void setTitle(CharSequence title) {
        // setTitle can be called before initNavigationBar has found titleView, so a null view is skipped.
        if (titleView != null)
            titleView.setText(title);
    }

    public TextView getRightView() {
        return rightView;
    }

    public TextView getLeftView() {
        return leftView;
    }

    public View getNavigationBar() {
        return navigationBar;
    }

    @Override
    protected void afterInit() {

    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * A null fragment is ignored. add places f over whatever the container already holds, and the
     * transaction is not on the back stack, so Back does not undo it.
     */
    protected void addFragment(Fragment f) {
        if (f != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.container, f);
            // commit() runs asynchronously and throws IllegalStateException if called after the
            // activity has saved its state.
            ft.commit();
        }
    }

    /**
     * Unlike addFragment, replace removes every fragment already in R.id.container before adding
     * f.
     */
    protected void replaceFragment(Fragment f) {
        if (f != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.container, f);
            ft.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BaseApplication) getApplication()).getActivityManager().removeActivity(this);
    }

    // 隐藏键盘
    private void hideKeyboard() {
        // 这句话用于隐藏键盘
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so nothing is hidden.
        // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED.
        View focusView = this.getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
