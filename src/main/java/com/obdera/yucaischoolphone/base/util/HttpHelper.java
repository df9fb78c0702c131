/*
 * Reads an EditText's content with leading and trailing whitespace trimmed, giving an empty string
 * when the field holds no text.
 */
package com.obdera.yucaischoolphone.base.util;

import android.widget.EditText;

/**
 * 输入框文本读取
 */
public class HttpHelper {

    /**
     * 输入框中去掉首尾空白的文本，空框返回空串
     */
    public static String getInputText(EditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }
}
