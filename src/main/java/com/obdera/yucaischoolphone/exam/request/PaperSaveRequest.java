/*
 * A Volley GET request downloads a paper as JSON, then caches and parses it off the Volley thread.
 * A new thread saves the raw text in ExamPaperCache under paperId and calls loadPaper for that id.
 * It then parses the text with ExamParser.parseQuestionTypePaper and posts 14 to the Handler on
 * success or 12 on failure. The Volley result is always false, so the Handler message carries the
 * real outcome.
 */
package com.obdera.yucaischoolphone.exam.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.yucaischoolphone.exam.parse.ExamParser;
import com.obdera.yucaischoolphone.net.ExamPaperCache;
import com.obdera.yucaischoolphone.net.Logger2;

import java.io.UnsupportedEncodingException;

public class PaperSaveRequest extends Request {

    private Handler handler;

    private String paperId;

    @Override
    protected void deliverResponse(Object response) {
        this.onResult((Boolean) response);
    }

    public PaperSaveRequest(Handler handler, Context context, String url, Response.ErrorListener listener, String paperId) {
        super(Request.Method.GET, url, listener);
        this.handler = handler;
        this.paperId = paperId;

    }

    @Override
    protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
        try {
            final String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            new Thread() {
                @Override
                public void run() {

                    Logger2.logDebug(">]paperId1=" + paperId);
                    // Saving comes before parsing, so the raw text is cached even when parsing
                    // then fails.
                    ExamPaperCache.getInstance().saveValue(paperId,
                            jsonString);
                    ExamPaperCache.getInstance().loadPaper(paperId);

                    boolean result = ExamParser.parseQuestionTypePaper(jsonString, paperId);

                    if (result) {
                        handler.sendEmptyMessage(14);
                    } else {
                        handler.sendEmptyMessage(12);
                    }


                }

            }
                    .start();
        } catch (UnsupportedEncodingException e) {
            // If the charset is unsupported, nothing is cached and no Handler message is sent.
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
