// Stand-in for the maker's base library (com.obdera.base): prints log lines to logcat.
package com.obdera.base.tools.log;

import android.util.Log;

public class ConsolePrinter implements Logger2.Printer {
    @Override
    public void print(int priority, String tag, String msg) {
        Log.println(priority, tag, String.valueOf(msg));
    }
}
