/*
 * Lists notices (MessageBen) in swipeable rows whose look depends on PageExtra.isTeacher().
 * Teachers get the read count, a send-state badge and a swipe menu whose delete action calls
 * deleteNotice. Other users get an unread dot and no swipe. Tapping a row opens
 * CreateMessageActivity for a teacher's unsent notice and MessageInfoActivity otherwise.
 * addMessages appends pages to the public messages list, and deleteNotice drops a row only after
 * the server answers with code "1".
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.DateUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.MessageBen;
import com.obdera.yucaischoolphone.net.http.ApiUrls;
import com.obdera.yucaischoolphone.net.http.HttpCallback;
import com.obdera.yucaischoolphone.net.http.HttpManager;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.view.SwipeMenuView;
import com.obdera.yucaischoolphone.ts.activity.CreateMessageActivity;
import com.obdera.yucaischoolphone.ts.activity.MessageInfoActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
	Context context;
	public List<MessageBen> messages;
	
	public String selected;
	public MessageAdapter(Context context) {
		super();
		this.context = context;
		this.messages = new ArrayList<MessageBen>();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageViewHolder holder = null;
		// An exception anywhere in binding is printed, and the view is returned as far as it was
		// bound.
		try {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.adapter_message, null);
				holder = new MessageViewHolder(convertView);
				convertView.setTag(holder);
			} 
			holder = (MessageViewHolder) convertView.getTag();
			final MessageBen ben = messages.get(position);
			// A recycled row may still have its swipe menu open from the previous notice, so it is
			// closed before binding.
			holder.swipeView.closeMenu();
			if (PageExtra.isTeacher()) {
				holder.readView.setVisibility(View.VISIBLE);
				holder.swipeView.setSwipeEnable(true);
				holder.unreadDot.setVisibility(View.GONE);
				holder.sendButton.setVisibility(View.VISIBLE);
			}else{
				holder.readView.setVisibility(View.GONE);
				holder.swipeView.setSwipeEnable(false);
				holder.sendButton.setVisibility(View.GONE);
				
				// Only non-teachers see the dot, shown unless isRead is exactly "1". An empty or
				// null value also shows it.
				if("1".equals(ben.getIsRead())){
					holder.unreadDot.setVisibility(View.GONE);
				}else{
					holder.unreadDot.setVisibility(View.VISIBLE);
				}
			}
			if("0".equals(ben.getNotice_send())){//0表示未发送 教师端显示 发送
				holder.sendButton.setText("发送");
				holder.sendButton.setTextColor(context.getResources().getColor(R.color.white));
				holder.sendButton.setBackgroundResource(R.drawable.exam_confirmbutton_bg_180);
			}else{
				// Any notice_send other than "0" counts as sent. Resource 0 clears the badge
				// background set for unsent rows.
				holder.sendButton.setText("已发送");
				holder.sendButton.setTextColor(context.getResources().getColor(R.color.common_gb_text_gray));
				holder.sendButton.setBackgroundResource(0);
			}
				
			if (ben.getType_id() == 1){//1表示 通知 否则 督促
				holder.typeView.setText("通知");
				holder.typeView.setBackgroundResource(R.drawable.yellow_bg_corner);
				
			}else{
				holder.typeView.setBackgroundResource(R.drawable.red_bg_corner);
				holder.typeView.setText("督促");
			}
			
			holder.titleView.setText(ben.getNotice_title());
			holder.courseView.setText(ben.getCourseName());
			// Positional arguments fill the read count and then the total. Read 3 of 40 shows
			// "已读：3/40" with the 3 in the accent colour.
			String format = String.format("已读：<font color=\"#F28381\">%1$s</font>/%2$s",ben.getReadNum(),ben.getStudentNum());
			holder.readView.setText(Html.fromHtml(format));
			holder.timeView.setText(ben.getNotice_send_time());
			// Listeners are recreated on each bind and capture the final ben and position, so a
			// recycled row acts on the notice it currently shows.
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteNotice(ben,position);
				}
			});
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (PageExtra.isTeacher()) {
						if("0".equals(ben.getNotice_send())){
							// The editor is opened with pageType "1" plus the course ware id and
							// notice id of the unsent notice.
							Intent intent = new Intent(context,CreateMessageActivity.class);
							intent.putExtra("pageType", "1");
							intent.putExtra("cwareID", ben.getCwareID());
							intent.putExtra("notice_id", ben.getNotice_id());
							context.startActivity(intent);
						}else{
							Intent intent = new Intent(context,MessageInfoActivity.class);
							intent.putExtra("notice_id", ben.getNotice_id());
							intent.putExtra("cwareID",ben.getCwareID());
							context.startActivity(intent);
						}
					}else{
						// The non-teacher path passes only notice_id to the detail page.
						Intent intent = new Intent(context,MessageInfoActivity.class);
						intent.putExtra("notice_id", ben.getNotice_id());
						context.startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	public void addMessages(List<MessageBen> list) {
		// A null or empty page is ignored and triggers no refresh.
		if (list != null && list.size() != 0) {
			this.messages.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Shows a loading dialog and sends the notice id, its send state, a timestamp and a signature
	 * through HttpManager. Both callbacks dismiss the dialog and toast the server or failure
	 * message.
	 */
	public void deleteNotice(final MessageBen bean ,final int postion){
		LoadingDialog.show(context, "删除中。。。");
		String deleteUrl = ApiUrls.deleteNoticeUrl;
		String sTime = DateUtils.format(new Date());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("notice_id", bean.getNotice_id());
	    params.put("notice_send", bean.getNotice_send());
		// 请求签名
		params.put("pkey", SignUtils.sign(PageExtra.getUid()+ HttpManager.platformCode + HttpManager.appVersion+sTime + HttpManager.personalKey +HttpManager.getInstance().getToken()));
		params.put("time", sTime);
		HttpManager.getInstance().getWithUserParams(deleteUrl, params, new HttpCallback(){
			@Override
			public void onFailure(String msg) {
				super.onFailure(msg);
				ToastUtil.show(context, msg);
				LoadingDialog.dismiss(context);
			}
			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				LoadingDialog.dismiss(context);
				JSONObject wrapper = JSON.parseObject(json);
				String msg = wrapper.getString("msg");
				ToastUtil.show(context, msg);
				String code = wrapper.getString("code");
				// Only code "1" removes the row, at the position captured when the row was bound,
				// and refreshes the list. Any other code just shows msg.
				if ("1".equals(code)){
					messages.remove(postion);
					notifyDataSetChanged();
				}
			}
		});
		
	}
	
	public class MessageViewHolder{
		public TextView sendButton;
		public ImageView unreadDot;
		public TextView typeView;
		public TextView titleView;
		public TextView readView;
		public TextView timeView;
		public TextView courseView;
		public LinearLayout itemLayout;
		public TextView deleteView;
		SwipeMenuView swipeView;
		public MessageViewHolder(View view){
			sendButton = (TextView) view.findViewById(R.id.iv_lx);
			unreadDot = (ImageView) view.findViewById(R.id.iv_hd);
			swipeView = (SwipeMenuView) view.findViewById(R.id.swip_event);
			typeView = (TextView) view.findViewById(R.id.tv_lxmc);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			timeView = (TextView) view.findViewById(R.id.tv_sj);
			courseView = (TextView) view.findViewById(R.id.tv_ccmc);
			itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
			deleteView = (TextView) view.findViewById(R.id.tv_delete);
			readView = (TextView) view.findViewById(R.id.tv_read);
		}
	}


}
