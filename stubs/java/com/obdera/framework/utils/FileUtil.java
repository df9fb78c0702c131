// Stand-in for the maker's framework (com.obdera.framework): small file writes.
package com.obdera.framework.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        file.createNewFile();
        return file;
    }

    /** Writes content to path + extension, replacing what was there; false when it cannot. */
    public static boolean writeFile(String path, String content, String extension) {
        if (path == null || path.length() == 0) {
            return false;
        }
        try {
            FileWriter writer = new FileWriter(createFile(path + extension), false);
            writer.write(content);
            writer.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
