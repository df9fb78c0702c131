package com.obdera.net.request;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import java.util.WeakHashMap;

/**
 *  功能描述： 对{@link retrofit2.http}注解的请求封装
 */

public interface CallApi {


    /**
     * get请求 param【uri】
     */
    @GET
    Call<String> get(@Url String uri, @QueryMap WeakHashMap<String, Object> params);

    /**
     * put请求 param【uri】
     */
    @FormUrlEncoded
    @PUT
    Call<String> put(@Url String uri, @FieldMap WeakHashMap<String, Object> params);

    /**
     * put请求 param【String】
     */
    @PUT
    Call<String> putRaw(@Url String uri, @Body RequestBody body);

    /**
     * post请求 param【uri】
     */
    @FormUrlEncoded
    @POST
    Call<String> post(@Url String uri, @FieldMap WeakHashMap<String, Object> params);

    /**
     * post请求 param【String】
     */
    @POST
    Call<String> postRaw(@Url String uri, @Body RequestBody body);

    /**
     * delete请求 param【uri】
     */
    @DELETE
    Call<String> delete(@Url String uri, @QueryMap WeakHashMap<String, Object> params);

    /**
     * 上传请求 param【MultipartBody.Part】
     */
    @Multipart
    @POST
    Call<String> uploadFile(@Url String uri, @Part MultipartBody.Part file);
}
