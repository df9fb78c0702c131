/*
 * Gives the user a one-screen editor for either a single profile field or the password, inside the
 * PersonalModifyActivity host. onCreateView reads the host's modifyInfo. It then builds either a
 * two-entry password form or one text field set up by configureInput. Both save actions pass
 * trimmed text to submitFields, which validates it, sends the update and reports to the callback
 * captured in onAttach. The numeric inputType code is shared between setup and submission, so it
 * must be set before any save click.
 */
package com.obdera.yucaischoolphone.phone.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.callback.DataCallback;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.parser.CachedUserDataParser;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.service.UserStore;
import com.obdera.yucaischoolphone.phone.ui.PersonalModifyActivity;
import com.obdera.yucaischoolphone.phone.ui.fragment.PersonalInfoFragment.InfoEdit;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.ModifyItemHolder;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.ModifyPasswordHolder;
import com.obdera.yucaischoolphone.phone.util.InputValidator;
import com.obdera.yucaischoolphone.phone.util.UserInfoUpdater;

/**
 * 处理修改个人信息的界面
 */
public class ModifyFragment extends Fragment {
    /**
     * Created only on the single-field path; it stays null while the password form is shown.
     */
    ModifyItemHolder editHolder;
    /**
     * The entry being edited, taken from the host. Its type and index choose the input setup, and
     * its value is replaced by the text the server returns before it goes to the callback.
     */
    InfoEdit info;
    //设定输入框的类型
    int inputType;
    /**
     * Assigned in configureInput and read by the save listener, so it exists only on the
     * single-field path.
     */
    EditText editText;
    //用于最后的回调
    DataCallback<InfoEdit> callback;
    //展示修改密码的界面
    ModifyPasswordHolder listHolder;

    /**
     * The host activity must implement DataCallback<InfoEdit>, or this cast throws
     * ClassCastException on attach. Every edit result is reported back through this callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.callback = (DataCallback<InfoEdit>) activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to PersonalModifyActivity, so any other host throws ClassCastException
        // here.
        PersonalModifyActivity activity = (PersonalModifyActivity) getActivity();
        info = activity.modifyInfo;
        // When isPasswordChange() returns true, the password form is shown and inputType is fixed at 17.
        // submitFields treats that value as the password path.
        if (activity.isPasswordChange()) {
            inputType = 17;
            listHolder = new ModifyPasswordHolder(activity);
            listHolder.getSaveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The array order is fixed: item 0, then item 1 of the password form, each
                    // trimmed.
                    submitFields(new String[]{
                            listHolder.getItem(0).passwordInput.getEditableText().toString().trim(),
                            listHolder.getItem(1).passwordInput.getEditableText().toString().trim()});
                }
            });
            ModifyPasswordHolder.ModifyPasswordItem item;
            // The bound of 2 matches the two items read by the save button.
            for (int x = 0; x < 2; x++) {
                item = listHolder.getItem(x);
                //将事件都设置为null,自己进行控制
                item.setOnEyeClickListener(null);
                item.setOnFocusChangeListener(null);
                item.setOnClearListener(null);
                item.setOnTextChangedListener(null);
            }
            return listHolder.getRootView();
        } else {
            editHolder = new ModifyItemHolder(activity);
            // Must run before a save click, because it sets both editText and inputType, which
            // submitFields reads.
            configureInput();
            TextView saveView = activity.getRightView();
            saveView.setText("保存");
            saveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitFields(new String[]{editText.getEditableText().toString().trim()});
                }
            });

            return editHolder.getRootView();
        }
    }

    /**
     * A null or empty string does nothing. Otherwise the text is encrypted with the uid as the
     * first argument, a per-uid flag is stored, and UserStore.updatePassword is called. Exceptions
     * are printed and swallowed, and the caller goes on regardless.
     */
    private void saveToServer(String str) {
        String uid = PageExtra.getUid();
        if (StringUtils.isNotEmpty(str)) {
            try {
                String pwmd5 = CryptoUtil.encrypt(uid, str);
                AppPreferences.getInstance().setChangeEncryptPsw(uid, true);
                UserStore.updatePassword(uid, pwmd5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Validation must succeed before the update request is sent; a validation error goes straight
     * to callback.onError. Example: with inputType 14, a nickname is validated, sent, written into
     * the cached data under value.requestKey, and info is passed to callback.onSuccess.
     */
    private void submitFields(final String[] fields) {
        InputValidator.checkInput(inputType, new DataCallback<String>() {
            public void onRequestStart() {
            }

            public void onSuccess(String str) {
                UserInfoUpdater.requestUserDataUpdate(getActivity(), inputType, fields, new DataCallback<UserInfoUpdater.UserDataResult>() {
                    @Override
                    public void onSuccess(UserInfoUpdater.UserDataResult value) {
                        final String userinfo = value.params[0];
                        info.value = userinfo;
                        // For inputType 17, the validator's string goes to saveToServer and the
                        // local session is cleared. Every other code only patches the cached user
                        // field.
                        if (inputType == 17) {
                            saveToServer(str);
                            PersonalFragment.clearUserSession(getActivity());
                        } else {
                            //数据保存至服务器成功后，对原始数据进行修改
                            CachedUserDataParser.updateCachedUserField(value.requestKey, userinfo);
                        }
                        callback.onSuccess(info);
                    }

                    @Override
                    public void onRequestStart() {
                        // Start and error events of the request are forwarded unchanged to the
                        // host.
                        callback.onRequestStart();
                    }

                    @Override
                    public void onError(String message) {
                        callback.onError(message);
                    }
                });
            }

            public void onError(String error) {
                callback.onError(error);
            }
        }, fields);
    }


    /**
     * Picks the hint text, container height, keyboard and inputType from info.type and info.index.
     * Example: type 17 with index 2 appends 手机号, sets inputType 15 and uses a numeric keyboard.
     * Unmatched types, or type 17 with an index other than 1, 2 or 4, leave inputType untouched.
     */
    @SuppressWarnings("deprecation")
    private void configureInput() {
        editText = editHolder.getEditText();
        StringBuilder builder = new StringBuilder("请输入您的");
        int type = info.type;
        int index = info.index;
        ViewGroup.LayoutParams params = ((LinearLayout) editText.getParent()).getLayoutParams();
        switch (type) {
            case 17: {
                if (index == 1) {//姓名
                    builder.append("真实姓名");
                    ((LinearLayout) editText.getParent()).getLayoutParams().height = ScreenUtil.dip2px(80);

                    inputType = 13;
                } else if (index == 2) {

                    builder.append("手机号");
                    inputType = 15;
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (index == 4) {
                    builder.append("邮箱");
                    ((LinearLayout) editText.getParent()).getLayoutParams().height = ScreenUtil.dip2px(80);
                    inputType = 12;
                }
                break;
            }
            case 48: {
                builder.append("昵称");
                params.height = ScreenUtil.dip2px(80);
                //处理昵称的输入
                inputType = 14;
                break;
            }
            case 80: {
                inputType = 16;
                builder.append("签名,不能大于30个字");
                ((LinearLayout) editText.getParent()).getLayoutParams().height = ScreenUtil.dip2px(150);

                (((LinearLayout.LayoutParams) editText.getLayoutParams())).gravity = Gravity.TOP;
                editText.setMaxEms(120);
                // Caps the text at 30 characters. Example: dest holds 25 characters, nothing is
                // selected, and 10 are pasted. Then count = 35 > 30, so k = 30 - 25 = 5 and only
                // the first 5 are kept. If dest is already longer than 30, every insertion becomes
                // empty.
                InputFilter filter = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        if (dest.length() > 30) {
                            source = "";
                        } else {
                            int count = source.length() + dest.length() - (dend - dstart);
                            if (count > 30) { //如果总数大于限定值，则说明不需要输入这么多，取出允许输入的字符个数
                                int k = 30 - (dest.length() - (dend - dstart));
                                source = source.subSequence(0, k);
                            }
                        }
                        return source;
                    }
                };
                // setFilters replaces any filters already on the field.
                editText.setFilters(new InputFilter[]{filter});
                int padding = ScreenUtil.dip2px(15);
                editText.setPadding(padding, ScreenUtil.dip2px(20), padding, padding);
                break;
            }

            default:
                builder.append("信息");

        }

        // The hint is set in every case, including the default branch.
        editText.setHint(builder.toString());
    }

}
