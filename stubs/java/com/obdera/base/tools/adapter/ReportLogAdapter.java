// Stand-in for the maker's base library (com.obdera.base): writes errors to <external storage>/<package>.errorLog.txt,
// the file the log upload sends.
package com.obdera.base.tools.adapter;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.obdera.base.tools.log.FilePrinter;
import com.obdera.base.tools.log.Logger2;

import java.io.File;

public class ReportLogAdapter {
    public static Logger2.Printer create(Context context) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + context.getPackageName() + ".errorLog.txt");
        return new FilePrinter(file, Log.ERROR);
    }
}
