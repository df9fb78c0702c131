/*
 * Sends edits to the user's profile to the server. requestUserDataUpdate checks the network, has
 * buildUserDataRequest turn an operation code and string values into a UserData request with a
 * result key, then passes it to updateUserData, which runs an ObjectRequest and forwards the
 * response map. A response code of "1" becomes a UserDataResult holding the key and the original
 * values; any other code reports the server message. The request reaches ObjectRequest through the
 * static RequestType.Modify_UserData.param field, which each call overwrites before it executes.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.content.Context;

import com.obdera.frame.callback.DataCallback;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.request.RequestListener;
import com.obdera.frame.request.RequestParams;
import com.obdera.yucaischoolphone.phone.entity.UserData;
import com.obdera.yucaischoolphone.phone.request.ObjectRequest;
import com.obdera.yucaischoolphone.phone.request.RequestType;

import java.util.Map;

/**
 * 
 * 用户信息修改类
 * 
 * 
 */
public abstract class UserInfoUpdater {

	/**
	 * 修改用户个人信息
	 * 
	 * @param request
	 * @param callback
	 */
	public static void updateUserData(RequestParams request,
			final DataCallback<Map<String, String>> callback) {
		// Invalid params are reported, and the call stops, only when callback is non-null.
		if ((request == null || request.getObjectValue() == null
				|| !(request.getObjectValue() instanceof UserData)) && callback != null) {
			callback.onError("参数错误");
			return;
		}
		if (callback != null) {
			callback.onRequestStart();
		}
		// ObjectRequest reads its parameters from this static field, so the field must be set
		// before the request is built and run.
		RequestType.Modify_UserData.param = request;
		final ObjectRequest<Map<String, String>> requ = new ObjectRequest<Map<String, String>>(
				RequestType.Modify_UserData);
		requ.setListener(new RequestListener() {

			@Override
			public void onError(Throwable arg0) {
				if (callback != null) {
					callback.onError("修改失败");
				}
			}

			@Override
			public void onSuccess() {
				// The result is read from the request inside the listener, once the request has
				// completed.
				Map<String, String> data = requ.getResult();
				if (callback != null) {
					callback.onSuccess(data);
				}
			}
		});
		requ.execute();

	}

	/**
	 * 用户信息请求
	 * 
	 * @param opType
	 * @param params
	 * @return
	 */
	public static RequestParams buildUserDataRequest(
			int opType, String[] params) {
		UserData data = new UserData();
		
		String key = "";
		// params needs at least one element, and two for codes 17 and 19, or the indexing throws.
		String value = params[0];
		// An unknown code leaves key empty and data blank, yet a request is still built from them.
		switch (opType) {
		  case 18: { 		//性别
			 data.setSex(value);
			 key = "sex";
		     break;
		  }
		  case 15: { 	//手机号码
			 data.setPhone(value);
			 key = "mobilePhone";
			 break;  
		}
        case 16: { 		//个性签名
        	data.setSign(value);
        	key = "sign";
        	break; 
        }
		case 12: {		//邮箱
           data.setEmail(value);
           key = "email";
           break;
		 }
		case 20: {		//生日
			data.setBirthday(value);
			key = "birthday";
			break;
		}
		// Password reset sets no key, so UserDataResult.requestKey comes back empty for it.
		case 17: {		//密码重置
			data.setOldPw(params[0]);
			data.setNewPw(params[1]);
			break;
		}
		// params[0] goes to setPid and params[1] to setCid.
		case 19: {			//地址
			data.setPid(params[0]);
			data.setCid(params[1]);
			key = "address";
			break;
		}
		case 14: {			//用户昵称
			data.setNickName(value);
			key = "nickName";
			break;
		}
		case 13: {		//真实姓名
			data.setName(value);
			key = "fullName";
			break;
		}
		}

	return new RequestParams.Builder().setKey(key)
				.setData(data).build();
	}
	
	/**
	 * 用户资料修改请求
	 * 
	 * @param context
	 * @param opType
	 * @param params
	 */
	public static void requestUserDataUpdate(final Context context,
			final int opType, final String[] params,
			final DataCallback<UserDataResult> callback) {

		// callback is used here with no null check, so it must be non-null.
		if (!NetworkUtils.isNetworkAvailable(context)) {
			callback.onError("请连接网络");
			return;
		}
		final RequestParams request = buildUserDataRequest(opType, params);
		updateUserData(request,
				new DataCallback<Map<String, String>>() {

					@Override
					public void onSuccess(Map<String, String> data) {
						// Only the exact string "1" counts as success; any other code, or a
						// missing one, passes msg to onError.
						String code = data.get("code");
						String msg = data.get("msg");
						if ("1".equals(code)) {
							UserDataResult result = new UserDataResult();
							result.requestKey = request.getKey();    //请求参数
							result.params = params;
							callback.onSuccess(result);
						} else {
							callback.onError(msg);
						}
					}

					@Override
					public void onRequestStart() {
						callback.onRequestStart();
					}

					@Override
					public void onError(String msg) {
						callback.onError(msg);
					}
				});
	}

	/**
	 * Carries the request key and the caller's own value array back on success.
	 */
	public static class UserDataResult {
		public String requestKey = "";
		public String[] params;
	}
}
