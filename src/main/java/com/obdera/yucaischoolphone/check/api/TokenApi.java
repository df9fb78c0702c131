/*
 * Declares a single Retrofit GET call that fetches a token and returns the raw reply body.
 */
package com.obdera.yucaischoolphone.check.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

import java.util.Map;

public interface TokenApi {

    @GET("/mobile/api/getToken.shtm")
    Observable<ResponseBody> getToken(@QueryMap Map<String, String> params);
}
