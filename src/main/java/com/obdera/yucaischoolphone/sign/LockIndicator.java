/*
 * A non-interactive view that draws a rows-by-columns grid of node images and shows a node as
 * pressed when its 1-based number appears in path. The constructor loads both drawables, sizes the
 * nodes from the pressed image and sets the spacing to a quarter of the node size. onMeasure sizes
 * the view to fit the grid exactly. setPath stores a new string and triggers a redraw.
 */
package com.obdera.yucaischoolphone.sign;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.yucaischoolphone.R;

public class LockIndicator extends View {

	/**
	 * Nodes are matched with indexOf, so order and repeats in the string do not matter. With the
	 * 3x3 grid every node number is a single digit, 1 to 9.
	 */
	private String path = "";
	// 行列个数
	private int rows = 3;
	private int columns = 3;

	// 单个节点宽度与高度
	private int nodeWidth = 40;
	private int nodeHeight = 40;

	// 节点之间的水平垂直间距
	private int horizontalSpacing = 5;
	private int verticalSpacing = 5;

	// 线条粗细
	private int strokeWidth = 3;

	private Paint paint = null;
	private Drawable normalDrawable = null;
	private Drawable pressedDrawable = null;

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		normalDrawable = getResources().getDrawable(
				R.drawable.lock_pattern_node_normal);
		pressedDrawable = getResources().getDrawable(
				R.drawable.lock_pattern_node_pressed);
		if (pressedDrawable != null) {
			// 获取pressedDrawable中的node图片的宽度与高度
			nodeWidth = pressedDrawable.getIntrinsicWidth();
			nodeHeight = pressedDrawable.getIntrinsicHeight();
			// For example, a 40-pixel node gives 10 pixels of spacing.
			horizontalSpacing = nodeWidth / 4;
			verticalSpacing = nodeHeight / 4;
			// 必须得设置边界pressedDrawable与noramlDrawable才能在Canvas中显示
			pressedDrawable.setBounds(0, 0, nodeWidth, nodeHeight);
			normalDrawable.setBounds(0, 0, nodeWidth, nodeHeight);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pressedDrawable != null && normalDrawable != null) {
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					paint.setColor(Color.BLACK);
					// With 40-pixel nodes and 10-pixel spacing, row 1, column 2 is drawn at left
					// 100, top 50 and numbered 3*1+3 = 6.
					int left = j * nodeHeight + j * verticalSpacing;
					int top = i * nodeWidth + i * horizontalSpacing;
					// save/restore undoes each translate, so offsets do not pile up across nodes.
					canvas.save();
					canvas.translate(left, top);
					String nodeNumber = String.valueOf(columns * i + (j + 1));
					if (!TextUtils.isEmpty(path)) {
						if (path.indexOf(nodeNumber) == -1) {
							normalDrawable.draw(canvas);
						} else {
							pressedDrawable.draw(canvas);
						}
					} else {
						normalDrawable.draw(canvas);
					}
					canvas.restore();
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (pressedDrawable != null) {
			// With 40-pixel nodes and 10-pixel spacing this gives 3*40+2*10 = 140 pixels each way.
			setMeasuredDimension(columns * nodeHeight + verticalSpacing
					* (columns - 1), rows * nodeWidth + horizontalSpacing
					* (rows - 1));
		}
	}

	public void setPath(String path) {
		this.path = path;
		// Only a redraw is needed, because the measured size does not depend on path.
		invalidate();
	}
}
