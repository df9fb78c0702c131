// Stand-in for the maker's framework library class com.obdera.frame.util.FileUtils, written from its callers:
// making and deleting directories and files, writing text files, checking storage.
package com.obdera.frame.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

    /** Makes the directory and its parents; true when it exists afterwards. */
    public static boolean createDir(String path) {
        if (path == null) return false;
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file, or a directory with all it holds; true when nothing is left at path. */
    public static boolean delete(String path) {
        return path == null || delete(new File(path));
    }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        return !f.exists() || f.delete();
    }

    public static void writeFile(String path, String content, String encoding) {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), encoding == null ? "UTF-8" : encoding)) {
            w.write(content == null ? "" : content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** True when external storage is mounted and writable. */
    public static boolean checkStorage(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
