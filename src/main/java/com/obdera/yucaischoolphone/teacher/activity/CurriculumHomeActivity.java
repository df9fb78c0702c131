/*
 * Home screen that hosts one fragment at a time in the ll_fragmemt container and starts on the
 * curriculum fragment. For teachers, as reported by PageExtra.isTeacher(), the bottom bar is
 * hidden, so that first fragment is the only one reachable from here. For other users the bar is
 * shown with item 0 selected, and each selection marks its item and passes its position to
 * showFragment.
 */
package com.obdera.yucaischoolphone.teacher.activity;

import android.os.Bundle;
import android.view.View;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.activity.ZSGXBaseActivity;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.ts.activity.DaiBanListFragment;
import com.obdera.yucaischoolphone.ts.fragment.CurriculumFragment;
import com.obdera.yucaischoolphone.ts.fragment.MarkFragment;
import com.obdera.yucaischoolphone.ts.tealesson.TeaGoLessonFragment;
import com.obdera.yucaischoolphone.webcast.ui.WebCastListFragment;
import com.wakehao.bar.BottomNavigationBar;
import com.wakehao.bar.BottomNavigationItem;

/**
 * @描述 ：教师端首页界面
 */
public class CurriculumHomeActivity extends ZSGXBaseActivity {


    BottomNavigationBar bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_home);
        bottomBar = (BottomNavigationBar) findViewById(R.id.bar);

        showFragment(0);
        if (PageExtra.isTeacher()) {
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
            bottomBar.showNum(3, 0);
            bottomBar.setItemSelected(0, true);
            bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationBar.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(BottomNavigationItem item, int position) {
                    bottomBar.setItemSelected(position, true);
                    showFragment(position);
                    return false;
                }

                @Override
                public void onNavigationItemSelectedAgain(BottomNavigationItem item, int position) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs on every return from the stopped state and calls LoadingDialog.dismiss with this
        // activity.
        LoadingDialog.dismiss(this);
    }

    /**
     * Replaces whatever fragment sits in ll_fragmemt with a new instance for positions 0 to 4,
     * committing a fresh transaction each time, so a fragment's state is not kept when switching
     * back to it. Any other position leaves the current fragment in place.
     */
    public void showFragment(int position) {
        switch (position) {
            case 0:
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragmemt, new CurriculumFragment()).commit();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragmemt, new WebCastListFragment()).commit();
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragmemt, new TeaGoLessonFragment()).commit();

                break;
            case 3:
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragmemt, new DaiBanListFragment()).commit();

                break;
            case 4:
                // MarkFragment is the only fragment built with the activity passed in.
                getSupportFragmentManager().beginTransaction().replace(R.id.ll_fragmemt, new MarkFragment(this)).commit();

                break;
        }
    }
}
