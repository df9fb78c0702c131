/*
 * Abstract callback with one abstract method, onAction, that runs a parameterless action.
 */
package com.obdera.yucaischoolphone.prepare.util;

public abstract class ActionCallback {
	/**
	 * 操作事件
	 */
	public abstract void onAction();
}
