/*
 * Carries one configured request and sends it asynchronously through the Retrofit CallApi for its
 * base URL. post() chooses form-encoded or raw JSON posting by whether a JSON body was set.
 * execute() calls onStart, maps the method name to a CallApi call, enqueues it with a
 * ResponseCallback and wraps the call for the caller. All fields are fixed at construction,
 * normally by RequestBuilder.build().
 */
package com.obdera.net.request;

import com.obdera.net.rest.ApiFactory;
import com.obdera.net.callback.DoneListener;
import com.obdera.net.callback.ErrorListener;
import com.obdera.net.callback.LifecycleListener;
import com.obdera.net.callback.SuccessListener;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

import java.io.File;
import java.util.WeakHashMap;

public class ApiRequest {

    private final File file;
    private final LifecycleListener lifecycle;
    private final String path;
    private final String tag;
    private final String baseUrl;
    private final String name;
    private final String extra;
    private final DoneListener doneListener;
    private final ErrorListener errorListener;
    private final SuccessListener successListener;
    private final RequestBody jsonBody;

    private final WeakHashMap<String, Object> params;

    public ApiRequest(String path,
                      File file,
                      String tag,
                      ErrorListener errorListener,
                      String baseUrl,
                      String name,
                      LifecycleListener lifecycle,
                      SuccessListener successListener,
                      DoneListener doneListener,
                      RequestBody jsonBody,
                      String extra,
                      WeakHashMap<String, Object> params) {
        this.path = path;
        this.file = file;
        this.tag = tag;
        this.params = params;
        this.errorListener = errorListener;
        this.baseUrl = baseUrl;
        this.lifecycle = lifecycle;
        this.successListener = successListener;
        this.doneListener = doneListener;
        this.jsonBody = jsonBody;
        this.name = name;
        this.extra = extra;
    }

    public static RequestBuilder builder() {
        return new RequestBuilder();
    }

    /**
     * A method name outside the seven cases leaves call null, so nothing is enqueued and the
     * wrapper holds null, though onStart has already run.
     */
    private CallWrapper execute(String method) {
        final CallApi callApi = ApiFactory.getCallApi(baseUrl);
        Call<String> call = null;
        // onStart runs on the calling thread before the call is created or enqueued.
        if (lifecycle != null) {
            lifecycle.onStart();
        }
        switch (method) {
            case "GET":
                call = callApi.get(path, params);
                break;
            case "POST":
                call = callApi.post(path, params);
                break;
            case "PUT":
                call = callApi.put(path, params);
                break;
            case "DELETE":
                call = callApi.delete(path, params);
                break;
            case "UPLOAD":
                // Sends the file as one multipart part named "file" under the file's own name,
                // with the part body typed multipart/form-data.
                final RequestBody requestBody =
                        RequestBody.create(MediaType.parse(MultipartBody.FORM.toString()), file);
                final MultipartBody.Part body =
                        MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                call = callApi.uploadFile(path, body);
                break;
            // The raw variants send jsonBody exactly as built and ignore params.
            case "POST_RAW":
                call = callApi.postRaw(path, jsonBody);
                break;
            case "PUT_RAW":
                call = callApi.putRaw(path, jsonBody);
                break;
            default:
                break;
        }
        if (call != null) {
            // enqueue returns at once; the outcome reaches the listeners later through
            // ResponseCallback.
            call.enqueue(createCallback());
        }
        return new CallWrapper(call);
    }

    private Callback<String> createCallback() {
        return new ResponseCallback(lifecycle, successListener, doneListener, errorListener);
    }

    /**
     * With no JSON body this posts params form-encoded. With a JSON body, any entry in params
     * throws RuntimeException before onStart or any network work; for example setJsonBody("{}")
     * with an empty map goes to POST_RAW.
     */
    public final CallWrapper post() {
        if (jsonBody == null) {
            return execute("POST");
        } else {
            if (!params.isEmpty()) {
                throw new RuntimeException("params must be null!");
            }
            return execute("POST_RAW");
        }
    }

}
