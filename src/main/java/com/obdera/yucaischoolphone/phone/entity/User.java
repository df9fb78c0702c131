package com.obdera.yucaischoolphone.phone.entity;

/**
 * 本地保存的登录用户（User 表：_id、UserName、UserPsw）
 */
public class User {
	private String uid;
	private String name;
	private String psw;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}
}
