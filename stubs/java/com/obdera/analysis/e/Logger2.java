// Stand-in for the maker's analytics library (com.obdera.analysis): its log lines.
package com.obdera.analysis.e;

import android.util.Log;

public class Logger2 {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
