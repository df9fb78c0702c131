// Stand-in for the maker's analytics library (com.obdera.analysis): its tagged log.
package com.obdera.analysis.log;

import android.util.Log;

public class Logger2 {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
