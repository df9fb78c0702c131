// Stand-in for the maker's framework library class com.obdera.frame.log.Logger, written from its callers: logs
// through android.util.Log; in debug mode a LogHandler also keeps the lines so they can be saved.
package com.obdera.frame.log;

import android.content.Context;
import android.util.Log;

public class Logger {
    public static boolean debugMode = false;
    private static LogHandler handler;

    public static void setHandler(LogHandler logHandler) {
        handler = logHandler;
    }

    /** Writes what the handler has kept to a file; returns its path, or null with nothing kept. */
    public static String saveLogs(Context context) {
        return handler == null ? null : handler.save(context);
    }

    static void write(int level, Object tag, Object msg) {
        String t = tag instanceof String ? (String) tag : tag == null ? "Logger" : tag.getClass().getSimpleName();
        String m = String.valueOf(msg);
        Log.println(level, t, m);
        if (debugMode && handler != null) handler.publish(t, m);
    }

    public static void v(Object tag, Object msg) { write(Log.VERBOSE, tag, msg); }
    public static void d(Object tag, Object msg) { write(Log.DEBUG, tag, msg); }
    public static void i(Object tag, Object msg) { write(Log.INFO, tag, msg); }
    public static void w(Object tag, Object msg) { write(Log.WARN, tag, msg); }
    public static void e(Object tag, Object msg) { write(Log.ERROR, tag, msg); }
    public static void log(Object msg) { i(null, msg); }
    public static void logDebug(Object msg) { d(null, msg); }
}
