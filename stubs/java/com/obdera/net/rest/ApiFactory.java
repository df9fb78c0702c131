// Stand-in for the maker's network library (com.obdera.net): Retrofit services whose replies arrive as plain strings.
package com.obdera.net.rest;

import com.obdera.net.request.CallApi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class ApiFactory {
    private static final Map<String, CallApi> APIS = new HashMap<String, CallApi>();

    /** Reads every reply body as a String. */
    public static final Converter.Factory STRING_CONVERTER = new Converter.Factory() {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            if (type != String.class) {
                return null;
            }
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    return value.string();
                }
            };
        }
    };

    /** A Retrofit builder on baseUrl (a "/" is added when missing). */
    public static Retrofit.Builder builder(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(new OkHttpClient()).addConverterFactory(STRING_CONVERTER);
    }

    public static synchronized CallApi getCallApi(String baseUrl) {
        CallApi api = APIS.get(baseUrl);
        if (api == null) {
            api = builder(baseUrl).build().create(CallApi.class);
            APIS.put(baseUrl, api);
        }
        return api;
    }
}
