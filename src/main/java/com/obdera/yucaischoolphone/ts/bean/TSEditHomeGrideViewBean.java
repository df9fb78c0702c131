/*
 * Holds image, name and tag strings, set by the constructor and joined by toString.
 */
package com.obdera.yucaischoolphone.ts.bean;

public class TSEditHomeGrideViewBean {
	
	public String image;
	public String name;
	public String tag;
	
	/**
	 * The first parameter, type, is stored in image.
	 */
	public TSEditHomeGrideViewBean(String type, String name,String tag) {
		super();
		this.image = type;
		this.name = name;
		this.tag = tag;
	}

	@Override
	public String toString() {
		return "TSEditHomeGrideViewBean{image='" + image + "', name='" + name
				+ "', tag='" + tag + "'}";
	}

}
