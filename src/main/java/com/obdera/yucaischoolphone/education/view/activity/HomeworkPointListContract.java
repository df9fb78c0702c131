/*
 * Links a screen that shows homework score rows and a class list with a presenter that loads each
 * of them. The score list loads with no arguments, and the class list loads for a user id.
 */
package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.education.bean.HomeworkPointListObj;
import com.obdera.yucaischoolphone.education.bean.StudentClassInfo;
import com.obdera.yucaischoolphone.second.callback.LoadCallback;

import java.util.List;

public class HomeworkPointListContract {

	public interface View2 {

		/**
		 * 显示作业批分列表
		 * 
		 * @param pointList
		 */
		void showHomeworkPoints(List<HomeworkPointListObj> pointList);

		/**
		 * 解析服务器返回结果,用于提示用户,或更新作业列表UI
		 *
		 * @param result
		 */
		void showMessage(String result);

		/**
		 * Takes the nested StudentClassInfo.ClassListInfo entries, the counterpart of
		 * loadClassList on the presenter side.
		 */
		void showClassList(List<StudentClassInfo.ClassListInfo> classListInfos);
	}

	public interface Presenter extends LoadCallback {

		/**
		 * 加载作业批分列表
		 */
		void loadHomeworkPoints();

		void loadClassList(String uid);
	}
}
