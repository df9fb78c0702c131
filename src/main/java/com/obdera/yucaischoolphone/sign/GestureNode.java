/*
 * Holds one grid node's hit box, centre, index and state, and shows the state by swapping its
 * ImageView background. Equality and hashing use the box and image view but ignore index and
 * state.
 */
package com.obdera.yucaischoolphone.sign;

import android.widget.ImageView;

import com.obdera.yucaischoolphone.R;

/**
 * 封装的手势密码结点按钮
 */
public class GestureNode
{
	/**
	 * 按钮状态：普通、选中、错误 
	 */
	public static final int NODE_STATE_NORMAL = 0;
	public static final int NODE_STATE_SELECTED = 1;
	public static final int NODE_STATE_ERROR = 2;

	/**
	 * Integer midpoint of the box, e.g. left 36 and right 180 give 108; used as the end point of
	 * drawn lines.
	 */
	private int centerX;
	private int centerY;
	private int left;
	private int right;
	private int top;
	private int bottom;
	private ImageView imageView;

	/**
	 * Starts at 0, NODE_STATE_NORMAL, until setState is called.
	 */
	private int state;

	/**
	 * Position in the grid, 0 to 8 row by row, appended to the pattern string as a digit.
	 */
	private int index;

	public GestureNode(int leftx, int rightx, int topy, int bottomy, ImageView imageView, int index)
	{
		left = leftx;
		right = rightx;
		top = topy;
		bottom = bottomy;
		this.imageView = imageView;
		centerX = (left + right) / 2;
		centerY = (top + bottom) / 2;
		this.index = index;
	}

	public int getLeft()
	{
		return left;
	}

	public int getRight()
	{
		return right;
	}

	public int getTop()
	{
		return top;
	}

	public int getBottom()
	{
		return bottom;
	}

	public int getCenterX()
	{
		return centerX;
	}

	public int getCenterY()
	{
		return centerY;
	}

	public int getState()
	{
		return state;
	}

	/**
	 * Stores any value, but only the three known states change the background.
	 */
	public void setState(int state)
	{
		this.state = state;
		switch (state)
		{
			case NODE_STATE_NORMAL:
				imageView.setBackgroundResource(R.drawable.gesture_node_normal);
				break;
			case NODE_STATE_SELECTED:
				imageView.setBackgroundResource(R.drawable.gesture_node_pressed);
				break;
			case NODE_STATE_ERROR:
				imageView.setBackgroundResource(R.drawable.gesture_node_wrong);
				break;
			default:
				break;
		}
	}

	public int getIndex()
	{
		return index;
	}

	/**
	 * Combines the same fields equals compares, so equal nodes hash alike.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + bottom;
		result = prime * result + ((imageView == null) ? 0 : imageView.hashCode());
		result = prime * result + left;
		result = prime * result + right;
		result = prime * result + top;
		return result;
	}

	/**
	 * GestureDrawView uses this to tell whether the finger is still on lastNode.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (getClass() != obj.getClass()) { return false; }

		GestureNode other = (GestureNode) obj;
		if (bottom != other.bottom)
		{ return false; }
		if (imageView == null)
		{
			if (other.imageView != null) { return false; }
		}
		else if (!imageView.equals(other.imageView)) { return false; }
		if (left != other.left)
		{ return false; }
		if (right != other.right)
		{ return false; }
		if (top != other.top)
		{ return false; }
		return true;
	}

	@Override
	public String toString()
	{
		return "Point [leftX=" + left + ", rightX=" + right + ", topY=" + top + ", bottomY=" + bottom + "]";
	}
}
