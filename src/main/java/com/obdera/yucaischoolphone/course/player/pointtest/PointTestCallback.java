package com.obdera.yucaischoolphone.course.player.pointtest;

/**
 * 知识点演练接口
 */
public interface PointTestCallback {

	/**
	 * 点关闭
	 */
	void onClose();

	/**
	 * 再次演练
	 */
	void onRedo();

}
