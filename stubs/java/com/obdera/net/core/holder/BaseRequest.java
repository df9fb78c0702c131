// Stand-in for the maker's network library (com.obdera.net): one request sent through an ObservableApi; a reply is
// also written to the cache file when one is given.
package com.obdera.net.core.holder;

import com.obdera.base.config.NetConfig;
import com.obdera.base.config.model.HttpConfig;
import com.obdera.net.holder.ObservableApi;

import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.util.WeakHashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import okhttp3.RequestBody;

public abstract class BaseRequest {
    private final String cacheKey;
    private final File cacheFile;
    private final String url;
    private final RequestBody requestBody;
    private final WeakHashMap<String, Object> params;

    public BaseRequest(String cacheKey, File cacheFile, String url, RequestBody requestBody, WeakHashMap<String, Object> params) {
        this.cacheKey = cacheKey;
        this.cacheFile = cacheFile;
        this.url = url;
        this.requestBody = requestBody;
        this.params = params == null ? new WeakHashMap<String, Object>() : params;
    }

    protected abstract ObservableApi createApi(String host);

    /** The scheme and host of an absolute url, otherwise the configured host. */
    private String host() {
        URI uri = URI.create(url);
        if (uri.getScheme() != null) {
            return uri.getScheme() + "://" + uri.getAuthority() + "/";
        }
        Object config = NetConfig.getConfiguration("HTTP_CONFIG");
        return ((HttpConfig) config).getBaseUrl();
    }

    public Observable<String> get() {
        return cache(createApi(host()).get(url, params));
    }

    public Observable<String> post() {
        ObservableApi api = createApi(host());
        return cache(requestBody != null ? api.postRaw(url, requestBody) : api.post(url, params));
    }

    private Observable<String> cache(Observable<String> reply) {
        if (cacheFile == null) {
            return reply;
        }
        return reply.doOnNext(new Consumer<String>() {
            @Override
            public void accept(String text) throws Exception {
                FileWriter writer = new FileWriter(cacheFile);
                writer.write(text);
                writer.close();
            }
        });
    }
}
