/*
 * Uploads the local images and an optional voice recording for a question, and returns markup
 * naming the stored files. The returned Observable does its work when subscribed, in two map
 * steps. The first step uploads each local path and turns both uploaded and already-remote paths
 * into <img id=… src=…/> tags. The second step uploads the audio and appends a <cdel_voice> block.
 * Each request carries an origin, the time from FaqRequestBuilder and a securecode, which is
 * SignUtils.md5 with length 16 over a fixed key plus that time.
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

import io.reactivex.functions.Function;
import io.reactivex.Observable;

/**
 * 上传
 */

public class FaqUploadHelper {

    /**
     * The uploads run inside the map steps, so they happen once per subscription, on whatever
     * scheduler the subscriber chooses.
     */
    public static Observable<String> uploadMedia(List<String> oldUrls, final String audioPath) {

        return Observable.just(oldUrls).map(new Function<List<String>, String>() {
            @Override
            public String apply(List<String> list) throws Exception {
                String resultPath = "";
                // With no images, this step yields an empty string, and the chain still goes on to
                // the audio step.
                if (list == null|| list.size() == 0) {
                    return resultPath;
                }

                FaqRequestBuilder faqRequestBuilder = new FaqRequestBuilder();
                final String url = faqRequestBuilder.getPictureUrl();
                final String t = faqRequestBuilder.getTime();
                final List<String> replaceList = new ArrayList<>();
                final List<String> uploadList = new ArrayList<>();
                final Map<String, String> param = new HashMap<>();
                param.put("origin", "FAQ");
                param.put("time", t);
                // The time and securecode are built once and shared by every image upload in this
                // call.
                String key = "YOUR_FAQ_UPLOAD_SECRET" + t;
                String md5Key = SignUtils.md5(key, 16);
                param.put("securecode", md5Key);
                StringBuilder builder=new StringBuilder("");

                String result = "";
                String uploadPath;
                for (int i = 0; i < list.size(); i++) {
                    // 只拼接本次上传得到的结果
                    result = "";
                    uploadPath = list.get(i);
                    LogUtil.d("AAA",uploadPath+"AAA");
                    if (uploadPath.contains("http")) {
                        replaceList.add(uploadPath);
                    } else {
                        uploadList.add(uploadPath);
                        if (uploadPath.contains("file://"))
                            uploadPath = uploadPath.replace("file://", "");
                            result = UploadUtils.upload(url, param, uploadPath);
                        LogUtil.d("AAA",result+"BBB");
                    }

                    // An uploaded tag takes its id from the path's position in the input list; for
                    // example, local paths at 0 and 2 get ids 0 and 2. An empty or unparsable
                    // result adds nothing.
                    if(!StringUtils.isEmpty(result)){
                        String image=buildImageTagFromJson(i, result);
                        if(!TextUtils.isEmpty(image))
                            builder.append(image);
                    }
                }

                int uploadSize = uploadList.size();
                LogUtil.d("AAA",replaceList.toString()+"CCC");
                // Remote tags come first in the output. With no local paths they are numbered 0,
                // 1, and so on. Otherwise numbering starts at the local count plus 3, so with two
                // local paths the first remote tag gets id 5.
                if (replaceList.size() > 0) {
                    for (int i = 0; i < replaceList.size(); i++) {
                        LogUtil.d("AAA",replaceList.get(i)+"PPP");
                        if (uploadList.size() == 0)
                        {
                            resultPath+=buildImageTag(i, replaceList.get(i));
                        LogUtil.d("AAA",resultPath+"EEE");
                        }
                        else {
                            resultPath+=buildImageTag(uploadSize + 3 + i, replaceList.get(i));
                        LogUtil.d("AAA",resultPath+"DDD");
                        }
                    }
                }
                LogUtil.d("AAA",builder.toString()+"KKK");
                resultPath+=builder.toString();
                return resultPath;
            }
        }).map(new Function<String, String>() {
            @Override
            public String apply(String images) throws Exception {

                // The audio goes up with origin MEDIA and a securecode from its own key. The
                // returned path is appended only when the reply holds a result field. A reply that
                // is not JSON is logged and leaves the image markup unchanged.
                if (!TextUtils.isEmpty(audioPath)) {
                    FaqRequestBuilder faqRequestBuilder = new FaqRequestBuilder();
                    String url = faqRequestBuilder.getPictureUrl();
                    String t = faqRequestBuilder.getTime();
                    Map<String, String> param = new HashMap<>();
                    param.put("origin", "MEDIA");
                    param.put("time", t);
                    String key = "YOUR_MEDIA_UPLOAD_SECRET" + t;
                    String md5Key = SignUtils.md5(key, 16);
                    param.put("securecode", md5Key);
                    String resultPath = null;
                    resultPath = UploadUtils.upload(url, param, audioPath);
                    if (resultPath != null) {
                        try {
                            JSONObject json = new JSONObject(resultPath);
                            if (resultPath.contains("\"result\"")) {
                                images += "<cdel_voice>" + json.getString("result") + "</cdel_voice>";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
                return images;
            }
        });
    }


    /**
     * Returns null when the reply is not JSON or has no result field, and an empty string when
     * result is empty. The caller skips both cases.
     */
    private static String buildImageTagFromJson(int id, String result) {
        String finaResults = null;
        try {
            JSONObject json = new JSONObject(result);
            String s_img = json.getString("result");
            if (s_img != null && !StringUtils.isEmpty(s_img)) {
                finaResults = "<img id=\"" + String.valueOf(id) + "\" src=\"" + s_img +
                        "\"/>";
            } else {
                finaResults = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return finaResults;
    }

    /**
     * A null or empty path gives an empty string, so it adds nothing to the markup.
     */
    private static String buildImageTag(int id, String path) {
        if (path != null && !StringUtils.isEmpty(path)) {
            String s_img =path;
            return  "<img id=\"" + String.valueOf(id) + "\" src=\"" + s_img +
                        "\"/>";
        } else {
            return "";
        }

    }


}
