package com.obdera.yucaischoolphone.check.data;

import com.obdera.frame.extra.BaseConfig;

import d.y;

import f.a.a.h;
import f.n;

public class ApiClient {

    private static ApiClient instance;

    private n retrofit;

    private ApiClient() {
        // The base URL is the "courseapi" config property with "/" appended, so the endpoint paths
        // are joined onto it.
        String baseUrl = BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/";

        y httpClient = new y();

        retrofit = new n.a_2()
                .a(baseUrl)
                .a(f.b.a.a_2.a())
                .a(h.a())
                .a(httpClient)
                .a();
    }

    /**
     * Builds one shared instance on first use. The inner null check stops two threads that both
     * passed the outer check from constructing it twice.
     */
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
        return retrofit.a(service);
    }
}
