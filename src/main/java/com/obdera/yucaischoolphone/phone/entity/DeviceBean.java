package com.obdera.yucaischoolphone.phone.entity;

import java.util.List;

/**
 * 账号已绑定的设备列表（DEVICELIST 的返回）
 */
public class DeviceBean {
	private String code;
	private String msg;
	private List<DeviceListBean> deviceList;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<DeviceListBean> getDeviceList() {
		return deviceList;
	}

	public static class DeviceListBean {
		private String id;
		private String mname;
		private String stat;

		public String getId() {
			return id;
		}

		public String getMname() {
			return mname;
		}

		public String getStat() {
			return stat;
		}
	}
}
