/*
 * Builds in code a vertical form with one account text field above a green next button, and
 * exposes both widgets so a caller can attach click handling and read the trimmed input.
 * initLayout creates the container and then calls the two helpers. The helpers append the field
 * before the button, which fixes their order. Text sizes pass through scaleSize so they follow
 * screen density rather than the user's font scale.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;

public class AccountInputHolder extends BaseHolder<Object, Object> {

    private EditText accountInput;
    private TextView nextButton;
    private LinearLayout container;

    private String accountHint;

    public AccountInputHolder(Context paramContext) {
        super(null);
        // Set before initLayout runs, because initAccountInput reads this field when it sets the
        // hint.
        accountHint = "账号";
        container = InfoListHolder.createContainer(paramContext);
        container.setBackgroundColor(Color.WHITE);
        initLayout(paramContext);
    }

    protected void initLayout(Context paramContext) {
        // getRootView returns the container created here. The helpers below call addView on it, so
        // it must exist before they run.
        container = new LinearLayout(paramContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // dp values become pixels by multiplying by ScreenUtil.density: 50 at density 2 gives a
        // 100 px margin.
        params.topMargin = (int) (50 * ScreenUtil.density);
        container.setLayoutParams(params);
        int paddding = (int) (10 * ScreenUtil.density);
        container.setPadding(paddding, 0, paddding, 0);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.parseColor("#ededed"));

        initAccountInput(paramContext);
        initNextButton(paramContext);
    }

    private void initAccountInput(Context paramContext) {
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        accountInput = new EditText(paramContext);
        accountInput.setHint(accountHint);
        accountInput.setBackgroundResource(R.drawable.check_phone_edit);
        accountInput.setTextSize(scaleSize(19));
        accountInput.setPadding(25, 25, 25, 25);
        accountInput.setLayoutParams(lps);

        container.addView(accountInput);
    }

    private void initNextButton(Context paramContext) {
        nextButton = new TextView(paramContext);
        nextButton.setText("下一步");
        nextButton.setTextSize(scaleSize(19));
        nextButton.setPadding(25, 25, 25, 25);
        nextButton.setTextColor(Color.WHITE);
        nextButton.setBackgroundResource(R.drawable.btn_circle_green);
        nextButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lps.topMargin = (int) (180 * ScreenUtil.density);
        nextButton.setLayoutParams(lps);
        // The button starts out not clickable. In Android, attaching a click listener later
        // through getNextButton makes it clickable again.
        nextButton.setClickable(false);
        container.addView(nextButton);
    }

    private float scaleSize(int defaultSize) {
        // setTextSize takes sp, so dividing by scaledDensity cancels font scaling. With density 2
        // and scaledDensity 2.5, 19 becomes 15.2 sp, drawn at 15.2 * 2.5 = 38 px, the same as 19
        // dp.
        return (defaultSize * ScreenUtil.density / ScreenUtil.scaledDensity);
    }

    public TextView getNextButton() {
        return nextButton;
    }

    public EditText getAccountInput() {
        return accountInput;
    }

    @Override
    public View getRootView() {
        return container;
    }

    public String getAccountText() {
        // Surrounding whitespace is removed, so an input of only spaces returns an empty string.
        return accountInput.getText().toString().trim();
    }

}
