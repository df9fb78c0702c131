// Stand-in for the maker's framework library class com.obdera.frame.util.FileDownloader, written from its callers:
// downloads a URL over HTTP into a file (blocking; callers run it off the main thread).
package com.obdera.frame.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    public static boolean isValidUrl(String url) {
        return url != null && url.matches("(?i)^https?://[^\\s/]+.*");
    }

    /** Saves url to path (parents made, a partial file removed); true on a complete 2xx download. */
    public static boolean download(String url, String path) {
        if (!isValidUrl(url) || path == null) return false;
        File file = new File(path);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            if (conn.getResponseCode() / 100 != 2) return false;
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
