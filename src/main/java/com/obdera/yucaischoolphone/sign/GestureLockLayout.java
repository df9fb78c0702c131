/*
 * Creates the nine node images of a 3x3 grid with matching GestureNode hit boxes and owns the
 * GestureDrawView that tracks touches over them. The grid is a square three fifths of the screen
 * wide, each cell a third of that, and every node is inset from its cell by cellSize/nodeInset.
 * setParentView adds the draw view and then this layout to a parent at that square size.
 */
package com.obdera.yucaischoolphone.sign;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obdera.yucaischoolphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势图案绘制模块，主要的控制类
 */
public class GestureLockLayout extends ViewGroup
{
	private GestureDrawView pathView;
	
	// 上下左右的间距系数
	private int nodeInset = 6;

	private List<GestureNode> cells;

	// 根据屏幕更改大小  
	private int cellSize;
	private int[] layoutSize;
	private Context context;

	private boolean isSetup;

	public GestureLockLayout(Context context, boolean isSetup, String expectedPattern, GestureDrawView.GestureListener listener)
	{
		super(context);
		layoutSize = computeLayoutSize(context);

		// 在不同密度的手机上，达到一样的宽度
		cellSize = layoutSize[0] / 3;
		cells = new ArrayList<GestureNode>();
		this.context = context;
		this.isSetup = isSetup;
		createNodes();
		pathView = new GestureDrawView(context, cells, isSetup, expectedPattern, listener);
	}

	/**
	 * 构建手势密码的9个按钮 
	 */
	private void createNodes()
	{
		// Index i sits at row i/3 and column i%3, so 0-2 is the top row, matching the adjacency
		// keys in GestureDrawView.
		for (int i = 0; i < 9; i++)
		{
			//构建imageView，刷新界面
			ImageView imgView = new ImageView(context);
			//设置图片背景
			imgView.setBackgroundResource(R.drawable.gesture_node_normal);
			
			addView(imgView);
			invalidate();
			
			//下面的数据是按钮左上右下的坐标，计算之后，构建GestureNode保存起来
			int x = i / 3;
			int y = i % 3;

			int leftX = y * cellSize + cellSize / nodeInset;
			int topY = x * cellSize + cellSize / nodeInset;
			int rightX = y * cellSize + cellSize - cellSize / nodeInset;
			int bottomY = x * cellSize + cellSize - cellSize / nodeInset;
			
			GestureNode cell = new GestureNode(leftX, rightX, topY, bottomY, imgView, i);
			cells.add(cell);
			
		}
	}

	/**
	 * 设置一个父View，将手势密码界面放到父View上，在指定View上显示
	 * @param layout
	 */
	public void setParentView(ViewGroup layout)
	{
		int wh = layoutSize[0];
		LayoutParams layoutParams = new LayoutParams(wh, wh);
		setLayoutParams(layoutParams);
		pathView.setLayoutParams(layoutParams);
		layout.addView(pathView);
		layout.addView(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Places each child at the same box createNodes stored for hit testing, which relies on
		// the children being the nine images in creation order.
		for (int i = 0; i < getChildCount(); i++)
		{
			int x = i / 3;
			int y = i % 3;
			View v = getChildAt(i);
			// 设置每个按钮的位置
			v.layout(y * cellSize + cellSize / nodeInset, x * cellSize + cellSize / nodeInset, y * cellSize + cellSize - cellSize / nodeInset, x * cellSize + cellSize - cellSize / nodeInset);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++)
		{
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
    /**
     * 展示设置好后的手势密码
     * @param stayTime 持续时间
     */
	public void displayPath(long stayTime){
	    pathView.displayPath(stayTime);
	
	}
	
	/**
     * 获取宽高
     * @param context
     */
    public static int[] computeLayoutSize(Context context){
      //初始化窗口管理类
        WindowManager windowManager =(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //获取窗口宽度
        int width=windowManager.getDefaultDisplay().getWidth();
        //获取窗口高度
        int height=windowManager.getDefaultDisplay().getHeight();
        // Integer division comes first: width 1080 gives 1080/5*3 = 648.
        return new int[]{width/5*3,height};
    }
}
