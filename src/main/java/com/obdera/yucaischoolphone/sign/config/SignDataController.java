/*
 * Sends three student sign-in requests through the application's shared Volley queue and hands
 * each raw response text to its own callback. Each request's URL comes from SignUrlBuilder. Each
 * callback must be set through its setter before the matching request method runs, because the
 * listeners read the field only when the response or error arrives.
 */
package com.obdera.yucaischoolphone.sign.config;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.log.Logger;
import com.obdera.yucaischoolphone.phone.view.DataCallback;

public class SignDataController {
	/**
	 * Used as the queue tag for every request sent from here, so all three requests share one tag.
	 */
	private static String TAG = SignDataController.class.getSimpleName();
	/**
	 * Receives the results of requestSign. It is read at response time, so replacing it while a
	 * request is in flight sends that result to the new callback.
	 */
	private DataCallback<String> signCallback;
	private DataCallback<String> signListCallback;
	private DataCallback<String> signIpCallback;
	
	public void setSignIpCallback(DataCallback<String> dataCallback) {
		this.signIpCallback = dataCallback;
	}

	public void setSignCallback(DataCallback<String> dataCallback) {
		this.signCallback = dataCallback;
	}
	
	public void setSignListCallback(DataCallback<String> dataCallback) {
		this.signListCallback = dataCallback;
	}
	
	/**
	 * The URL is built at call time, so the signed timestamp, Wi-Fi name and IP are those current
	 * when this is called, not when the reply returns.
	 */
	public void requestSign(Context context){
		String url = SignUrlBuilder.getUserSignUrl(context);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A null body goes to failCallBack. Any non-null text goes to successCallBack
				// unparsed, so the callback has to interpret it.
				if (response != null) {
					signCallback.successCallBack(response);
				} else {
					signCallback.failCallBack();
				}
				// Logging runs after the callback, so it happens only if the callback returns
				// normally.
				Logger.i("request", response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Every Volley network or HTTP error ends here, and no error details are passed
				// on.
				signCallback.failCallBack();
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	public void requestSignList(Context context){
		String url = SignUrlBuilder.getUserSignListUrl(context);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					signListCallback.successCallBack(response);
				} else {
					signListCallback.failCallBack();
				}
				Logger.i("request", response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				signListCallback.failCallBack();
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
	public void requestSignIp(Context context){
		String url = SignUrlBuilder.getUserSignIpUrl(context);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Unlike the other two requests, the response goes to successCallBack without a
				// null check.
				signIpCallback.successCallBack(response);
				Logger.i("request", response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				signIpCallback.failCallBack();
			}
		});
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}
	
}
