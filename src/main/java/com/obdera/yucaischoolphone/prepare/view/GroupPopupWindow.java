/*
 * A small popup that offers two actions, move and set leader, and passes them to a
 * PopupActionListener the host supplies through setListener. The constructor inflates the layout,
 * then wires both text views to one shared click handler. That handler dispatches on the tapped
 * view's id and closes the popup.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

public class GroupPopupWindow extends PopupWindow {
	private PopupActionListener listener;
	private TextView moveView;
	private TextView setLeaderView;
	
	public interface PopupActionListener{
		void onMove();
		void onSetLeader();
	}

	/**
	 * clickListener is a field initializer, so Java assigns it before this constructor body runs;
	 * bindListeners can therefore attach it safely right after initView has found the two views.
	 */
	public GroupPopupWindow(Context context) {
		super(context);
		initView(context);
		bindListeners();
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.item_add_group_pop_window, null);
		moveView = (TextView) view.findViewById(R.id.tv_move);
		setLeaderView = (TextView) view.findViewById(R.id.tv_set_leader);
		
		// The popup sizes itself to the inflated layout, because both width and height are
		// WRAP_CONTENT.
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.update();
		this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.trans)));
		this.setOutsideTouchable(false);
		this.setFocusable(true);
	}
	
	public void bindListeners(){
		moveView.setOnClickListener(clickListener);
		setLeaderView.setOnClickListener(clickListener);
	}
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// With no listener set, a tap does nothing and the popup stays open. Once a listener
			// is set, any tap closes the popup, including one on an id that matches neither case.
			if(listener!=null){
				switch (v.getId()) {
				case R.id.tv_move:
					listener.onMove();
					break;
				case R.id.tv_set_leader:
					listener.onSetLeader();
					break;
				default:
					break;
				}
				dismiss();
			}
		}
	};
	public void setListener(PopupActionListener listener) {
		this.listener = listener;
	}
}
