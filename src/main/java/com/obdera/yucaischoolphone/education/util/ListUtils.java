package com.obdera.yucaischoolphone.education.util;

import java.util.List;

/** 
* @Description: 列表工具
 */
public class ListUtils {

	/**
	 * @Description: 判空
	 * @param values 列表
	 * @return 列表不为null且没有元素时为true
	 */
	public static boolean isEmpty(List<?> values) {
		// A null list gives false, so null does not count as empty here.
		return values != null && values.size() == 0;
	}	
}
