/*
 * Writes log lines at info level to Android Log, each prefixed with the calling thread id, file
 * and line. Static helpers go through one shared instance. getInstance resets its tag to
 * defaultTag on every call, so a tag set on the instance lasts only until the next getInstance.
 */
package com.obdera.yucaischoolphone.net;

import android.util.Log;

public class Logger2 {

    /**
     * infoPrint logs only while this is 4 or less.
     */
    public static int logLevel = 2;
    /**
     * Gates debugPrint, and so the static helpers, but not direct infoPrint calls.
     */
    public static boolean enabled = true;
    public static String defaultTag = "tr";
    private static Logger2 instance = null;

    private String tag = "tr";

    public static Logger2 getInstance() {
        if (instance == null) {
            instance = new Logger2();
        }
        instance.setTag(defaultTag);
        return instance;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     *
     * log the message to console
     *
     * @param message
     *            the message to print
     */
    public void debugPrint(Object message) {
        if (enabled) {
            infoPrint(message);
        }
    }

    /**
     *
     * 获取输出日志所在调用位置。
     *
     * @return 格式：[线程号: 文件名:行号]，找不到时为 null
     */
    private String callerInfo() {
        // Walks the stack from the top and skips native frames, Thread frames such as
        // getStackTrace, and this class's own frames. The first frame left is the caller.
        StackTraceElement[] ste = Thread.currentThread().getStackTrace();
        StackTraceElement st = null;
        if (ste != null) {
            for (StackTraceElement e : ste) {
                if (e.isNativeMethod()) {
                    continue;
                }
                String thrnm = Thread.class.getName();
                String clsnm = e.getClassName();
                if (clsnm.equals(thrnm)) {
                    continue;
                }
                thrnm = this.getClass().getName();
                if (clsnm.equals(thrnm)) {
                    continue;
                }
                st = e;
                break;
            }
        }
        if (st == null) {
            return null;
        }
        long tid = Thread.currentThread().getId();
        // Formats as "[thread id: file name:line number]".
        return "[" + tid + ": " + st.getFileName() + ":" + st.getLineNumber()
                + "]";
    }

    /**
     * 显示日志
     *
     * @param object
     *            要输出的对象
     */
    public void infoPrint(Object object) {
        if (logLevel <= 4) {
            String callerInfo = callerInfo();
            String outStr;
            if (callerInfo == null) {
                outStr = object.toString();
            } else {
                outStr = callerInfo + " - " + object;
            }
            Log.i(tag, outStr);
        }
    }

	public static void logTagged(String tag, Object object) {
	}
	
	public static void logWithTag(String tag, Object object) {
        // A null tag is replaced by the prefix "logInfo".
        if (tag == null) {
            Logger2.getInstance().debugPrint("logInfo " + object);
        } else {
            Logger2.getInstance().debugPrint(tag + " " + object);
        }
	}

    public static void logDebug(String object) {
        Logger2.getInstance().debugPrint(object);
    }
 
}
