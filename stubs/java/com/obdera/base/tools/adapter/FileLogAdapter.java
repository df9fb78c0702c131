// Stand-in for the maker's base library (com.obdera.base): keeps warnings and errors in error.log in the app's files.
package com.obdera.base.tools.adapter;

import android.content.Context;
import android.util.Log;

import com.obdera.base.tools.log.FilePrinter;
import com.obdera.base.tools.log.Logger2;

import java.io.File;

public class FileLogAdapter {
    public static Logger2.Printer create(Context context) {
        return new FilePrinter(new File(context.getFilesDir(), "error.log"), Log.WARN);
    }
}
