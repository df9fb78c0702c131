/*
 * Downloads one URL into a local file on a background thread, with no callback or return value.
 * startDownload checks its inputs, creates the target file if needed and starts a DownloadThread.
 * That thread issues an HTTP GET with 5-second connect and read timeouts, copies a 2xx body into
 * the file, and shuts the client down whatever happens. Errors are only printed, so callers can
 * only judge success by looking at the file.
 */
package com.obdera.yucaischoolphone.faq.audio;

import com.obdera.frame.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * 文件下载
 */

public class FileDownloader {

    private String url;
    private String filePath;
    private File file;

    public FileDownloader(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
    }

    public void startDownload() {
        // An empty URL or path returns at once and starts no thread.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(filePath)) {
            return;
        }
        // The file is created before the thread starts, so it exists even when the request later
        // fails or returns a non-2xx status.
        file = new File(filePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        // file is assigned before start(), so the new thread sees it. Each call starts a separate
        // thread.
        new DownloadThread().start();
    }

    class DownloadThread extends Thread {
        @Override
        public void run() {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
                    5000);
            try {
                HttpGet request = new HttpGet(url);
                HttpResponse httpResponse = httpClient.execute(request);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                // A non-2xx response leaves the file as it was; the outer finally still shuts the
                // client down.
                if (statusCode < 200 || statusCode >= 300) {
                    return;
                }
                HttpEntity entity = httpResponse.getEntity();
                InputStream inputStream = entity.getContent();
                FileOutputStream fileOutputStream = null;
                if (inputStream != null) {
                    // FileOutputStream is opened without append mode, so any existing content is
                    // replaced.
                    fileOutputStream = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[1024];
                        int ch = -1;
                        // Copies in chunks of up to 1024 bytes until read returns -1. The inner
                        // finally closes the file even when a write throws.
                        while ((ch = inputStream.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                        }
                        fileOutputStream.flush();
                    } finally {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 关闭连接
                httpClient.getConnectionManager().shutdown();
            }
        }

    }
}
