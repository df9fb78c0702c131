/*
 * Fetches a paper and its time points for one course video and reports them to a
 * PaperLoadListener. loadPaper picks the source. Online it requests the new-format URL first; an
 * error, a non-success code or an empty paper moves on to the old-format URL, and from there to
 * local files. Offline it goes straight to local files. The newPaper flag is the shared state that
 * tells requestPaper's callbacks which stage a reply belongs to. Images for online papers download
 * on their own threads, so the listener is not kept waiting. Local reading decrypts
 * baseDir/paper.xml and hands time points to the TimeList singleton.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.InputStreamRequest;
import com.obdera.classroom.R;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StreamUtils;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.log.LogUtil;
import com.obdera.classroom.cdelplayer.PlayerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.crypto.BadPaddingException;

/**
 * 描述：讲义加载者
 */
public class PaperLoader {

    /**
     * Set from the Activity given to the constructor; loadPaper, loadLocal and release cast it
     * back to Activity for TimeList.getInstance.
     */
    protected Context context;
    protected String cwareId;
    protected String pathUrl;
    protected String videoId;
    /**
     * TimeList that reports readiness through isReady and loads the old-format time list after an
     * old paper arrives.
     */
    protected TimeList paperView;

    /**
     * Chooses which URL variant getNewUrl and getOldUrl build. It only has an effect before those
     * URLs are first built and cached.
     */
    public void setPersonal(boolean isSchool) {
        this.personal = isSchool;
    }

    protected boolean personal;
    protected String paperTitle;
    protected String paperXml;
    /**
     * Set by loadPaper; the directory paper.xml is read from offline and the directory downloaded
     * images are saved under.
     */
    protected String baseDir;
    /**
     * Set by loadPaper; used as the decryption key for the local paper.xml and passed on to the
     * TimeList loads.
     */
    protected String timeDir;
    private String logTag = "PapaerBuilder";
    /**
     * True while the new-format request is the one in flight. requestOldPaper sets it false, and
     * after that every response and error from requestPaper goes to the old-paper handlers.
     * Only a successful new-format response sets it back.
     */
    protected boolean newPaper = true;
    /**
     * Set true by parseLocalPaper and false again when loadPaper starts an online load.
     * PaperPlayerView reads it so it does not re-save a paper that came from disk.
     */
    protected boolean fromLocal = false;
    /**
     * URLs cached by the getters or set from outside; null or empty means the getter builds a new
     * one on its next call.
     */
    protected String newUrl = null;
    protected String oldUrl = null;

    public boolean isFromLocal() {
        return fromLocal;
    }

    /**
     * Supplies the host keys courseapi, classxapi, classapi and imageapi, and the signing keys
     * read by the URL getters.
     */
    protected Properties config = BaseConfig.getInstance().getConfig();

    private PaperLoadListener listener;


    public PaperLoader(Activity activity, TimeList paperView, String cwareId,
                       String pathUrl, String videoId, PaperLoadListener listener) {
        this.context = activity;
        this.cwareId = cwareId;
        this.pathUrl = pathUrl;
        this.videoId = videoId;
        this.paperView = paperView;
        this.listener = listener;
        // Registers the same listener on the TimeList as well.
        paperView.setPaperLoadListener(this.listener);
    }

    public boolean isReady() {
        // Reports false when no TimeList was given.
        return this.paperView != null ? this.paperView.isReady() : false;
    }

    public String getNewUrl() {
        // Builds the URL only when none is cached. The time inside the signature therefore comes
        // from the first call, and later calls return the same string.
        if (!StringUtils.isNotEmpty(newUrl)) {
            if (this.personal) {// isSchool
                String cwareidStr = StringUtils.normalize(videoId);
                String time = DateUtils.format(new Date());
                String appver = AppUtil2.getVersionName(context);
                String personalKey = config.getProperty("PERSONAL_KEY");
                // The signed text is the normalized videoId, cwareId, platform "1", app version,
                // time and PERSONAL_KEY, in that order; pkey carries the signature.
                String pkey = SignUtils.sign(cwareidStr + cwareId + "1" + appver
                        + time + personalKey);
                Map<String, String> params = new HashMap<String, String>();
                params.put("cwareID", cwareId);
                params.put("videoId", cwareidStr);
                params.put("time", time);
                params.put("platformSource", "1");
                params.put("version", appver);
                params.put("pkey", pkey);
                newUrl = StringUtils.buildUrl(config.getProperty("courseapi") + "/mobile/course/getNewKcjy.shtm", params);
            } else {
                String cwareidStr = StringUtils.normalize(videoId);
                String time = DateUtils.format(new Date());
                // This variant signs cwareId before the normalized videoId, then time and a fixed
                // key. A random long is added as its own parameter.
                String pkey = SignUtils.sign(cwareId + cwareidStr + time
                        + "YOUR_KCJY_SIGN_KEY");
                Map<String, String> params = new HashMap<String, String>();
                params.put("cwareID", cwareId);
                params.put("id", cwareidStr);
                params.put("keytime", time);
                params.put("key", pkey);
                params.put("random", String.valueOf(new Random().nextLong()));
                newUrl = StringUtils.buildUrl( config.getProperty("classxapi") + "/Netwangxiao/api/GetKcjy.aspx", params);
            }
        }
        return newUrl;
    }

    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }

    public String getOldUrl() {
        // Cached in the same way as getNewUrl. The personal variant differs only in its getKcjy
        // path. The other variant signs just PERSONAL_KEY1 plus time and also sends pathUrl.
        if (!StringUtils.isNotEmpty(oldUrl)) {
            if (this.personal) {// isSchool
                String cwareidStr = StringUtils.normalize(videoId);
                String time = DateUtils.format(new Date());
                String appver = AppUtil2.getVersionName(context);
                String personalKey = config.getProperty("PERSONAL_KEY");
                String pkey = SignUtils.sign(cwareidStr + cwareId + "1" + appver
                        + time + personalKey);

                Map<String, String> params = new HashMap<String, String>();
                params.put("cwareID", cwareId);
                params.put("videoId", cwareidStr);
                params.put("time", time);
                params.put("platformSource", "1");
                params.put("version", appver);
                params.put("pkey", pkey);
                oldUrl = StringUtils.buildUrl(config.getProperty("courseapi") + "/mobile/course/getKcjy.shtm", params);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                String dateKey = DateUtils.format(new Date());
                String pKey = SignUtils.sign(config.getProperty("PERSONAL_KEY1")
                        + dateKey);
                params.put("Pkey", pKey);
                params.put("Ptime", dateKey);
                params.put("id", StringUtils.normalize(videoId));
                params.put("pathurl", pathUrl);
                params.put("random", String.valueOf(new Random().nextLong()));
                oldUrl = StringUtils.buildUrl(config.getProperty("classapi") + "/wangxiao/api/getKcjy.ashx", params);
            }
        }
        return oldUrl;
    }


    public void setOldUrl(String oldUrl) {
        this.oldUrl = oldUrl;
    }

    /**
     * The stored value is passed as the first argument of loadOldTimeList after an old-format
     * paper loads.
     */
    public void setPaperTitle(String oldTimeUrl) {
        this.paperTitle = oldTimeUrl;
    }

    /**
     * Does nothing, and calls no listener method, unless both paths are non-empty. xmlPath is used
     * here as the CryptoUtil key. It is the same timeDir value that PaperPlayerView uses as the
     * key when it saves the paper.
     */
    private void parseLocalPaper(final String paperPath, final String xmlPath) {
        // Set before the checks, so even a failed local read counts as a local load.
        fromLocal = true;
        if (StringUtils.isNotEmpty(paperPath) && StringUtils.isNotEmpty(xmlPath)) {
            File paperfile = new File(paperPath + File.separator + "paper.xml");
            boolean isParse = false;
            InputStream streamObject = null;
            try {
                streamObject = new FileInputStream(paperfile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
                isParse = false;
                LogUtil.e(logTag, context.getString(R.string.player_error_not_found_paper));
                listener.onPaperLoadFailed();
                // A missing paper.xml ends the load with one failure callback; no stream is open
                // yet, so nothing needs closing.
                return;
            }
            String paperString = StreamUtils.readString(streamObject);
            try {
                paperXml = CryptoUtil.decrypt(xmlPath, paperString);
                isParse = true;
            } catch (BadPaddingException ex) {
                LogUtil.e("FD002", context.getString(R.string.player_error_decrypt_paper));
                try {
                    String key = PlayerConfig.getPreferences().getString(cwareId + videoId, "");
                    if(StringUtils.isNotEmpty(key)){
                        paperXml = CryptoUtil.decrypt(key, paperString);
                        isParse = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(logTag, e.toString());
                isParse = false;
            }
            if (isParse) {
                listener.onPaperReady(paperXml, true);
                LogUtil.i(logTag, "读取本地讲义成功并显示");
            } else {
                listener.onPaperLoadFailed();
            }
            // The stream is closed only after the listener has been called.
            try {
                streamObject.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void loadPaper(String baseDir, String timeDir, String paperPoint) {
        this.baseDir = baseDir;
        this.timeDir = timeDir;
        // videoId is replaced before the URL getters run, so a URL built here signs paperPoint. A
        // URL that is already cached or was set from outside is used unchanged.
        this.videoId = paperPoint;
        if (NetworkUtils.isNetworkAvailable(context)) {//网络可用
            fromLocal = false;
            LogUtil.i(logTag, "开始从服务器加载讲义和时间点");
            // The old URL is requested directly only when the new one is empty. Otherwise it is
            // reached through requestOldPaper after the new request fails.
            if (StringUtils.isNotEmpty(getNewUrl())) {
                requestPaper(newUrl);
            }
            else if (StringUtils.isNotEmpty(getOldUrl())){
                requestPaper(oldUrl);

            }
        } else {//网络不可用
            LogUtil.i(logTag, "开始从本地加载讲义和时间点");
            // Both directories are needed offline: baseDir holds paper.xml and timeDir is its key.
            if (!(StringUtils.isEmpty(timeDir) || StringUtils.isEmpty(baseDir))) {
                parseLocalPaper(baseDir, timeDir);
                TimeList.getInstance((Activity) context).loadLocalTimeList(baseDir, timeDir);
            }else{
                LogUtil.e(logTag, context.getString(R.string.global_error_params));
                listener.onPaperLoadFailed();

            }
        }
    }

    /**
     * The handlers read newPaper when they run, not when the request was made, so the flag decides
     * the stage. A reply goes to the new or old parser. An error moves from the new stage to the
     * old one, or from the old stage to local files.
     */
    private void requestPaper(final String url) {
        InputStreamRequest mRequest = new InputStreamRequest(
                Request.Method.GET, url,
                new Response.Listener<InputStream>() {
                    @Override
                    public void onResponse(InputStream response) {
                        if (newPaper) {
                            onNewPaperResponse(response);

                        } else {
                            onOldPaperResponse(response);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(logTag, "请求新讲义错误，继续请求旧讲义"
                        + error.toString());
                if (newPaper){
                    requestOldPaper();
                } else {
                    loadLocal();
                }
            }
        });
        LogUtil.i(logTag, "请求讲义url=" + url);
        // Queued with logTag as the request tag.
        BaseApplication.getInstance().addToRequestQueue(mRequest, logTag);
    }

    /**
     * 解析新讲义请求到的内容主要是带时间点的新讲义
     */
    public void onNewPaperResponse(InputStream response) {
        // A null response ends here with no callback. TimeListXml turns the body into a map with
        // code, paper and timelist entries, and only the string code "1" counts as success.
        if (response != null) {
            Map<String, Object> dataDic = TimeListXml.parseTimeList(response);
            if ("1".equals(dataDic.get("code"))) {
                newPaper = true;
                LogUtil.i(logTag, "请求新讲义成功并显示");
                paperXml = (String) dataDic.get("paper");
                if (StringUtils.isNotEmpty(paperXml)) {
                    // Images download in the background while the listener gets the paper at once.
                    // The thread reads the paperXml field when it runs. Only the URL-to-file map
                    // is used, with each image saved under baseDir; the rewritten HTML is dropped.
                    // Any exception ends the downloads silently.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                HashMap<String, Object> replaceImgDic = PaperUtil.replaceHttpImages(paperXml, baseDir);
                                HashMap<String, String> imgMap = (HashMap<String, String>) replaceImgDic.get("map");
                                for (Map.Entry<String, String> entry : imgMap.entrySet()) {
                                    String url = entry.getKey();
                                    String dirPath = entry.getValue();
                                    FileDownloader.download(url, dirPath);
                                }
                            } catch (Exception e) {
                                // 图片下载失败时忽略
                            }
                        }
                    }.start();

                    // The listener receives the text with its original http image URLs, not local
                    // paths.
                    listener.onPaperReady(paperXml, true);
                    List<TimePoint> timeList = (List<TimePoint>) dataDic.get("timelist");
                    // A missing time list is reported as a time failure, but the paper still
                    // counts as loaded.
                    if (timeList != null) {
                        listener.onTimeListReady(timeList);
                    }else{
                        listener.onTimeLoadFailed();
                    }
                } else {
                    LogUtil.e(logTag, context.getString(R.string.player_error_new_paper));
                    requestOldPaper();
                }
            } else {
                LogUtil.e(logTag, context.getString(R.string.player_error_new_paper));
                requestOldPaper();
            }
        }

    }

    /**
     * 新讲义请求失败，继续请求旧讲义
     */
    public void requestOldPaper() {
        // Cleared first, so the reply to the next request is parsed as an old-format paper. With
        // no old URL the loader falls back to local files.
        newPaper = false;
        if (StringUtils.isNotEmpty(getOldUrl())) {
            requestPaper(oldUrl);

        } else {
            loadLocal();
        }
    }

    /**
     * 解析老的讲义
     */
    public void onOldPaperResponse(InputStream response) {
        // A null body only logs here: no listener call and no local fallback. An empty formatted
        // paper falls back to local files.
        if (response != null) {
            String imageApi = config.getProperty("imageapi");//找到图片前缀地址
            String picString = StreamUtils.readString(response);
            // Turns image paths into absolute URLs under imageapi. An empty body or empty pathUrl
            // yields an empty string, which leads to the local fallback below.
            paperXml = PaperUtil.formatPaperHtml(picString, pathUrl, imageApi);
            if (StringUtils.isNotEmpty(paperXml)) {
                LogUtil.i(logTag, "请求旧讲义成功并显示");
                newPaper = false;
                // buildPaperHtml maps each distinct image to a baseDir/images<n>.gif file, and
                // this thread downloads them. A null result, for example when baseDir is empty,
                // skips the downloads.
                new Thread() {

                    @Override
                    public void run() {
                        try {
                            String imageApi = config.getProperty("imageapi");//找到图片前缀地址
                            HashMap<String, Object> replaceImgDic = PaperUtil.buildPaperHtml(picString, pathUrl, baseDir, imageApi);
                            if (replaceImgDic != null) {
                                String paperhtml = (String) replaceImgDic.get("html");
                                HashMap<String, String> imgMap = (HashMap<String, String>) replaceImgDic.get("map");
                                for (Map.Entry<String, String> entry : imgMap.entrySet()) {
                                    String url = entry.getKey();
                                    String dirPath = entry.getValue();
                                    FileDownloader.download(url, dirPath);
                                }
                            }
                        } catch (Exception e) {
                            // 图片下载失败时忽略
                        }
                    }
                }.start();
                // The listener receives the URL version marked as not new. The old-format time
                // list is then loaded through the TimeList, with paperTitle as the first argument.
                listener.onPaperReady(paperXml, false);
                paperView.loadOldTimeList(paperTitle, videoId, baseDir, timeDir);
            } else {
                LogUtil.e(logTag, context.getString(R.string.player_error_old_paper));
                loadLocal();
            }
        } else {
            LogUtil.e(logTag, context.getString(R.string.player_error_old_paper));
        }
    }

    /**
     * Reads paper.xml and the local time list from the directories loadPaper stored; both may
     * still be null if loadPaper never ran.
     */
    public void loadLocal() {
        parseLocalPaper(baseDir, timeDir);
        TimeList.getInstance((Activity) context).loadLocalTimeList(baseDir, timeDir);
    }

    /**
     * Releases the TimeList singleton for this Activity, not only the instance passed to the
     * constructor.
     */
    public void release() {
        TimeList.getInstance((Activity) context).release();
    }


}
