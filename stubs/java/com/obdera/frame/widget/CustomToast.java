// Stands in for the maker's custom toast: shows the text as a short Toast.
package com.obdera.frame.widget;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    public static void showText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
