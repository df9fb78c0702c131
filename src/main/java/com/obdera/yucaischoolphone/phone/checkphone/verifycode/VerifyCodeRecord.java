package com.obdera.yucaischoolphone.phone.checkphone.verifycode;

/**
 * 一条已下发的验证码记录（表 user_vertify_code：手机号、验证码摘要、过期时间）
 */
public class VerifyCodeRecord {
	private String phone;
	private String verifyCode;
	private String expireTime;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}
}
