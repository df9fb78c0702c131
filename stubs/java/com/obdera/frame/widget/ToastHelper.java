// Stands in for the maker's toast helper: shows the text as a short Toast.
package com.obdera.frame.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
