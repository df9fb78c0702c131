/*
 * Builds a change-password form in code: a row for the old password and one for the new, followed
 * by a save button. All of them are appended to a white container from
 * InfoListHolder.createContainer. Each row is a ModifyPasswordItem inflated from one shared
 * layout. Its clear button, show/hide eye and focus-coloured divider only behave once the caller
 * registers the matching set listener. The caller reaches rows through getItem and the button
 * through getSaveButton, and wires its own actions. Every listener argument may be null, in which
 * case only the built-in view changes happen.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.callback.Callback;
import com.obdera.frame.extra.BaseHolder;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.R;

public class ModifyPasswordHolder extends BaseHolder<Object, Object> {

    // 根容器
    LinearLayout container;

    // 保存按钮
    TextView saveButton;

    public ModifyPasswordHolder(Context paramContext) {
        super(null);

        container = InfoListHolder.createContainer(paramContext);

        container.setBackgroundColor(Color.WHITE);

        initViews(paramContext);
    }

    public View getSaveButton() {
        return saveButton;
    }

    /**
     * Casts the tag of the container's child at index, so it relies on BaseHolder tagging each
     * row's root view with its holder, since nothing here sets that tag. Rows follow any children
     * createContainer adds, and the save button comes last.
     */
    public ModifyPasswordItem getItem(int index) {
        return (ModifyPasswordItem) container.getChildAt(index).getTag();
    }

    private void initViews(Context paramContext) {
        String[] descs = new String[]{"原  密  码", "新  密  码"};
        String[] hints = new String[]{"请输入您的原密码", "请输入您的新密码"};

        // 填充数据
        for (int i = 0, len = descs.length; i < len; i++) {
            ModifyPasswordItem item = new ModifyPasswordItem(paramContext);

            View child = item.getRootView();
            // Only the first row gets a 30 dp top margin on its inner ll view. The cast requires
            // that view's parent to be a LinearLayout.
            if (i == 0) {
                View ll = child.findViewById(R.id.ll);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll
                        .getLayoutParams();

                // 30
                lp.topMargin = ScreenUtil.dip2px(30);
            } else {
                // The new-password row starts with its text shown. Tag false plus
                // HideReturnsTransformationMethod is the state the eye click sets when revealing,
                // so the first tap hides the text. The old-password row keeps the constructor's
                // tag of true, so its first tap reveals the text.
                item.eyeToggle.setTag(false);
                item.passwordInput
                        .setTransformationMethod(HideReturnsTransformationMethod
                                .getInstance());
                // 如果选中，显示密码
                item.eyeToggle.setImageResource(R.drawable.password_invisble_selector);
            }
            item.descView.setText(descs[i]);
            item.passwordInput.setHint(hints[i]);

            container.addView(child);
        }

        // 保存按钮
        saveButton = new TextView(paramContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 15
        int p15 = ScreenUtil.dip2px(15);

        // 25
        int p25 = ScreenUtil.dip2px(25);

        // The left, right and bottom margins are 15 dp and the top margin is 25 dp, which
        // separates the button from the last row.
        lp.setMargins(p15, p25, p15, p15);

        saveButton.setText("保存");
        saveButton.setPadding(p15, p15, p15, p15);
        saveButton.setClickable(true);
        saveButton.setGravity(Gravity.CENTER);
        saveButton.setTextColor(ScreenUtil.getColor(R.color.white));
        saveButton.setLayoutParams(lp);
        saveButton.setBackgroundResource(R.drawable.btn_circle_green);

        container.addView(saveButton);
    }

    @Override
    public View getRootView() {
        return container;
    }

    public class ModifyPasswordItem extends BaseHolder<Object, Object> {

        // 文本框失去焦点颜色
        private final int unfocusedColor = Color.parseColor("#cccccc");
        // 文本框获得焦点颜色
        private final int focusedColor = Color.parseColor("#21c4ce");

        /**
         * Public so the outer holder can set texts, hints and the starting eye state directly.
         */
        public ImageView clearButton;
        public ImageView eyeToggle;
        public EditText passwordInput;
        public TextView descView;
        public View divider;

        public ModifyPasswordItem(Context paramContext) {
            super(View.inflate(paramContext,
                    R.layout.phone_modify_password_item, null));

            clearButton = (ImageView) rootView.findViewById(R.id.iv_delete);
            clearButton.setVisibility(View.INVISIBLE);

            eyeToggle = (ImageView) rootView.findViewById(R.id.iv_eye);
            // The tag holds the eye state: true means the text is currently hidden, so the next
            // tap reveals it.
            eyeToggle.setTag(true);

            passwordInput = (EditText) rootView.findViewById(R.id.et_pw);

            descView = (TextView) rootView.findViewById(R.id.tv_desc);

            divider = rootView.findViewById(R.id.line);
        }

        /**
         * Replaces any earlier clear handler. Clearing sets the text to empty. If a watcher from
         * setOnTextChangedListener is attached, this hides the clear button and fires that
         * callback before the clear listener runs.
         */
        public void setOnClearListener(final Callback<Void> listener) {
            clearButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    passwordInput.setText("");
                    if (null != listener) {
                        listener.call(null);
                    }
                }
            });
        }

        /**
         * Adds a watcher rather than replacing one, so calling this twice runs both. The clear
         * button's visibility is updated only here, so without this call the button stays
         * invisible.
         */
        public void setOnTextChangedListener(final Callback<Void> listener) {
            passwordInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        clearButton.setVisibility(View.INVISIBLE);
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    if (null != listener) {
                        listener.call(null);
                    }
                }
            });
        }

        /**
         * Replaces any earlier focus handler. The divider changes colour only after this has been
         * called.
         */
        public void setOnFocusChangeListener(final Callback<Void> listener) {
            passwordInput.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // 设置分割线颜色
                    int color = hasFocus ? focusedColor : unfocusedColor;
                    divider.setBackgroundColor(color);

                    if (null != listener) {
                        listener.call(null);
                    }
                }
            });
        }

        /**
         * Flips between showing and hiding the text based on the Boolean in the toggle's tag,
         * swaps the icon to match and then puts the caret at the end.
         */
        public void setOnEyeClickListener(final Callback<Void> listener) {
            eyeToggle.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 设置密码可见或者不可见
                    if ((Boolean) v.getTag()) {
                        v.setTag(false);
                        passwordInput
                                .setTransformationMethod(HideReturnsTransformationMethod
                                        .getInstance());
                        // 如果选中，显示密码
                        eyeToggle.setImageResource(R.drawable.password_invisble_selector);
                    } else {
                        v.setTag(true);
                        passwordInput
                                .setTransformationMethod(PasswordTransformationMethod
                                        .getInstance());
                        // 否则隐藏密码
                        eyeToggle.setImageResource(R.drawable.password_visible_selector);
                    }
                    passwordInput.postInvalidate();
                    // 切换后将EditText光标置于末尾
                    CharSequence charSequence = passwordInput.getText();
                    // getText of an EditText returns an Editable, which is Spannable, so this
                    // branch runs. The caret is moved only after the transformation has been
                    // swapped.
                    if (charSequence instanceof Spannable) {
                        Spannable spanText = (Spannable) charSequence;
                        Selection.setSelection(spanText, charSequence.length());
                    }

                    if (null != listener) {
                        listener.call(null);
                    }
                }
            });
        }
    }
}
