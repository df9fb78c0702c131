/*
 * Reads and writes the user's column choices through ColumnDao, storing selected rows as 1 and
 * optional rows as 0. getInstance creates one shared instance, and two static lists hold the
 * built-in defaults. When getSelectedColumns finds no selected rows, it wipes the table, writes
 * the defaults and returns defaultColumns. When selected rows exist, it sets loaded, which changes
 * how getOptionalColumns treats an empty result. Saving gives each column its list index as
 * orderId.
 */
package com.obdera.yucaischoolphone.student.view.columnmanage;

import android.database.SQLException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColumnManager {
	public static List<Column> defaultColumns = new ArrayList<Column>();
	public static List<Column> optionalColumns = new ArrayList<Column>();
	private boolean loaded = false; // 是否从数据库加载完成
	private ColumnDao columnDao;
	public static ColumnManager instance;

	private ColumnManager(ColumnDbHelper dbHelper) throws SQLException {
		if (columnDao == null) {
			columnDao = new ColumnDao(dbHelper.getContext());
		}
	}

	/**
	 * Only the first call builds the instance; later calls return it, and the helper they pass is
	 * not used.
	 */
	public static ColumnManager getInstance(ColumnDbHelper dbHelper)
			throws SQLException {
		if (instance == null) {
			instance = new ColumnManager(dbHelper);
		}
		return instance;
	}

	public void clearColumns() {
		columnDao.deleteAll();
	}

	public List<Column> getSelectedColumns() {
		List<Map<String, String>> maps = columnDao.query("selected= ?",
				new String[] { "1" });
		if (maps == null || maps.isEmpty()) {
			// With no selected rows, the table is wiped and refilled from the static lists. The
			// returned defaultColumns has by then been renumbered by saveSelected.
			resetColumns();
			return defaultColumns;
		}
		loaded = true;
		List<Column> columns = new ArrayList<Column>();
		for (int i = 0, len = maps.size(); i < len; i++) {
			Column column = new Column();
			// Stored values come back as strings, so a non-numeric id, orderId or selected value
			// throws NumberFormatException.
			column.setId(Integer.parseInt(maps.get(i).get("id")));
			column.setName(maps.get(i).get("name"));
			column.setOrderId(Integer.valueOf(maps.get(i).get("orderId")));
			column.setSelected(Integer.valueOf(maps.get(i).get("selected")));
			columns.add(column);
		}
		return columns;
	}

	public List<Column> getOptionalColumns() {
		List<Map<String, String>> maps = columnDao.query("selected= ?",
				new String[] { "0" });
		List<Column> columns = new ArrayList<Column>();
		if (maps == null || maps.isEmpty()) {
			if (loaded) { // 已从数据库加载数据，则说明不可选的栏目为空
				return columns;
			} else {
				// Until selected rows have been loaded from the store, the default list is
				// returned in place of an empty one.
				return defaultColumns;
			}
		}
		for (int i = 0, len = maps.size(); i < len; i++) {
			Column column = new Column();
			column.setId(Integer.parseInt(maps.get(i).get("id")));
			column.setName(maps.get(i).get("name"));
			column.setOrderId(Integer.valueOf(maps.get(i).get("orderId")));
			column.setSelected(Integer.valueOf(maps.get(i).get("selected")));
			columns.add(column);
		}
		return columns;
	}

	/**
	 * Overwrites orderId and selected on the passed objects themselves. For a list of three, the
	 * orderIds become 0, 1 and 2, all with selected 1.
	 */
	public void saveSelected(List<Column> selectedList) {
		for (int i = 0; i < selectedList.size(); i++) {
			Column column = selectedList.get(i);
			column.setOrderId(i);
			column.setSelected(Integer.valueOf(1));
			columnDao.save(column);
		}
	}

	public void saveOptional(List<Column> optionalList) {
		for (int i = 0; i < optionalList.size(); i++) {
			Column column = optionalList.get(i);
			column.setOrderId(i);
			column.setSelected(Integer.valueOf(0));
			columnDao.save(column);
		}
	}

	private void resetColumns() {
		clearColumns();
		saveSelected(defaultColumns);
		saveOptional(optionalColumns);
	}

	static {
		// Filled once when the class loads. resetColumns writes defaultColumns as selected and
		// optionalColumns as unselected.
		defaultColumns.add(new Column(1, "视频", 1, 1));
		defaultColumns.add(new Column(2, "作业", 2, 1));
		defaultColumns.add(new Column(3, "任务", 3, 1));
		defaultColumns.add(new Column(4, "考试", 4, 1));
		defaultColumns.add(new Column(5, "问答", 5, 1));
		defaultColumns.add(new Column(6, "成绩", 6, 1));
		defaultColumns.add(new Column(7, "上课记录", 7, 1));
		defaultColumns.add(new Column(8, "错题集", 1, 0));
		defaultColumns.add(new Column(9, "收藏题集", 2, 0));

		optionalColumns.add(new Column(13, "女人", 6, 0));
		optionalColumns.add(new Column(14, "旅游", 7, 0));
		optionalColumns.add(new Column(15, "健康", 8, 0));
		optionalColumns.add(new Column(16, "美女", 9, 0));
		optionalColumns.add(new Column(17, "游戏", 10, 0));
		optionalColumns.add(new Column(18, "国外", 11, 0));
		optionalColumns.add(new Column(19, "手机", 12, 0));
		optionalColumns.add(new Column(20, "星座", 13, 0));
		optionalColumns.add(new Column(21, "段子", 14, 0));
		optionalColumns.add(new Column(22, "时尚", 15, 0));
		optionalColumns.add(new Column(23, "精选", 16, 0));
		optionalColumns.add(new Column(24, "美文", 17, 0));
		optionalColumns.add(new Column(25, "故事", 18, 0));
		optionalColumns.add(new Column(26, "数码", 19, 0));
		optionalColumns.add(new Column(27, "养生", 20, 0));
		optionalColumns.add(new Column(28, "历史", 21, 0));
		optionalColumns.add(new Column(29, "探索", 22, 0));
	}
}
