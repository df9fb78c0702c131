// Stand-in for the maker's base library (com.obdera.base): appends log lines of a minimum priority to a file.
package com.obdera.base.tools.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FilePrinter implements Logger2.Printer {
    private final File file;
    private final int minPriority;

    /** Every line, into log.txt in the app's files directory. */
    public FilePrinter(Context context) {
        this(new File(context.getFilesDir(), "log.txt"), Log.VERBOSE);
    }

    public FilePrinter(File file, int minPriority) {
        this.file = file;
        this.minPriority = minPriority;
    }

    @Override
    public synchronized void print(int priority, String tag, String msg) {
        if (priority < minPriority) {
            return;
        }
        try {
            FileWriter writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + tag + ": " + msg + "\n");
            writer.close();
        } catch (IOException e) {
            Log.w("FilePrinter", "cannot write " + file, e);
        }
    }
}
