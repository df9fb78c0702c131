/*
 * A Volley GET request fetches a JSON envelope and hands its decoded payload to
 * ErrorQuestionParser. When code is "1", paramValue goes through Base64Codec.decode and is parsed
 * on a new thread that reports to the given Handler. Any other code, or JSON that fails to parse,
 * makes sendNoQuestions post message 933 instead. The value Volley delivers is always false, so
 * callers learn the outcome from Handler messages, not from onResult.
 */
package com.obdera.yucaischoolphone.exam.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.yucaischoolphone.exam.parse.ErrorQuestionParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class PaperInfoRequest extends Request {

    private Handler handler;

    /**
     * Casts the parsed value to Boolean and forwards it to onResult, which does nothing unless a
     * subclass overrides it.
     */
    @Override
    protected void deliverResponse(Object response) {
        this.onResult((Boolean) response);
    }

    public PaperInfoRequest(Handler handler, Context context, String url, Response.ErrorListener listener) {
        super(Request.Method.GET, url, listener);
        this.handler = handler;


    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            final String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            final JSONObject dataJson;
            try {

                dataJson = new JSONObject(jsonString);
                // getString throws JSONException when code is missing; that lands in the catch
                // below and sends 933.
                if (dataJson.getString("code").equals("1")) {
                    final String base64String = Base64Codec.decode(dataJson.getString("paramValue"));
                    // The parser runs on its own thread, so this method returns its response
                    // before parsing ends.
                    new Thread() {
                        @Override
                        public void run() {
                            new ErrorQuestionParser(handler).parse(base64String);

                        }

                    }
                            .start();
                } else {
                    // optString returns an empty string when "msg" is absent, so the 933 message below is still sent.
                    String message = dataJson.optString("msg");


                    sendNoQuestions(handler);

                }

            } catch (JSONException e) {
                // Malformed JSON ends here, and is reported as 933 with arraylenth 0 and endRow -1.
                e.printStackTrace();
                sendNoQuestions(handler);

            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is only printed, and the Handler then receives no message at
            // all.
            e.printStackTrace();
        }
        return Response
                .success(false,
                        HttpHeaderParser
                                .parseCacheHeaders(response));
    }

    /** Tells the handler that no questions came: 933 with arraylenth 0 and endRow -1. */
    public static void sendNoQuestions(Handler handler) {
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putInt("arraylenth", 0);
        b.putInt("endRow", -1);
        msg.setData(b);
        msg.what = 933;
        handler.sendMessage(msg);
    }

    /**
     * Empty hook called from deliverResponse.
     */
    protected void onResult(Boolean isSuccess) {
    }
}
