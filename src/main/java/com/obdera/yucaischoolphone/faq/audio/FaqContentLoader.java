/*
 * Builds the body text of a question from its images and an optional audio recording, as a cold
 * Observable that uploads nothing until it is subscribed. The first map keeps remote image
 * addresses as they are and uploads local files one by one through UploadUtils. It then joins
 * every remote address, followed by every upload result. The second map uploads the audio and
 * appends the returned address inside a cdel_voice tag. Both maps call the network synchronously
 * on whatever thread the subscriber uses, and each takes a fresh FaqRequestBuilder for its upload
 * address and timestamp.
 */
package com.obdera.yucaischoolphone.faq.audio;

import android.text.TextUtils;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.UploadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 问答长内容加载类
 */

public class FaqContentLoader {
    /**
     * 生成长内容
     *
     * @param imgList   图片列表
     * @param audioPath 音频地址
     * @return 长内容
     */
    public static io.reactivex.Observable<String> buildFaqContent(final List<String> imgList, final String audioPath) {
        io.reactivex.Observable<String> faqOb = io.reactivex.Observable.just(imgList).map(new io.reactivex.functions.Function<List<String>, String>() {
            @Override
            public String apply(List<String> strings) throws Exception {
                // A null or empty image list yields an empty string, and the audio step still runs
                // on that string.
                String result = "";
                if (strings != null && strings.size() != 0) {
                    FaqRequestBuilder builder = new FaqRequestBuilder();
                    // pictureUrl and time come from the same builder, so the signed upload URL and
                    // the securecode below share one timestamp.
                    String pictureUrl = builder.getPictureUrl();
                    String time = builder.getTime();
                    List<String> uploadFile = new ArrayList<String>();
                    List<String> urlPath = new ArrayList<String>();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("origin", "FAQ");
                    params.put("time", time);
                    // securecode is signed over the origin and the same time value that is sent in
                    // params, so changing one without the other breaks the match.
                    params.put("securecode", SignUtils
                            .md5("YOUR_SECURE_SALT" + "FAQ" + time, 16));
                    StringBuilder longContent = new StringBuilder("");
                    String response = "";
                    for (int i = 0; i < strings.size(); i++) {
                        String filePath = strings.get(i);
                        LogUtil.i("AAA", filePath + "AAA");
                        // Any path containing "http" counts as remote and is never uploaded. It
                        // goes to urlPath, which is placed ahead of every upload result whatever
                        // its position in the list.
                        if (filePath.contains("http")) {
                            urlPath.add(filePath);
                            // 网络图片无需上传，不沿用上一张的上传结果
                            response = "";
                        } else {
                            uploadFile.add(filePath);
                            if (filePath.contains("file://")) {
                                filePath = filePath.replace("file://", "");
                            }
                            // 上传照片
                            response = UploadUtils.upload(pictureUrl, params,
                                    filePath);
                            LogUtil.i("AAA", response + "BBB");
                        }
                        // parseResult returns null on a JSON error and an empty string for an
                        // empty result. The isEmpty check covers both, so a failed upload is
                        // skipped rather than ending the chain.
                        if (!StringUtils.isEmpty(response)) {
                            String imgSrc = parseResult(i, response);
                            if (!TextUtils.isEmpty(imgSrc)) {
                                longContent.append(imgSrc);
                            }
                        }
                    }
                    int uploadAccount = uploadFile.size();
                    LogUtil.i("AAA", urlPath.toString() + "CCC");
                    String urlResult = "";
                    // Each remote address is appended without a separator, with null or empty
                    // addresses turned into nothing.
                    for (int m = 0; m < urlPath.size(); m++) {
                        LogUtil.i("AAA", urlPath.get(m) + "PPP");
                        if (uploadFile.size() != 0) {
                            urlResult += nullToEmpty(
                                    uploadAccount + 3 + m,
                                    urlPath.get(m));
                            LogUtil.i("AAA", urlResult + "DDD");
                        } else {
                            urlResult += nullToEmpty(m, urlPath.get(m));
                            LogUtil.i("AAA", urlResult + "EEE");
                        }
                    }
                    LogUtil.i("AAA", longContent.toString() + "KKK");
                    result = urlResult + longContent.toString();
                }
                return result;
            }
        }).map(new io.reactivex.functions.Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                // The audio is uploaded only when its path is non-empty, under origin MEDIA with
                // its own time and securecode.
                if (!TextUtils.isEmpty(audioPath)) {
                    FaqRequestBuilder builder = new FaqRequestBuilder();
                    String pictureUrl = builder.getPictureUrl();
                    String time = builder.getTime();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("origin", "MEDIA");
                    params.put("time", time);
                    params.put("securecode", SignUtils
                            .md5("YOUR_SECURE_SALT" + "MEDIA" + time, 16));
                    String audioResponse = UploadUtils.upload(pictureUrl, params,
                            audioPath);

                    // A null response leaves the text unchanged. Text that is not JSON throws at
                    // parsing and is caught, and the voice tag is added only when the response
                    // contains a result key.
                    if (audioResponse != null) {
                        try {
                            JSONObject object = new JSONObject(audioResponse);
                            if (audioResponse.contains("\"result\"")) {
                                String audioUrl = object.getString("result");
                                s += "<cdel_voice>" + audioUrl + "</cdel_voice>";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return s;
            }
        });
        return faqOb;
    }

    /**
     * Returns null when the response is not JSON or has no result field, since getString throws in
     * both cases. Returns an empty string when result is empty.
     */
    private static String parseResult(int p, String response) {
        String imgSrc = "";
        JSONObject object;
        try {
            object = new JSONObject(response);
            imgSrc = object.getString("result");
            if (imgSrc == null || StringUtils.isEmpty(imgSrc)) {
                imgSrc = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            imgSrc = null;
        }
        return imgSrc;
    }

    /**
     * Null or empty input becomes an empty string; any other string comes back unchanged.
     */
    private static String nullToEmpty(int p, String fileCode) {
        if (fileCode == null || StringUtils.isEmpty(fileCode)) {
            fileCode = "";
        }
        return fileCode;
    }

}
