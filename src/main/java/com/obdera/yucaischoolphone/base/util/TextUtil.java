package com.obdera.yucaischoolphone.base.util;

import android.widget.TextView;

/**
 * Reads what a text field shows.
 */
public class TextUtil {

    /** The field's text without leading and trailing blanks, "" when empty. */
    public static String getText(TextView view) {
        return view.getText() == null ? "" : view.getText().toString().trim();
    }
}
