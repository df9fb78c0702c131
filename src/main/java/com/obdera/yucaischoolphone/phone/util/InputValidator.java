/*
 * Validates user-entered profile fields and password changes and reports the result through a
 * DataCallback: onError gets the message for the first rule that fails, and onSuccess gets the
 * accepted value. checkInput switches on a numeric type code from 12 to 16 for single fields and
 * passes code 17 to checkPasswordChange. checkPasswordChange also compares the old password with
 * one stored for the current user id and device id. A null callback, missing arguments or an
 * unknown code produce no callback at all.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.text.TextUtils;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.config.AppConfig;
import com.obdera.frame.callback.DataCallback;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.service.UserStore;

public abstract class InputValidator {
	/**
	 * 确认输入的合法性，通过回调返回对用户行为
	 * 
	 * @param type
	 *            根据不同的类型进行相应合法的验证
	 * @param callback
	 *            验证结果的回调，验证失败时参数是失败的说明
	 * @param args
	 *            根据不同的type有不同的含义，
	 *            如果为修改密码，则第一个的原密码，第二个是新密码
	 */
	public static void checkInput(int type, DataCallback<String> callback,
			String... args) {
		// Returns without calling either callback method, so a caller waiting on the result gets
		// nothing.
		if (callback == null || args == null || args.length == 0) {
			return;
		}
		String arg = args[0];
		switch (type) {
		case 12: // 邮箱
			if (TextUtils.isEmpty(arg)) {
				callback.onError("请输入您的邮箱");
			} else if (!StringUtils.isEmail(arg)) {
				callback.onError("邮箱格式错误");
			} else {
				callback.onSuccess(arg);
			}
			break;
		case 13: // 姓名
			if (TextUtils.isEmpty(arg)) {
				callback.onError("请输入您的姓名");
			} else {
				callback.onSuccess(arg);
			}
			break;
		case 14: // 昵称
			if (TextUtils.isEmpty(arg)) {
				callback.onError("请输入您的昵称");
			} else {
				callback.onSuccess(arg);
			}
			break;
		case 15: // 手机号
			if (TextUtils.isEmpty(arg)) {
				callback.onError("请输入您的手机号");
			} else if (!(arg.length() == 11 && arg.startsWith("1"))) {
				callback.onError("手机号码格式错误");
			} else {
				callback.onSuccess(arg);
			}
			break;
		case 16: // 签名
			if (TextUtils.isEmpty(arg)) {
				callback.onError("请输入您的签名");
			} else if (30 < arg.length()) {
				callback.onError("内容字数不能大于30个");
			} else {
				callback.onSuccess(arg);
			}
			break;
		case 17: // 修改密码
			checkPasswordChange(callback, args);
			break;
		default:
			break;
		}
	}

	/**
	 * 验证修改密码
	 * 
	 * @param callback
	 *            验证结果的回调
	 * @param args
	 *            第一个是原密码，第二个是新密码
	 */
	public static void checkPasswordChange(
			DataCallback<String> callback, String... args) {
		// Needs both passwords, so a one-element array returns with no callback.
		if (callback == null || args == null || 1 >= args.length) {
			return;
		}
		String pwd1 = args[0];
		String pwd2 = args[1];
		if (TextUtils.isEmpty(pwd1)) {
			callback.onError("请输入您的原密码");
		} else if (TextUtils.isEmpty(pwd2)) {
			callback.onError("请输入您的新密码");
		} else if (pwd2.length() < 6 || pwd2.length() > 15) {
			callback.onError("新密码由6～15位数字或字母组成");
		} else {
			String defaultPwd = null;
			String deviceId = AppConfig.deviceId;
			// AppUtil2 is asked only when AppConfig has no device id. If that throws, the stack
			// trace is printed and the lookup below still runs with whatever deviceId holds.
			try {
				if (TextUtils.isEmpty(deviceId)) {
					deviceId = AppUtil2.getDeviceId(BaseApplication.context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			defaultPwd = UserStore
					.getUserPassword(PageExtra.getUid(), deviceId);
			// When no stored password is found, the old password is not compared with anything,
			// and only the same-as-new check below applies.
			if ((!TextUtils.isEmpty(defaultPwd) && !pwd1.equals(defaultPwd))) {
				callback.onError("原密码输入错误");
			} else if (pwd1.equals(pwd2)) {
				callback.onError("新密码不能和原密码一致");
			} else {
				callback.onSuccess(pwd2);
			}
		}
	}
}
