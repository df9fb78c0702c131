/*
 * Login screen holder: its constructor chain inflates phone_login_layout, injects every @ViewId
 * field below and sets the layout as the activity's content view. The rest hands the inputs, focus
 * and text listeners, and clearing to the screen that owns it.
 */
package com.obdera.yucaischoolphone.phone.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

@ContentView(layoutId = R.layout.phone_login_layout)
public class LoginView extends BaseLoginView {

    /**
     * Filled by reflection during the superclass constructor; these fields have no initializers,
     * so adding one such as = null would overwrite the injected view once that constructor
     * returns.
     */
    @ViewId(viewId = R.id.user_editText)
    public EditText userEditText;

    @ViewId(viewId = R.id.psw_editText)
    public EditText pswEditText;

    @ViewId(viewId = R.id.login_btn_submit)
    public RelativeLayout loginButton;

    @ViewId(viewId = R.id.psw_visible)
    public ImageView pswVisibleIcon;

    @ViewId(viewId = R.id.psw_delete)
    public ImageView pswDeleteIcon;

    @ViewId(viewId = R.id.user_delete)
    public ImageView userDeleteIcon;

    /**
     * Private fields are injected too, because bindFields makes each annotated field accessible.
     */
    @ViewId(viewId = R.id.login_retrePsw)
    private TextView retrievePswText;

    @ViewId(viewId = R.id.debug_setting_view)
    private View debugSettingView;

    @ViewId(viewId = R.id.iv_login_wechat)
    private ImageView wechatLoginIcon;

    @ViewId(viewId = R.id.login_sms)
    private TextView smsLoginText;

    @ViewId(viewId = R.id.tv_terms_of_service)
    private TextView termsText;

    @ViewId(viewId = R.id.tv_privacy_policy)
    private TextView privacyText;

    @ViewId(viewId = R.id.iv_back)
    private ImageView backIcon;

    @ViewId(viewId = R.id.tv_register)
    private TextView registerText;

    public LoginView(Context context) {
        super(context);
    }

    /**
     * Left empty, so the screen height has no effect on this layout.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onScreenHeightChanged(int screenHeight) {
    }

    @Override
    public CharSequence getInputText() {
        // Returns the user field's live text, which moveCursorToEnd treats as Spannable.
        return userEditText.getText();
    }

    @Override
    protected boolean shouldSetContentView() {
        return true;
    }

    public void initClickListeners(){
        // The activity context must implement View.OnClickListener; pswVisibleIcon and
        // debugSettingView are not registered here.
        setClickListeners(loginButton, pswDeleteIcon, userDeleteIcon, retrievePswText, wechatLoginIcon, smsLoginText, termsText, privacyText, backIcon, registerText);
    }

    public void setUserFocusListener(View.OnFocusChangeListener listener){
        userEditText.setOnFocusChangeListener(listener);
    }

    public void setPswFocusListener(View.OnFocusChangeListener listener){
        pswEditText.setOnFocusChangeListener(listener);
    }

    public void addPswTextWatcher(TextWatcher textWatcher){
        pswEditText.addTextChangedListener(textWatcher);
    }

    public EditText getUserEditText(){
        return userEditText;
    }

    public String getUserName(){
        // Trims both ends, so " ab " yields "ab"; getPsw does the same, dropping edge spaces from
        // passwords.
        return userEditText.getText().toString().trim();
    }

    public String getPsw(){
        return pswEditText.getText().toString().trim();
    }

    public void requestUserFocus(){
        userEditText.requestFocus();
    }

    public void requestPswFocus(){
        pswEditText.requestFocus();
    }

    public void setTextColor(int color){
        userEditText.setTextColor(color);
        pswEditText.setTextColor(color);
    }

    public void clearPsw(){
        pswEditText.setText("");
    }

    public void clearUser(){
        userEditText.setText("");
    }

    public View getDebugSettingView() {
        return debugSettingView;
    }
}
