/*
 * Lazily builds one process-wide Retrofit instance for the course API and produces service
 * implementations from it. The base URL, a Gson converter, the RxJava 2 adapter and a default
 * OkHttpClient are fixed when getInstance first runs. Later changes to the courseapi property are
 * therefore not picked up.
 */
package com.obdera.yucaischoolphone.check.data;

import com.obdera.frame.extra.BaseConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * volatile makes sure a thread passing the unsynchronized null check never sees a partly
     * constructed instance.
     */
    private static volatile ApiClient instance;

    private Retrofit retrofit;

    private ApiClient() {
        String baseUrl = BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/";

        OkHttpClient httpClient = new OkHttpClient();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public <T> T create(final Class<T> service) {
        return retrofit.create(service);
    }
}
