package com.obdera.yucaischoolphone.phone.receiver;

/**
 * 网络状态相关的常量
 */
public class NetworkReceiverConstants {
	/** 网络状态日志的 tag */
	public static final String NETWORK_LOG = "NetworkReceiver";
}
