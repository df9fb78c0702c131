/*
 * Holds one process-wide ArrayList behind an eagerly created singleton; items stays null until
 * some caller stores a list through setItems.
 */
package com.obdera.yucaischoolphone.course.ui;

import java.util.ArrayList;

/**
 * 全局单例，保存一份共享列表
 */
public class DownloadItemHolder {
	private ArrayList items;
	private static final DownloadItemHolder INSTANCE = new DownloadItemHolder();
	
	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public static DownloadItemHolder getInstance(){
		return INSTANCE;
	}
}
