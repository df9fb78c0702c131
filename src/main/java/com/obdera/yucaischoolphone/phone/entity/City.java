package com.obdera.yucaischoolphone.phone.entity;

/**
 * 城市：所属省份ID、城市ID、城市名（滚轮上显示城市名）
 */
public class City {
	private int provinceID;
	private int cityID;
	private String cityName;

	public int getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(int provinceID) {
		this.provinceID = provinceID;
	}

	public int getCityID() {
		return cityID;
	}

	public void setCityID(int cityID) {
		this.cityID = cityID;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	@Override
	public String toString() {
		return cityName;
	}
}
