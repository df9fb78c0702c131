package com.obdera.yucaischoolphone.faq.parser;

import android.content.Context;

import com.obdera.yucaischoolphone.faq.entity.Category;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParser extends BaseParser<List<Category>> {

	private Context context;

	public CategoryParser(Context context) {
		this.context = context;
	}

	/**
	 * Numeric fields are read with optInt, so missing ones become "0" and parseInt cannot fail.
	 * Entries named "练习中心" are skipped. Malformed JSON returns whatever was collected before the
	 * error.
	 */
	public List<Category> parse(String data) {
		JSONObject object;
		String id, name, courseID, listID;
		List<Category> categories = new ArrayList<Category>();
		try {
			object = new JSONObject(data);
			if (object.has("myQueList")) {
				JSONArray array = object.optJSONArray("myQueList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject itemObj = array.optJSONObject(i);
					if (itemObj != null) {
						Category category = new Category();
						id = itemObj.optInt("categoryID") + "";
						courseID = itemObj.optInt("boardID") + "";
						listID = itemObj.optInt("listID") + "";
						name = itemObj.optString("categoryName");
						if (!name.equals("练习中心")) {// 没有练习中
							category.setId(Integer.parseInt(id));
							category.setCourseID(Integer.parseInt(courseID));
							category.setListID(Integer.parseInt(listID));
							category.setName(name);
							categories.add(category);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categories;
	}

}
