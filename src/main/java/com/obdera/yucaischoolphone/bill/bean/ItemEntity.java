package com.obdera.yucaischoolphone.bill.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the A–Z company list: id, shown name, index letter ("A"–"Z" or "#") and the
 * pinyin of each character of the name.
 */
public class ItemEntity implements Serializable {

	private String mID;
	private String value;
	private String sortLetters;
	private List<String> pinyinList;

	public ItemEntity(String mID, String value, String sortLetters, List<String> pinyinList) {
		this.mID = mID;
		this.value = value;
		this.sortLetters = sortLetters;
		this.pinyinList = pinyinList;
	}

	public String getmID() {
		return mID;
	}

	public String getValue() {
		return value;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public List<String> getPinyinList() {
		return pinyinList;
	}
}
