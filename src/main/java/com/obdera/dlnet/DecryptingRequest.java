/*
 * A BaseRequest whose GET and POST results go through a step that decrypts chosen top-level JSON
 * fields before subscribers see them. The builder supplies the list of keys. Each emitted string
 * is parsed into a map, each named value is replaced with its Decryptor output, and the map is
 * serialized back to JSON. When the key list is null or empty, the string passes through
 * unchanged.
 */
package com.obdera.dlnet;

import com.obdera.base.common.Decryptor;
import com.obdera.base.common.GsonHolder;
import com.obdera.net.core.ApiFactory2;
import com.obdera.net.core.holder.BaseRequest;
import com.obdera.net.holder.ObservableApi;

import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import okhttp3.RequestBody;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

public class DecryptingRequest extends BaseRequest {
    /**
     * A null array and an empty array both mean no decryption.
     */
    private String[] decryptKeys;

    DecryptingRequest(String cacheKey, File cacheFile, String url, RequestBody requestBody, WeakHashMap<String, Object> params, String[] decryptKeys) {
        super(cacheKey, cacheFile, url, requestBody, params);
        this.decryptKeys = decryptKeys;

    }


    public static DecryptingRequestBuilder newBuilder() {
        return new DecryptingRequestBuilder();
    }

    @Override
    protected ObservableApi createApi(String host) {
        // The API used for the call comes from ApiFactory2 for the given host.
        return ApiFactory2.getApi(host);
    }

    @Override
    public Observable<String> get() {

        return super.get().flatMap(buildDecryptor());
    }

    /**
     * post is final here while get is not, so subclasses can override get but not post.
     */
    @Override
    public final Observable<String> post() {

        return super.post().flatMap(buildDecryptor());
    }

    private Function<String, Observable<String>> buildDecryptor() {
        return new Function<String, Observable<String>>() {
            @Override
            public Observable<String> apply(String jsonStr) throws Exception {
                try {

                    if (decryptKeys != null && decryptKeys.length > 0) {

                        // Any failure, such as bad JSON or a value that is not a String, is
                        // caught. In that case the original undecrypted jsonStr is emitted,
                        // because it is only reassigned after every key succeeds. Whole numbers
                        // are read as longs, not doubles, so they are written back unchanged.
                        Map<String, Object> source = (Map<String, Object>) GsonHolder.getInstance()
                                .getGson().newBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                                .create().fromJson(jsonStr,
                                        new TypeToken<Map<String, Object>>() {
                                        }.getType()
                                );
                        // Example: {"a":"X","b":1} with keys ["a","c"] becomes
                        // {"a":decrypt("X"),"b":1}. "c" is skipped because it is absent, and "b"
                        // is untouched.
                        for (String key : decryptKeys) {
                            if (source.containsKey(key)) {
                                String ciphertext = (String) source.get(key);
                                source.put(key, Decryptor.decrypt(ciphertext));
                            }
                        }
                        // Serializes with the shared Gson; the LONG_OR_DOUBLE policy applied only
                        // to parsing.
                        jsonStr = GsonHolder.getInstance().getGson().toJson(source);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Emits exactly one string per upstream item, so flatMap behaves here like a
                // one-to-one map.
                return Observable.just(jsonStr);
            }
        };
    }

}
