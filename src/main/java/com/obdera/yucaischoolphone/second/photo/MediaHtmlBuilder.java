/*
 * Uploads a list of local image files and one further file, then joins the returned addresses into
 * an HTML fragment. The fragment holds one img tag per uploaded image, followed by an optional
 * cdel_voice element. Nothing runs until the returned Observable is subscribed, and both uploads
 * happen inside map steps, so they block whatever thread the subscriber chooses. The first step
 * turns the image list into a string of tags, and the second appends the voice element to that
 * string.
 */
package com.obdera.yucaischoolphone.second.photo;

import android.text.TextUtils;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.phone.util.UploadUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传图片和声音,并拼到一个content里
 */
public class MediaHtmlBuilder {

    /**
     * A null list becomes an empty list so that just() receives a value; the empty case then
     * yields "" from the first map.
     */
    public static Observable<String> buildRichContent(List<String> imgUrlList, String content) {
        return Observable.just(imgUrlList == null ? Collections.<String>emptyList() : imgUrlList)
                .map(new Function<List<String>, String>() {
                    @Override
                    public String apply(List<String> strings) throws Exception {
                        if (strings == null || strings.size() == 0) {
                            return "";
                        }
                        FaqRequestBuilder builder = new FaqRequestBuilder();
                        String url = builder.getPictureUrl();
                        String time = builder.getTime();
                        Map<String, String> params = new HashMap<>();
                        params.put("origin", "FAQ");
                        params.put("time", time);
                        // The securecode is an md5 of a fixed key, the origin and the same time
                        // value placed in params; the second upload repeats this with origin
                        // MEDIA.
                        String securecode = SignUtils.md5("APP_KEY_PLACEHOLDER" + "FAQ" + time, 16);
                        params.put("securecode", securecode);
                        StringBuilder sb = new StringBuilder("");
                        // A failed upload is skipped, but each tag id stays the list index: for
                        // three images where the second upload returns nothing, the result holds
                        // ids 0 and 2.
                        for (int i = 0; i < strings.size(); i++) {
                            String s = strings.get(i);
                            //包含file://的路径 需要去掉 file://
                            if (s.contains("file://")) {
                                s = s.replace("file://", "");
                            }
                            String responseBean = UploadUtils.upload(url, params, s);
                            if (!StringUtils.isEmpty(responseBean)) {
                                String result = buildImageTag(i, responseBean);
                                if (!TextUtils.isEmpty(result)) {
                                    sb.append(result);
                                }
                            }
                        }
                        return sb.toString();
                    }
                })
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String url) throws Exception {
                        // content is passed to UploadUtils.upload in the same position as the
                        // image paths, so it names the file to upload. An empty or null value
                        // skips this step and returns the image tags alone.
                        if (!TextUtils.isEmpty(content)) {
                            FaqRequestBuilder builder = new FaqRequestBuilder();
                            String AudioUrl = builder.getPictureUrl();
                            String time = builder.getTime();
                            Map<String, String> audioParams = new HashMap<>();
                            audioParams.put("origin", "MEDIA");
                            audioParams.put("time", time);
                            String securecode = SignUtils.md5("APP_KEY_PLACEHOLDER" + "MEDIA" + time, 16);
                            audioParams.put("securecode", securecode);
                            String audioRes = UploadUtils.upload(AudioUrl, audioParams, content);
                            if (audioRes != null) {
                                try {
                                    JSONObject object = new JSONObject(audioRes);
                                    // Only a reply whose text contains the quoted key result gets
                                    // wrapped. A parse failure or missing key is printed, and the
                                    // image tags come back without the voice element.
                                    if (audioRes.contains("\"result\"")) {
                                        return url + "<cdel_voice>"
                                                + object.getString("result") + "</cdel_voice>";
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                        return url;
                    }
                });
    }

    /**
     * Returns null rather than "" when the reply is not JSON, lacks a result key or has an empty
     * one; the caller's isEmpty check covers both cases.
     */
    private static String buildImageTag(int index, String responseBean) {
        String imageTag = null;
        try {
            JSONObject object = new JSONObject(responseBean);
            String url = object.getString("result");
            if (url != null && !StringUtils.isEmpty(url)) {
                imageTag = "<img id=\"" + String.valueOf(index) + "\" src=\"" + url + "\"/>";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageTag;
    }
}
