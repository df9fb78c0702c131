/*
 * Singleton that turns a request enum into a Volley request. createRequest sends RequestType
 * values to createNetRequest, which asks RequestApiImpl for the URL and, for Modify_UserData only,
 * for a POST body. The response is then parsed by the parser registered under the enum's name.
 * QueryType values go to createLocalRequest, which runs that parser with no data, and any other
 * enum yields null.
 */
package com.obdera.yucaischoolphone.phone.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.net.AppRequest;
import com.obdera.frame.net.BaseRequestFactory;
import com.obdera.frame.net.GetRequest;
import com.obdera.frame.net.LocalRequest;
import com.obdera.frame.net.LocalResponse;
import com.obdera.frame.net.PostRequest;
import com.obdera.frame.request.RequestParams;
import com.obdera.frame.net.SimpleLocalRequest;
import com.obdera.frame.parser.ParserFactory;
import com.obdera.frame.type.RequestEnum;

import java.util.Map;

/**
 * 网络请求工厂类（单例模式）
 * 
 */
public class RequestFactory extends BaseRequestFactory {
	// 单例子
	private static RequestFactory instance = null;

	// 私有化构造函数
	private RequestFactory() {
	}

	/**
	 * Lazy creation is synchronized, so concurrent first calls still share one instance.
	 */
	public static synchronized RequestFactory getInstance() {
		if (instance == null) {
			instance = new RequestFactory();
		}
		return instance;
	}

	@Override
	@SuppressWarnings({ "unchecked", "unused" })
	public <T> Request<T> createNetRequest(final Context context, final RequestEnum type,
			Response.Listener listener, Response.ErrorListener errorListener,
			final RequestParams param) {
		Request<T> request = null;
		try {
			// The URL depends on the param held in the RequestType constant, not on the param
			// argument, which only reaches the parser.
			String url = new RequestApiImpl(context).getRequestUrl(type);

			// Modify_UserData is the only posted type, with form fields from getParams; every
			// other type becomes a GET whose query carries its parameters.
			if (type.equals(RequestType.Modify_UserData)) { // 修改用户信息
				Map<String, String> params = new RequestApiImpl(context)
						.getParams(type);
				LogUtil.d("DataModelFactory", url);
				request = new PostRequest<T>(context, url, params, listener, errorListener) {
					@Override
					protected Response<T> parseNetworkResponse(NetworkResponse response) {
						T mObject;
						try {
							final String data = getResponseString(response);
							mObject = (T) ParserFactory.getInstance().getParser(((RequestType) type).name()).parse(context, param, data);

						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure becomes a plain VolleyError, so the error listener
							// receives no cause.
							return Response.error(new VolleyError());
						}
						return Response.success(mObject, HttpHeaderParser.parseCacheHeaders(response));
					}
				};
			}
			else {
				request = new GetRequest<T>(context, url, listener, errorListener) {
					@Override
					protected Response<T> parseNetworkResponse(NetworkResponse response) {
						T mObject;
						try {
							final String data = getResponseString(response);
							mObject = (T) ParserFactory.getInstance().getParser(((RequestType) type).name()).parse(context, param, data);

						} catch (Exception e) {
							e.printStackTrace();
							return Response.error(new VolleyError());
						}
						return Response.success(mObject, HttpHeaderParser.parseCacheHeaders(response));
					}
				};
			}

		} catch (Exception e) {
			// If building the request throws, the error is printed and null is returned to the
			// caller.
			e.printStackTrace();
		}

		return request;
	}

	@SuppressWarnings("unchecked")
	public <T> LocalRequest<T> createLocalRequest(final Context context,
			final QueryType queryType, Response.ErrorListener errorListener, final RequestParams param) {
		return new SimpleLocalRequest<T>(context, errorListener) {
			@Override
			public LocalResponse<T> loadData(Object rdata) {
				T mObject = null;
				try {
					// Local parsers get null as response data and read what they need from param;
					// an exception leaves mObject null, which is still delivered as a success.
					mObject = (T) ParserFactory.getInstance().getParser(queryType.name())
							.parse(context, param, null);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return LocalResponse.success(mObject);
			}
		};
	}

	/**
	 * 构建一个请求对象（URL+参数+解析器）
	 * 
	 * @param context
	 * @param reqType
	 *            网络请求类型
	 * @param errorListener
	 *            请求错误监听事件
	 * @param listener
	 *            请求监听事件
	 * @param param
	 *            网络请求参数
	 */
	@SuppressWarnings("unchecked")
	public <T> AppRequest<T> createRequest(
			Context context, final RequestEnum reqType,
			Response.ErrorListener errorListener, Response.Listener listener, RequestParams param) {
		if (reqType instanceof RequestType) {
			// The parameter order differs: createRequest takes the error listener first,
			// createNetRequest the success listener first.
			return (AppRequest<T>) createNetRequest(context, (RequestType) reqType, listener, errorListener, param);
		} else if (reqType instanceof QueryType) {
			return (AppRequest<T>) createLocalRequest(context, (QueryType) reqType, errorListener, param);
		} else {
			return null;
		}
	}

}
