/*
 * Lets a user enter an account name to start password recovery, then asks the server whether that
 * account can continue before opening the phone verification screen. onCreateView builds the view
 * around an AccountInputHolder. The text watcher enables the next button and binds its click, and
 * the click checks connectivity before calling checkAccount. A "1" response stores the trimmed
 * name in PageExtra, opens PersonalRetriePhoneActivity and finishes the host activity. The next
 * button's clickable flag is shared state: typing sets it, and checkAccount clears it while a
 * request runs and restores it in both callbacks.
 */
package com.obdera.yucaischoolphone.phone.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.request.AccountUrls;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.phone.ui.PersonalRetriePhoneActivity;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.AccountInputHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePswFragment extends Fragment {

    private AccountInputHolder holder;
    private LinearLayout rootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        holder = new AccountInputHolder(getActivity());
        rootLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.addView(holder.getRootView());
        holder.getNextButton().setBackgroundResource(R.drawable.btn_circle_green);
        holder.getAccountInput().addTextChangedListener(textWatcher);
        // Starts unclickable and with no click listener; onTextChanged enables it and binds the
        // listener once input begins.
        holder.getNextButton().setClickable(false);
        return rootLayout;
    }

    /**
     * Trimmed, so leading or trailing spaces never reach the request URL or PageExtra;
     * gotoRetrievePhone reads the field again rather than reusing the checked value.
     */
    private String getUserName() {
        return holder.getAccountInput().getText().toString().trim();
    }


    private void bindSubmitClick() {
        holder.getNextButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    checkAccount(getUserName());
                } else {
                    ToastUtil.showIconToast(getActivity(), R.drawable.error_toast_icon, R.string.login_error_net);
                }
            }
        });

    }

    private void gotoRetrievePhone() {
        PageExtra.setUserName(getUserName());
        // 跳转到验证绑定手机界面
        Intent it = new Intent(getActivity(), PersonalRetriePhoneActivity.class);
        startActivity(it);
    }

    /**
     * 校验账号
     */
    private void checkAccount(String userName) {
        String url = AccountUrls.checkUsernameFlagUrl(getActivity(), userName);
        Logger.d("request", "校验账号" + url);
        // Blocks repeat taps while the request is in flight; the success and error callbacks both
        // turn it back on.
        holder.getNextButton().setClickable(false);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String jsonObject) {
                Logger.d("request", jsonObject);
                holder.getNextButton().setClickable(true);
                // The response can arrive after the fragment has left its activity; without this
                // return, the toasts and finish() below would get a null activity.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsObject = new JSONObject(jsonObject);
                    String code = jsObject.getString("code");
                    // "1" moves on to phone verification and closes this screen, and "2" shows the
                    // unknown-user message. Any other code, or a body that fails to parse or has
                    // no code key, shows the generic check failure.
                    if (code.equals("1")) {
                        gotoRetrievePhone();
                        getActivity().finish();
                    } else if (code.equals("2")) {
                        ToastUtil.showIconToast(getActivity(), R.drawable.error_toast_icon, R.string.login_error_user);
                    } else {
                        ToastUtil.showIconToast(getActivity(), R.drawable.error_toast_icon, R.string.login_error_check);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showIconToast(getActivity(), R.drawable.error_toast_icon, R.string.login_error_check);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showIconToast(getActivity(), R.drawable.error_toast_icon, R.string.login_error_check);
                holder.getNextButton().setClickable(true);
            }
        });
        BaseApplication.getInstance().addToRequestQueue(stringRequest);

    }

    private TextWatcher textWatcher = new TextWatcher() {
        private String accountText;

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Matches when the changed range begins at index 0 and adds characters, e.g. typing
            // the first letter into an empty field (start 0, count 1). Typing a second letter
            // (start 1) skips this, and the button stays enabled from before. Each match replaces
            // the earlier click listener rather than adding another.
            if (start == 0 && count > 0) {
                holder.getNextButton().setBackgroundResource(R.drawable.btn_circle_green);
                holder.getNextButton().setClickable(true);
                holder.getNextButton().setTextColor(Color.WHITE);
                bindSubmitClick();
            }
            // Runs after the block above, so clearing the field, e.g. deleting its last character
            // (start 0, count 0), always leaves the button unclickable.
            accountText = holder.getAccountText();
            if (accountText.equals("")) {
                holder.getNextButton().setBackgroundResource(R.drawable.btn_circle_green);
                holder.getNextButton().setTextColor(Color.WHITE);
                holder.getNextButton().setClickable(false);
            }
        }

    };
}
