package com.obdera.yucaischoolphone.second.api;

import com.obdera.frame.extra.BaseConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of second.api.apis on one shared Retrofit. The base URL is the
 * "courseapi" config property with "/" appended; the services' paths are joined onto it, and
 * answers are read with Gson into the beans of second.module and delivered as RxJava Observables.
 */
public class ApiFactory {

    private static volatile ApiFactory instance;

    private final Retrofit retrofit;

    private ApiFactory() {
        String baseUrl = BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/";
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(new OkHttpClient())
                .build();
    }

    public static ApiFactory getInstance() {
        if (instance == null) {
            synchronized (ApiFactory.class) {
                if (instance == null) {
                    instance = new ApiFactory();
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
