package com.obdera.yucaischoolphone.phone.entity;

import java.util.List;

/**
 * 省份：省份ID、省份名及其城市（滚轮上显示省份名）
 */
public class Province {
	private int provinceID;
	private String provinceName;
	private List<City> citys;

	public int getProvinceID() {
		return provinceID;
	}

	public void setProvinceID(int provinceID) {
		this.provinceID = provinceID;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public List<City> getCitys() {
		return citys;
	}

	public void setCitys(List<City> citys) {
		this.citys = citys;
	}

	@Override
	public String toString() {
		return provinceName;
	}
}
