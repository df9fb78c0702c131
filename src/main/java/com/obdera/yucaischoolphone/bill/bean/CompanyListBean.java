package com.obdera.yucaischoolphone.bill.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a company's monthly bill sets (billAccount/getCompanyBillList); field names are the
 * JSON keys.
 */
public class CompanyListBean {

	public List<Company> companyBillList;

	/**
	 * A company's bills of one month; isArrange 0 means not yet sorted.
	 */
	public static class Company implements Serializable {
		public String companyID;
		public String companyName;
		public String year;
		public String month;
		public int isArrange;
	}
}
