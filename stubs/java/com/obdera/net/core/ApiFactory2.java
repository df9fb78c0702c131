// Stand-in for the maker's network library (com.obdera.net): Retrofit services that answer with an Observable of the reply text.
package com.obdera.net.core;

import com.obdera.net.holder.ObservableApi;
import com.obdera.net.rest.ApiFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiFactory2 {
    private static final Map<String, ObservableApi> APIS = new HashMap<String, ObservableApi>();

    public static synchronized ObservableApi getApi(String host) {
        ObservableApi api = APIS.get(host);
        if (api == null) {
            api = ApiFactory.builder(host).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
                    .create(ObservableApi.class);
            APIS.put(host, api);
        }
        return api;
    }
}
