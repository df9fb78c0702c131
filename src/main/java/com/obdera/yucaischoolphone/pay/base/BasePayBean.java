/*
 * Empty serializable base type that bounds the bean accepted by BasePayWay.
 */
package com.obdera.yucaischoolphone.pay.base;

import java.io.Serializable;

/**
 * 基础支付参数数据
 */

public class BasePayBean implements Serializable{
	private static final long serialVersionUID = 1L;
}
