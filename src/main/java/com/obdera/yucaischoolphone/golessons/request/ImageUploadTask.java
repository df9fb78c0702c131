package com.obdera.yucaischoolphone.golessons.request;

import android.os.AsyncTask;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.faq.audio.FaqRequestBuilder;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.phone.util.UploadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads local images and joins the results into img tags.
 */
public class ImageUploadTask extends AsyncTask<Map<String, String>, String, String> {

    private Map<String, String> params;
    private List<String> imgPaths;

    public ImageUploadTask(List<String> imgPaths) {
        this.imgPaths = imgPaths;
    }

    @Override
    protected String doInBackground(Map<String, String>... maps) {
        return uploadImages(maps);
    }

    protected String uploadImages(Map<String, String>... maps) {
        // execute() must be given at least one map, because maps[0] is read without a length
        // check.
        params = maps[0];
        FaqRequestBuilder builder = new FaqRequestBuilder();
        String url = builder.getPictureUrl();
        String time = builder.getTime();
        Map<String, String> securityParams = new HashMap<String, String>();
        securityParams.put("origin", "FAQ");
        securityParams.put("time", time);
        // One timestamp and one securecode serve every upload in this run. The securecode is an
        // MD5 from SignUtils over the fixed prefix, FAQ and the time.
        String content = "YOUR_PERSONAL_ID" + "FAQ" + time;
        securityParams.put("securecode", SignUtils.md5(content, 16));
        StringBuilder sb = new StringBuilder();
        if (imgPaths != null && imgPaths.size() != 0) {
            for (int i = 0; i < imgPaths.size(); i++) {
                String resultPath = imgPaths.get(i);
                if (resultPath.contains("file://")) {
                    resultPath = resultPath.replace("file://", "");
                }
                if (resultPath.startsWith("http://")) {
                    sb.append(buildImgTag(i, resultPath));
                } else {
                    String stru = UploadUtils.upload(url, securityParams,
                            resultPath);
                    // A failed upload ends the whole run with null and drops the tags already
                    // built, so subscribers get null rather than a partial string. A null or empty
                    // path list gives an empty string instead.
                    if (StringUtils.isEmpty(stru)) {
                        return null;
                    }
                    String tag = buildImgTagFromJson(i, stru);
                    if (tag == null) {
                        return null;
                    }
                    sb.append(tag);
                }
            }
        }
        return sb.toString();

    }

    @Override
    protected void onPostExecute(String s) {
        showUploadResult(s);
    }

    protected void showUploadResult(String uploadResult) {
        super.onPostExecute(uploadResult);
        EventBusHelper.post(uploadResult, "TAG_UPLOAD_IMG");
    }

    /**
     * Returns null when the reply is not valid JSON, has no result field, or has an empty result,
     * since result is still null when getString throws.
     */
    public String buildImgTagFromJson(int i, String json) {
        JSONObject job;
        String result = null;
        try {
            job = new JSONObject(json);
            result = job.getString("result"); // 上传图片的路径
            return (result != null && !StringUtils.isEmpty(result)) ? "<img id=\""
                    + i + "\" src=\"" + result + "\"/>" : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String buildImgTag(int i, String path) {
        return (path != null && !StringUtils.isEmpty(path)) ? "<img id=\"" + i
                + "\" src=\"" + path + "\"/>" : null;
    }
}
