/*
 * Shared base for login screens that builds itself in its constructor. attach inflates and injects
 * the subclass layout and sets it as content, then the screen height is passed to
 * onScreenHeightChanged, then an alert popup is prepared. The context must be an Activity, and
 * subclass hooks run during super construction, before any subclass field initializer.
 */
package com.obdera.yucaischoolphone.phone.view;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.text.Selection;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.widget.ErrorToast;
import com.obdera.yucaischoolphone.phone.ui.widget.LoginToast;

public abstract class BaseLoginView extends BaseInjectView {

    private String viewTag = "loginAndRegisterBaseView";
    protected PopupWindow popupWindow;

    public BaseLoginView(Context context) {
        super(context);
        // Runs first so that onScreenHeightChanged can already use the injected views.
        attach(context);
        // Calls this class's private inflateLayout, not the one in BaseInjectView; this one only
        // measures the display.
        inflateLayout(context);
        initPopupWindow(context);
    }

    private void inflateLayout(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = ((Activity) context);
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        onScreenHeightChanged(dm.heightPixels);
    }

    private void initPopupWindow(Context context) {
        View popView = View.inflate(context, R.layout.phone_pop_alert, null);
        // Inflated from phone_pop_alert, full width and content height; dismissPopup closes it
        // only when it is showing.
        popupWindow = new PopupWindow(popView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showDialog(int textRes,int extraRes) {
        new LoginToast(context)
                .setTextResource(textRes)
                .setExtraResource(extraRes)
                .show();
    }

    public void dismissPopup(){
        if(popupWindow.isShowing()){
            popupWindow.dismiss();
        }
    }

    /**
     * 显示提示信息
     */
    public void showTip(int icon, int msg) {
        new ErrorToast(context).setIconResource(icon)
                .setTextResource(msg)
                .show();
    }

    public void showProgress(String msg) {
        LoadingDialog.show(context);
    }

    public void hideProgress(){
        LoadingDialog.dismiss(context);
    }

    /**
     * 收起键盘
     */
    public void hideKeyboard(IBinder token) {
        // A null token skips the call; HIDE_NOT_ALWAYS leaves a keyboard opened with SHOW_FORCED
        // open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 将光标移到文本尾部
     */
    public void moveCursorToEnd() {
        CharSequence charSequence = getInputText();
        // Only Spannable text can carry a cursor; setting the selection to the length, for example
        // 5 for five characters, puts the cursor after the last one.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    protected abstract void onScreenHeightChanged(int screenHeight);

    public abstract CharSequence getInputText();
}
