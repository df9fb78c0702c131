package com.obdera.yucaischoolphone.bill.bean;

/**
 * One category of the bill menu: the label id sent to the server, the count of bills filed in
 * it, its icon and its name.
 */
public class BillMenuBean {

	public int id;
	public int num;
	public int picUrl;
	public String name;

	public BillMenuBean(int id, int num, int picUrl, String name) {
		this.id = id;
		this.num = num;
		this.picUrl = picUrl;
		this.name = name;
	}
}
