/*
 * Lays out every item of an AnswerCardAdapter as fixed-width cells in horizontal rows, with the
 * rows stacked vertically. Cell sizes come from the screen width, not from the parent's measured
 * width. setAdapter rebuilds all rows at once, so later data changes need another setAdapter call.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.answercard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obdera.frame.util.AppUtil2;
import com.obdera.yucaischoolphone.exam.newexam.util.DensityUtil;

public class PartAnswerCardView extends LinearLayout{
	private AnswerCardAdapter		adapter;
	private final int screenWidth = AppUtil2.getScreenWidth(getContext());
	private final int sidePadding = DensityUtil.dip2px(getContext(), 10.0F);
	private final int verticalPadding = DensityUtil.dip2px(getContext(), 5.0F);

	public PartAnswerCardView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}
	public PartAnswerCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}
	
	private int getItemIndex(int currentRow,int currentItemIndex,int colunmCount){
		return currentRow*colunmCount+currentItemIndex;
	}

	public void setAdapter(AnswerCardAdapter adapter) {
		
		this.adapter = adapter;
		removeAllViews();
		int totalCount = adapter.getCount();
		int itemPerColumn = adapter.getColumnCount();
		// Ceiling division: 12 items in 5 columns gives (12+4)/5 = 3 rows, and the last row holds
		// 2 items.
		int totalRow = (totalCount+itemPerColumn-1)/itemPerColumn;
		// Cell width splits the padded width into one more share than there are columns, and the
		// gaps share what the cells leave. At 1080 px wide with 30 px padding and 5 columns, cells
		// are 1020/6 = 170 and gaps are (1020-850)/4 = 42.
		int dividerWith = (screenWidth - 2*sidePadding)/(itemPerColumn+1);
		int spaceWidth = (screenWidth - 2*sidePadding - dividerWith*itemPerColumn) / (itemPerColumn - 1);
		
		for(int currentRow = 0;currentRow < totalRow;currentRow++){
			LinearLayout layout = new LinearLayout(getContext());
			layout.setOrientation(HORIZONTAL);
			layout.setPadding(sidePadding, verticalPadding, sidePadding, verticalPadding);
			for(int currentItemIndex = 0;currentItemIndex < itemPerColumn;currentItemIndex++){
				int itemIndex = getItemIndex(currentRow, currentItemIndex, itemPerColumn);
				if(itemIndex+1 <= totalCount){
					View view = adapter.getView(itemIndex, null, layout);
					LayoutParams params = new LinearLayout.LayoutParams(dividerWith, LayoutParams.WRAP_CONTENT);
					// Only a cell that closes a full row, such as index 4 or 9 with 5 columns,
					// gets no right margin.
					if((itemIndex+1)%itemPerColumn != 0){
						params.setMargins(0, 0, spaceWidth, 0);
					}
					layout.addView(view,params);
				}
			}
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			addView(layout,params);
		}
	}
}
