package com.obdera.yucaischoolphone.ts.view.handygridview.b;

/**
 * Reports position changes and answers whether a direction is movable.
 */
public interface PositionListener {
	/**
	 * action:位置改变的回调
	 *
	 * @param x x坐标
	 * @param y y坐标
	 */
	void onPositionChanged(int x, int y);

	/**
	 * action:在某个方向上能否移动
	 *
	 * @param direction 移动方向
	 * @return 是否能够移动
	 */
	boolean canMove(int direction);
}
