// Stand-in for the maker's analytics library (com.obdera.analysis): posts stored records as JSON on a worker thread.
package com.obdera.analysis.d;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdera.analysis.c.BaseRecord;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class UploadTask {
    /** The upload address the records last carried; records without one (app starts) go there. */
    private static String lastDomain;
    private final List<?> data;
    private final UploadCallback callback;

    public UploadTask(List<?> data, UploadCallback callback) {
        this.data = data;
        this.callback = callback;
    }

    public void execute() {
        new Thread() {
            @Override
            public void run() {
                String url = lastDomain;
                for (Object o : data) {
                    if (o instanceof BaseRecord && !TextUtils.isEmpty(((BaseRecord) o).getDomain())) {
                        url = lastDomain = ((BaseRecord) o).getDomain();
                        break;
                    }
                }
                try {
                    if (url == null) {
                        throw new IllegalStateException("no upload address");
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(("content=" + URLEncoder.encode(new Gson().toJson(data), "UTF-8")).getBytes("UTF-8"));
                    out.close();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IllegalStateException("HTTP " + conn.getResponseCode());
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                    in.close();
                    callback.onResult(body.toString("UTF-8").trim(), data);
                } catch (Exception e) {
                    callback.onFailure();
                }
            }
        }.start();
    }
}
