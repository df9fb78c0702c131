/*
 * A Volley GET request validates a paper's JSON by parsing it with ExamParser.parsePaper on a new
 * thread. That thread posts 11 to the Handler when parsing succeeds and 12 when it fails. The
 * value Volley delivers is always false, so onResult carries no outcome.
 */
package com.obdera.yucaischoolphone.exam.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.yucaischoolphone.exam.parse.ExamParser;

import java.io.UnsupportedEncodingException;

public class PaperValidateRequest extends Request {


    private Handler handler;
    private String paperId;

    @Override
    protected void deliverResponse(Object response) {
        this.onResult((Boolean) response);
    }

    public PaperValidateRequest(Handler handler, Context context, String url, Response.ErrorListener listener, String paperId) {
        super(Request.Method.GET, url, listener);
        this.handler = handler;
        this.paperId = paperId;

    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            final String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            // Parsing happens on its own thread, so the Volley response returns at once; the
            // thread reads handler and paperId from the fields set by the constructor.
            new Thread() {
                @Override
                public void run() {

                    boolean result = ExamParser.parsePaper(jsonString, paperId);

                    if (result) {
                        handler.sendEmptyMessage(11);
                    } else {
                        handler.sendEmptyMessage(12);
                    }


                }

            }
                    .start();
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is only printed, and no Handler message is posted.
            e.printStackTrace();
        }
        return Response
                .success(false,
                        HttpHeaderParser
                                .parseCacheHeaders(response));
    }

    protected void onResult(Boolean isSuccess) {
    }
}
