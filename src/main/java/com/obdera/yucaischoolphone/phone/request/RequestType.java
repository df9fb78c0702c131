/*
 * Network request types: RequestApiImpl switches on each constant to pick its endpoint and
 * signature, and RequestFactory picks a parser by the constant's name.
 */
package com.obdera.yucaischoolphone.phone.request;

import com.obdera.frame.request.RequestParams;
import com.obdera.frame.type.RequestEnum;

/**
 * 网络请求类型枚举类
 * 
 * @see {@link RequestFactory}
 * 
 */
@SuppressWarnings("unused")
public enum RequestType implements RequestEnum {

	Pluger("获取插件"), UserData("获取用户资料信息"), Modify_UserData("修改用户信息"), REQUEST_KEY(
			"获取秘钥"), Get_AreaInfo("获取地区信息"),User_Load("上传头像"), SCORE_MANGER("成绩管理"),PaperSubmitCnt("获取用户做题提交次数")
	;

	public String label;
	/**
	 * Mutable and shared by every user of the constant; RequestApiImpl reads it, so callers must
	 * set it before a URL is built.
	 */
	public RequestParams param;

	private RequestType(String label) {
		this.label = label;
	}

}
