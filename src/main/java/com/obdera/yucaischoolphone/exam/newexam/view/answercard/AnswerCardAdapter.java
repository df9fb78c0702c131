/*
 * Base adapter for an answer card: subclasses give the item count, the column count, the data for
 * each item and the click handling. getView builds or reuses an AnswerItemView, binds it to this
 * adapter and position, and sends its clicks to onItemClick.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.answercard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AnswerCardAdapter extends BaseAdapter{
	
	private Context context;
	
	public AnswerCardAdapter(Context context){
		this.context = context;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled views are cast to AnswerItemView, so the only views passed back in should be
		// ones made here; a null convertView gets a new one.
		AnswerItemView view = (AnswerItemView)convertView;
		if(view == null){
			view = new AnswerItemView(context);
		}
		view.bindCardItem(this,position);
		// The listener is replaced on every bind, so a reused view reports its current position
		// rather than the one it was first made for.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemClick(position);
			}
		});
		
		return view;
	}
	
	public abstract int getColumnCount();
	public abstract void onItemClick(int position);
	public abstract AnswerItemView.AnswerItemData getItemData(int position);
}
