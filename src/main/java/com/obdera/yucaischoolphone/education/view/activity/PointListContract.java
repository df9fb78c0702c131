/*
 * Pairs a view with a presenter. The view shows ListPointObj rows together with the atndName and
 * atndId strings, plus error and message texts. The presenter loads the list for an id and can
 * refresh it without one.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.education.bean.ListPointObj;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.List;

public class PointListContract {

	public interface View2 {

		/**
		 * 显示列表
		 * 
		 * @param pointList
		 * @param atndName
		 * @param atndId
		 */
		void showPointList(List<ListPointObj> pointList,String atndName,String atndId);

		// 异常处理
		void showError(String des);

		/**
		 * 解析服务器返回结果,用于提示用户,或更新UI
		 *
		 * @param result
		 */
		void showMessage(String result);
	}

	public interface Presenter extends LoadCallback {

		/**
		 * 加载列表
		 */
		void loadPointList(String attdid);
		/**
		 * 刷新
		 */

		void refreshPointList();
	}
}
