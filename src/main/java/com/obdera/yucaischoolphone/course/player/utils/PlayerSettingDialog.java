/*
 * A full-width dialog anchored to the bottom, with four labelled choices and a cancel button that
 * all share one click listener. setContainerView sets the layout, and initView sizes and places
 * the window and binds the buttons. setItems then fills in the labels and the listener.
 */
package com.obdera.yucaischoolphone.course.player.utils;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;

public class PlayerSettingDialog extends BaseDialog {
    private Button itemOneButton;
    private Button itemTwoButton;
    private Button itemThreeButton;
    private Button itemFourButton;
    private Button cancelButton;

    public PlayerSettingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContainerView() {
        setContentView(R.layout.player_setting_dialog);
    }

    @Override
    public void initView() {
        Window mWindow = this.getWindow();
        WindowManager wm = mWindow.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // The display width in pixels, assigned below to attr.width, makes the dialog span the
        // whole screen.
        int screenWidth = display.getWidth();
        WindowManager.LayoutParams attr = mWindow.getAttributes();
        attr.width = screenWidth;
        mWindow.setAttributes(attr);
        mWindow.setGravity(Gravity.BOTTOM);
        // Slide-in and slide-out come from the mystyle animation style applied to the window.
        mWindow.setWindowAnimations(R.style.mystyle);
        // The buttons are found here, so setItems works only after initView has run.
        bindViews();
    }

    private void bindViews() {
        itemOneButton = (Button) findViewById(R.id.item_one_one);
        itemTwoButton = (Button) findViewById(R.id.item_two_two);
        itemThreeButton = (Button) findViewById(R.id.item_three_three);
        itemFourButton = (Button) findViewById(R.id.item_four_four);
        cancelButton = (Button) findViewById(R.id.item_setting_cancel);
    }

    /**
     * items needs at least four entries; fewer throw ArrayIndexOutOfBoundsException, and any
     * entries after the fourth are ignored.
     */
    public void setItems(View.OnClickListener listener, CharSequence... items) {

        itemOneButton.setOnClickListener(listener);
        itemOneButton.setText(items[0]);

        itemTwoButton.setOnClickListener(listener);
        itemTwoButton.setText(items[1]);

        itemThreeButton.setOnClickListener(listener);
        itemThreeButton.setText(items[2]);

        itemFourButton.setOnClickListener(listener);
        itemFourButton.setText(items[3]);

        // Cancel gets the same listener, so the listener must tell the buttons apart by view id.
        cancelButton.setOnClickListener(listener);

    }
}
