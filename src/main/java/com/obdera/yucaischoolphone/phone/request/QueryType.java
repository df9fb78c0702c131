/*
 * Request types served locally: RequestFactory routes them to createLocalRequest, which looks up a
 * parser by constant name and parses without network data.
 */
package com.obdera.yucaischoolphone.phone.request;

import com.obdera.frame.type.RequestEnum;

/**
 * 网络请求类型枚举类
 * 
 * @see {@link RequestFactory}
 * 
 */
@SuppressWarnings("unused")
public enum QueryType implements RequestEnum {

	Query_Pluger("查询插件"), Query_UserData("用户资料信息"), Query_AreaInfo(
			"地区信息")

	;

	public String description;

	private QueryType(String description) {
		this.description = description;
	}

}
