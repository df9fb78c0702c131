/*
 * Hosts the teacher lesson screen. It sets a content view, then in initListeners looks up a
 * TeaGoLessonFragment in R.id.linear_fragment and creates one only when none is found, so a
 * fragment restored by the fragment manager is reused instead of stacked. getLessonFragment then
 * returns whichever instance was found or added.
 */
package com.obdera.yucaischoolphone.ts.tealesson;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.yucaischoolphone.R;

public class TeaGoLessonActivity extends BaseFragmentActivity {

    private TeaGoLessonFragment lessonFragment;

    @Override
    protected void beforeInit() {
        setContentView(R.layout.activity_download_video_layout_new);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        //加载Fragment
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft;
        ft = supportFragmentManager.beginTransaction();
        lessonFragment = (TeaGoLessonFragment) supportFragmentManager.findFragmentById(R.id.linear_fragment);
        if (lessonFragment == null) {
            lessonFragment = new TeaGoLessonFragment();
            // The fragment is added once into R.id.linear_fragment from the layout set in
            // beforeInit.
            ft.add(R.id.linear_fragment, lessonFragment);
        }
        // The transaction is committed even when the lookup found an existing fragment; in that
        // case it carries no operations.
        ft.commit();
    }

    @Override
    protected void afterInit() {

    }
    /**
     * Returns null until initListeners has run, because that is the only place the field is
     * assigned.
     */
    public TeaGoLessonFragment getLessonFragment(){
        return lessonFragment;
    }

}
