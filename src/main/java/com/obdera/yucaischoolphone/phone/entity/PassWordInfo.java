package com.obdera.yucaischoolphone.phone.entity;

import java.io.Serializable;

/**
 * 重置密码页的参数（标题、输入类型、序号），经 Intent 传给 PersonalModifyActivity
 */
public class PassWordInfo implements Serializable {
	public String content;
	public int gravity;
	public int index;
}
