// Stand-in for the maker's simple library class com.obdera.simplelib.util.NetworkUtil, written from its callers:
// the network checks of NetworkUtils plus the external-storage checks the same callers make.
package com.obdera.simplelib.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import com.obdera.frame.util.NetworkUtils;
import com.obdera.framework.BaseVolleyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetworkUtil extends NetworkUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static Context context() {
        return appContext != null ? appContext : BaseVolleyApplication.mContext;
    }

    public static boolean isNetworkAvailable() { return isNetworkAvailable(context()); }

    /** True when dir exists (or can be made) and its volume has at least minFreeMb MB free. */
    public static boolean isAvailable(String dir, int minFreeMb) {
        File f = new File(dir);
        return (f.isDirectory() || f.mkdirs()) && f.getUsableSpace() >= minFreeMb * 1024L * 1024L;
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The mounted external storage roots: the primary one, then the app dirs' roots on other volumes. */
    public static String[] getStoragePaths() {
        List<String> paths = new ArrayList<>();
        if (hasSdCard()) paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        for (File dir : context().getExternalFilesDirs(null)) {
            if (dir == null) continue;
            String p = dir.getAbsolutePath();
            int i = p.indexOf("/Android/data/");
            String root = i > 0 ? p.substring(0, i) : p;
            if (!paths.contains(root)) paths.add(root);
        }
        return paths.toArray(new String[0]);
    }

    /** Size of the volume holding path, as text such as "12.5 GB". */
    public static String getTotalSize(Context context, String path) {
        StatFs fs = new StatFs(path);
        return Formatter.formatFileSize(context, fs.getBlockCountLong() * fs.getBlockSizeLong());
    }

    /** Free space of the volume holding path, as text such as "3.1 GB". */
    public static String getAvailableSize(Context context, String path) {
        StatFs fs = new StatFs(path);
        return Formatter.formatFileSize(context, fs.getAvailableBlocksLong() * fs.getBlockSizeLong());
    }
}
