package com.obdera.yucaischoolphone.bill.bean;

import java.util.List;

/**
 * The companies assigned to the user (billAccount/getMyCompanyList); field names are the JSON keys.
 */
public class SearchCompanyBean {

	public List<Company> companyList;

	public static class Company {
		public String companyID;
		public String companyName;
	}
}
