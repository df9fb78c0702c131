// Stand-in for the maker's base library (com.obdera.base): a log that hands each line to its printers and tagged adapters.
package com.obdera.base.tools.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Logger2 {
    /** Receives one log line. */
    public interface Printer {
        void print(int priority, String tag, String msg);
    }

    private static final List<Printer> printers = new ArrayList<Printer>();
    private static final List<Printer> adapters = new ArrayList<Printer>();

    public static synchronized void addPrinter(Printer printer) {
        printers.add(printer);
    }

    /** Adds an adapter; tag names the module that added it. */
    public static synchronized void addAdapter(Object tag, Printer adapter) {
        adapters.add(adapter);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static synchronized void log(int priority, String tag, String msg) {
        if (printers.isEmpty()) {
            Log.println(priority, tag, String.valueOf(msg));
        }
        for (Printer p : printers) {
            p.print(priority, tag, msg);
        }
        for (Printer p : adapters) {
            p.print(priority, tag, msg);
        }
    }
}
