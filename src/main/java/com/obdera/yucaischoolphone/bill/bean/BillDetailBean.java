package com.obdera.yucaischoolphone.bill.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A company's bills of one month (billAccount/getBillList): the unsorted ones and one list per
 * category; field names are the JSON keys.
 */
public class BillDetailBean {

	public List<Bill> noPlanList;
	public List<Bill> saleList;
	public List<Bill> buyList;
	public List<Bill> costList;
	public List<Bill> accountList;
	public List<Bill> payList;
	public List<Bill> tranList;
	public List<Bill> monthList;
	public List<Bill> primeList;
	public List<Bill> salaryList;

	/**
	 * One bill: its picture and remark.
	 */
	public static class Bill implements Serializable {
		public String billID;
		public String billURL;
		public String billMark;
	}
}
