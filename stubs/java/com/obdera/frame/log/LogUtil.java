// Stand-in for the maker's framework library class com.obdera.frame.log.LogUtil, written from its callers: the
// short-hand log calls, on top of Logger (same output, same debug switch).
package com.obdera.frame.log;

import android.util.Log;

public class LogUtil extends Logger {
    public static void i(Object msg) { i(null, msg); }
    public static void d(Object msg) { d(null, msg); }
    public static void e(Object msg) { e(null, msg); }
    public static void logEvent(Object msg) { write(Log.DEBUG, "event", msg); }
    public static void logEvent(Object event, Object value) { write(Log.DEBUG, "event", event + ": " + value); }
}
