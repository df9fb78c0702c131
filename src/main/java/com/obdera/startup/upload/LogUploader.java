/*
 * Uploads the app's error-log file in two stages. A background thread posts the file as multipart
 * data and reads a JSON reply whose "result" holds the stored file's URL; uploadContent then sends
 * that URL in a signed Volley POST. Results go to the supplied Handler as message 104 for success
 * and 105 for failure. The static flags uploading and enabled gate uploadErrorLog for all
 * instances, and nothing is sent until enabled has been set to true.
 */
package com.obdera.startup.upload;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.framework.utils.DateUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.startup.device.DeviceIdUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传log
 */
public class LogUploader {

    private Context context;
    private String deviceId;
    private String appKey;
    private String verName;
    private Handler handler;
    /**
     * Set to true just before the upload thread starts, and set back to false on each failure path
     * inside that thread.
     */
    public static boolean uploading = false;
    /**
     * Defaults to false, so uploadErrorLog returns at once until some caller turns it on.
     */
    public static boolean enabled = false;
    /**
     * Assigned by uploadErrorLog on the calling thread and then read by the upload thread.
     */
    private File logFile;

    /**
     * Resolves the device id, app key and version name once, so each later signature and request
     * reuses the same values.
     */
    public LogUploader(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.deviceId = DeviceIdUtil.resolveDeviceId(context);
        this.appKey = DeviceIdUtil.getAppKey(context);
        this.verName = DeviceIdUtil.getVerName(context);
    }

    /**
     * Closes without throwing and ignores null, which lets the finally block below close every
     * stream whether or not it was opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns the "result" string from the JSON reply, or an empty string when the reply is empty,
     * has no "result" key or is not valid JSON; for example {"code":"1","result":"x"} gives "x".
     */
    private String parseResult(String result) {
        String fileurl = "";
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                if (jsonObject.has("result")) {
                    fileurl = jsonObject.getString("result");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return fileurl;
    }

    /**
     * Sends nothing and posts no Handler message when no network is available. The endpoint is the
     * "analysisapi" config property followed by "UPLOAD_LOG", and the signed fields from
     * buildParams are attached by StringUtils.buildUrl.
     */
    public void uploadContent(String content) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            String baseUrl = BaseConfig.getInstance().getConfig().getProperty("analysisapi") + BaseConfig.getInstance().getConfig().getProperty("UPLOAD_LOG");
            String url = StringUtils.buildUrl(baseUrl, buildParams(content));
            Logger.d("UploadLog", "上传文件地址的url = " + url);
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String json_str = jsonObject.getString("code");
                        Logger.d("UploadLog", "上传文件地址返回的code = " + json_str);
                        // The code is trimmed before parsing, so a reply of " 1" still counts as
                        // success (104); any other number gives 105.
                        switch (Integer.parseInt(json_str.trim())) {
                            case 1:
                                handler.sendEmptyMessage(104);
                                break;

                            default:
                                handler.sendEmptyMessage(105);
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(105);
                    }
                }
            }, new Response.ErrorListener() {
                // Any Volley failure, such as a timeout or an HTTP error status, is reported as
                // 105.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // 上传失败
                    handler.sendEmptyMessage(105);
                }

            }
            );
            // 添加到请求队列
            BaseVolleyApplication.getInstance().addToRequestQueue(stringRequest);
        }
    }

    /**
     * The pkey signs deviceId, appKey, time and a fixed secret joined in that order, so the server
     * must rebuild the same string to check it. The same time string is both signed and sent as
     * "time".
     */
    public Map<String, String> buildParams(String content) {
        // hh is the 12-hour field, so 15:04:05 is formatted as 03:04:05.
        String mTime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(
                new Date());
        Map<String, String> params = new HashMap<String, String>();
        // deviceid加上appkey再加上time，最后加上密钥，再进行md5
        String pkey = SignUtils.sign(deviceId + appKey
                + mTime + "YOUR_CLIENT_SECRET");
        params.put("pkey", pkey);
        params.put("deviceid", deviceId);
        // The version name is read from package info on every call.
        params.put("versionname", AppUtil2.getPackageInfo(context).versionName);
        params.put("appkey", appKey);
        params.put("content", content);
        params.put("time", mTime);
        return params;
    }

    /**
     * Returns without doing anything while an upload is in progress or while uploading is turned
     * off.
     */
    public void uploadErrorLog() {
        if (uploading || !enabled) {
            return;
        }

        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        PackageInfo pInfo = AppUtil2.getPackageInfo(context);
        String packageName = "";
        if (pInfo != null) {
            packageName = pInfo.packageName;
        }

        // The log name is appended straight after the package name with no separator. For example,
        // with root "/sdcard" and package "com.a.b" the file is "/sdcard/com.a.b.errorLog.txt";
        // without package info it is "/sdcard/.errorLog.txt".
        path = path + File.separator + packageName;

        String logFilePath = path + ".errorLog.txt";

        logFile = new File(logFilePath);

        // A missing or empty log returns before the flag is set, and no Handler message is sent.
        if (!logFile.exists() || logFile.length() == 0) {
            return;
        }
        // The flag is set on the calling thread before the worker starts, so a second call made
        // while the worker runs returns at once.
        uploading = true;
        new Thread() {
            @Override
            public void run() {

                String time = DateUtil.getCurrentDate();
                // Only spaces are escaped, to %20, so the time can go in the query string; the
                // signature is computed on the unescaped time.
                String formatTime = time.replace(" ", "%20");
                String tempUrl = "http://manage.mobile.example/analysisApi/upload/getUploadFile.shtm?pkey="
                        + SignUtils.sign(time + "YOUR_CLIENT_SECRET") + "&time=" + formatTime;

                HttpClient mHttpClient = new DefaultHttpClient();
                mHttpClient.getConnectionManager().closeIdleConnections(
                        20, TimeUnit.SECONDS);

                HttpURLConnection con = null;
                DataOutputStream outStream = null;
                FileInputStream is = null;
                BufferedReader bReader = null;
                try {
                    URL url = new URL(tempUrl);
                    con = (HttpURLConnection) url.openConnection();
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);
                    // The connection times out after 6 seconds and the read after 25 seconds;
                    // either timeout raises an exception that ends in message 105.
                    con.setConnectTimeout(6 * 1000);
                    con.setReadTimeout(25 * 1000);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Connection", "Keep-Alive");
                    con.setRequestProperty("Charset", "UTF-8");
                    // Every part starts with "--" plus this boundary, and the body ends with the
                    // same boundary followed by "--", so any change here must stay consistent
                    // across all those writes.
                    String BOUNDARY = "---------------------------239738083042818571953359096";
                    con.setRequestProperty("Content-Type", "multipart/form-data" + "; boundary=" + BOUNDARY);
                    StringBuilder sb = new StringBuilder();
                    Map<String, String> textParams = new HashMap<String, String>();
                    String nowTime = DateUtil.format(new Date());

                    // The securecode hashes a fixed prefix joined with nowTime, and the random
                    // field adds a fresh long to each request.
                    textParams.put("origin", "YXFJ");
                    textParams.put("time", nowTime);
                    String md534Picture = SignUtils.md5("YOUR_SECURE_CODE_SECRET" + nowTime, 16);
                    textParams.put("securecode", md534Picture);
                    textParams.put("random", String.valueOf(new Random().nextLong()));
                    // Each text field becomes one part of the form: the boundary line, a
                    // Content-Disposition header, a blank line, the value and CRLF. The order of
                    // the fields follows HashMap iteration order.
                    for (Map.Entry<String, String> entry : textParams.entrySet()) {
                        sb.append("--");
                        sb.append(BOUNDARY);
                        sb.append("\r\n");
                        sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                        sb.append(entry.getValue());
                        sb.append("\r\n");
                    }

                    outStream = new DataOutputStream(con.getOutputStream());
                    // getBytes() with no argument encodes with the platform's default charset.
                    outStream.write(sb.toString().getBytes());
                    // The file part is always sent as field "hello" with filename "a.txt",
                    // whatever the log file is really called.
                    String params = "--" + BOUNDARY
                            + "\r\nContent-Disposition: form-data; name=\"hello\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\n";
                    outStream.writeBytes(params);
                    is = new FileInputStream(logFile.getAbsolutePath());
                    int len = 0;
                    byte[] buff = new byte[1024];
                    // Copies the log into the request body 1024 bytes at a time.
                    while ((len = is.read(buff)) != -1) {
                        outStream.write(buff, 0, len);
                    }
                    // The CRLF ends the file part, and the boundary followed by "--" closes the
                    // whole multipart body.
                    outStream.writeBytes("\r\n");
                    outStream.writeBytes("--" + BOUNDARY + "--\r\n");
                    outStream.flush();
                    is.close();

                    InputStream in = con.getInputStream();
                    InputStreamReader inReader = new InputStreamReader(in, "utf-8");
                    bReader = new BufferedReader(inReader);
                    // Only the first line of the reply is read, so the whole JSON reply must fit
                    // on that line.
                    String str = bReader.readLine();
                    JSONObject jobj = new JSONObject(str);
                    String code = jobj.optString("code");
                    // Any code other than "1" after trimming reports 105 and clears the flag.
                    if (code == null || !"1".equals(code.trim())) {
                        handler.sendEmptyMessage(105);
                        uploading = false;
                    } else {
                        // On success the same line is parsed again for "result"; a non-empty URL
                        // moves on to the second stage, uploadContent.
                        String fileurl = parseResult(str);
                        Logger.d("UploadLog", "fileurl = " + fileurl);
                        if (StringUtils.isNotNull(fileurl)) {
                            uploadContent(fileurl);
                        } else {
                            handler.sendEmptyMessage(105);
                            uploading = false;
                        }
                    }

                } catch (Exception e) {
                    // Any exception, whether from I/O, bad JSON or the URL, reports 105 and clears
                    // the flag.
                    e.printStackTrace();
                    handler.sendEmptyMessage(105);
                    uploading = false;
                } finally {
                    closeQuietly(is);
                    closeQuietly(outStream);
                    closeQuietly(bReader);
                    // The connection is disconnected whether the upload succeeded or failed.
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
        }.start();
    }
}
