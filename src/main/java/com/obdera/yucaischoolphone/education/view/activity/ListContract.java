package com.obdera.yucaischoolphone.education.view.activity;

import com.obdera.yucaischoolphone.second.callback.LoadCallback;

/**
 * Generic list contract.
 */
public class ListContract {

	public interface View2 {

		/**
		 * 解析服务器返回结果,用于提示用户,或更新其他UI
		 * 
		 * @param result
		 */
		void showMessage(String result);

		/**
		 * A second view callback besides showMessage.
		 */
		void onRequestSucceeded();
	}

	public interface Presenter extends LoadCallback {

		/**
		 * 加载列表
		 */
		void loadList();

	}
}
