// Stand-in for the maker's framework library class com.obdera.frame.log.LogHandler, written from its callers: keeps
// the lines Logger writes in debug mode and saves them to a file of the app.
package com.obdera.frame.log;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogHandler {
    private final StringBuilder lines = new StringBuilder();

    public LogHandler(Context context) {
    }

    synchronized void publish(String tag, String msg) {
        lines.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .append(' ').append(tag).append(": ").append(msg).append('\n');
    }

    synchronized String save(Context context) {
        File dir = context.getExternalFilesDir("logs");
        if (dir == null) dir = new File(context.getFilesDir(), "logs");
        dir.mkdirs();
        File file = new File(dir, "log_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(lines.toString().getBytes("UTF-8"));
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.e("LogHandler", e);
            return null;
        }
    }
}
