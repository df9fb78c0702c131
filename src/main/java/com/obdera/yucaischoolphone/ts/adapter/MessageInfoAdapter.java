/*
 * Shows the recipients of one notice as a list of full names. The name is green when isRead is "1"
 * and dark grey otherwise. The constructor keeps the caller's list, or a new empty one when given
 * null, so getCount always has a list to size.
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.MessageInfoBen;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoAdapter extends BaseAdapter {
	Context context;
	List<MessageInfoBen> messages;
	public MessageInfoAdapter(Context context,List<MessageInfoBen> messages) {
		super();
		this.context = context;
		if(messages ==null){
			this.messages = new ArrayList<MessageInfoBen>(); 
		}else{
			this.messages = messages;
		}
		
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageInfoViewHolder holder = null;
		if(convertView==null){
			holder = new MessageInfoViewHolder();
			convertView = View.inflate(context, R.layout.adapter_message_info_detail, null);
			holder.findViews(convertView);
			convertView.setTag(holder);
		}else{
			holder = (MessageInfoViewHolder) convertView.getTag();
		}
		MessageInfoBen ben = messages.get(position);
		// Both branches set a colour, because a recycled row would otherwise keep the previous
		// recipient's colour.
		if ("1".equals(ben.getIsRead())) {//1代表已读
			holder.nameView.setTextColor(context.getResources().getColor(R.color.common_gb_green));
		}else{
			holder.nameView.setTextColor(context.getResources().getColor(R.color.common_gb_black_text_66));
		}
		holder.nameView.setText(ben.getFullname());
		return convertView;
	}
	
	 public  class MessageInfoViewHolder {
		 TextView nameView;
		 /**
		  * Called once, right after inflation, before the holder is stored as the view's tag.
		  */
		 public void findViews(View view){
			 nameView = (TextView) view.findViewById(R.id.tv_bj);
		 }
	 }

}
