/*
 * Uploads to the FAQ endpoint and then sends the returned URL with a second request.
 * doInBackground posts to the signed address from buildUrl with form fields from buildParams.
 * onPostExecute pulls the URL from the reply, keeps it in result and queues a CodeRequest whose
 * listeners answer through the callback. The URL reaches the caller only via successListener, so
 * result is set before the request is queued.
 */
package com.obdera.yucaischoolphone.phone.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.callback.DataCallback;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.request.RequestParams;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.request.RequestApiImpl;
import com.obdera.yucaischoolphone.phone.request.RequestType;
import com.obdera.yucaischoolphone.phone.util.UploadUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads in doInBackground(), then treats the upload reply as JSON whose "result" field is a URL
 * and sends that URL as a User_Load request. The callback gets the URL on success, or "error",
 * "code!=1" or "url empty".
 */
public class FaqRequest extends BackgroundTask<String, String> {
    /**
     * Holds the uploaded URL between onPostExecute and successListener; it stays empty until an
     * upload reply carries one.
     */
    private String result = "";
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            callback.onSuccess("error");
        }
    };
    private Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            // A reply of exactly "1" returns the stored URL; any other reply gives "code!=1".
            if ("1".equals(response))
                callback.onSuccess(result);
            else
                callback.onSuccess("code!=1");
        }
    };
    public DataCallback<String> callback;
    private Context context;

    public FaqRequest(Context context, DataCallback<String> callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public void onPostExecute(String input) {
        String url = parseResult(input);
        if (!TextUtils.isEmpty(url)) {
            result = url;
            RequestType type = RequestType.User_Load;
            // Sets param on User_Load before its URL is built, making the uploaded URL the only
            // parameter.
            type.param = new RequestParams.Builder().add(url).build();
            CodeRequest request = new CodeRequest(
                    new RequestApiImpl(context).getRequestUrl(type),
                    successListener, errorListener);
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            callback.onSuccess("url empty");
        }
    }

    public String buildUrl() {
        String tempTime = DateUtils.format(new Date());
        String faqapi = BaseConfig.getInstance().getProperties().getProperty("faqapi");
        String friendtoken = BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3");
        // The query carries the %20 form, while the signature below is computed over the unencoded
        // time.
        String time = tempTime.replace(" ", "%20");
        // pkey signs the time, the PERSONAL_KEY3 property and the stored private key, in that
        // order.
        String pkey = SignUtils.sign(tempTime + friendtoken + AppPreferences.getInstance().getPrivateKey());
        return faqapi + BaseConfig.getInstance().getProperties().getProperty("FAQ_PICTURE_URL_INTERFACE") + "?" + "pkey" + "=" + pkey + "&time=" + time + "&ltime=" + AppPreferences.getInstance().getLongTime();
    }

    @Override
    public String doInBackground(String url) {
        // Runs off the main thread; the input string goes to UploadUtils.upload as its third
        // argument.
        return UploadUtils.upload(buildUrl(), buildParams(), url);
    }

    private Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        String time = DateUtils.format(new Date());
        params.put("origin", "FAQ");
        params.put("time", time);
        // securecode is an md5 over a fixed prefix, the origin and the same time as the time
        // field, with 16 as the second argument to SignUtils.md5.
        params.put("securecode", SignUtils.md5("1813" + "FAQ" + time, 16));
        // Each upload carries a fresh random long.
        params.put("random", String.valueOf(new Random().nextLong()));
        return params;
    }

    /**
     * Returns "" for empty input, a reply without result, or malformed JSON, which leads the
     * callback to "url empty".
     */
    private String parseResult(String json) {
        String result = "";
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("result"))
                    result = jsonObject.getString("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
