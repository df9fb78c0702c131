/*
 * SeekBar that logs a debug line for every dispatched and handled touch event and otherwise
 * behaves like the stock SeekBar, returning its results unchanged.
 */
package com.obdera.yucaischoolphone.golessons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.obdera.frame.log.LogUtil;

public class GroupSeekBar extends SeekBar{

    public GroupSeekBar(Context context){
        super(context);
    }

    public GroupSeekBar(Context context,AttributeSet attr){
        super(context,attr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        LogUtil.d("GroupSeekBar","dispatchTouchEvent: ");
        return super.dispatchTouchEvent(event);
    }

    /**
     * Logging comes before super, so dragging and progress updates are untouched.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil.d("GroupSeekBar","onTouchEvent: ");

        return super.onTouchEvent(event);

    }
}
