package com.obdera.net.holder;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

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
 *  功能描述： 返回 Observable 的请求接口
 */

public interface ObservableApi {

    /**
     * get请求
     */
    @GET
    Observable<String> get(@Url String url, @QueryMap WeakHashMap<String, Object> params);

    /**
     * put请求
     */
    @FormUrlEncoded
    @PUT
    Observable<String> put(@Url String url, @FieldMap WeakHashMap<String, Object> params);

    /**
     * put请求
     */
    @PUT
    Observable<String> putRaw(@Url String url, @Body RequestBody body);

    /**
     * post请求
     */
    @FormUrlEncoded
    @POST
    Observable<String> post(@Url String url, @FieldMap WeakHashMap<String, Object> params);

    /**
     * post请求
     */
    @POST
    Observable<String> postRaw(@Url String url, @Body RequestBody body);

    /**
     * delete请求
     */
    @DELETE
    Observable<String> delete(@Url String url, @QueryMap WeakHashMap<String, Object> params);


    /**
     * 上传文件请求
     */
    @Multipart
    @POST
    Observable<String> uploadFile(@Url String url, @Part MultipartBody.Part file);

}
