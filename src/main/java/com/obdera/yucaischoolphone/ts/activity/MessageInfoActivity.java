/*
 * Shows one notice's details and lets a teacher forward it. initViews reads the notice and
 * courseware ids from the intent, and initListeners binds the views and starts the detail query
 * with that notice id. The query answers through onResult, which fills the title, type line and
 * body and keeps title and body for forwarding. For teachers it also builds one collapsible block
 * per class with read counts and a student grid. Teacher status, from PageExtra.isTeacher(),
 * decides both the extra layout and the forward button.
 */
package com.obdera.yucaischoolphone.ts.activity;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.MessageInfoBen;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.obdera.yucaischoolphone.ts.adapter.MessageInfoAdapter;

import java.util.List;

public class MessageInfoActivity extends BaseUIFragmentActivity implements
		NoticeDetailQuery.NoticeCallback {
	
	/**
	 * Detail query object, created in initListeners; it calls onResult back on this activity.
	 */
	NoticeDetailQuery presenter;
	TextView titleView, timeView, contentView;
	LinearLayout classContainer;
	/**
	 * noticeTitle and noticeContent stay null until a successful onResult, so a forward before
	 * then sends null extras.
	 */
	String noticeId, noticeTitle, noticeContent;
	String cwareId;
	@Override
	protected void afterInit() {

	}

	@Override
	protected View createContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_info_message, null);
	}

	@Override
	protected void initViews() {
		noticeId = getIntent().getStringExtra("notice_id");
		// Kept only to pass on to the forward screen.
		cwareId= getIntent().getStringExtra("cwareID");
		titleBar.setTitle("消息详情");
	}

	@Override
	protected void initListeners() {
		titleView = (TextView) findViewById(R.id.tv_bt);
		timeView = (TextView) findViewById(R.id.tv_sj);
		contentView = (TextView) findViewById(R.id.tv_nr);
		classContainer = (LinearLayout) findViewById(R.id.ll_layout);
		// The views above must be bound before the query starts, because onResult writes into
		// them.
		presenter = new NoticeDetailQuery();
		// Teachers get the class read-status area and a "转发" (forward) button in the title bar;
		// other users get neither.
		if (PageExtra.isTeacher()) {
			findViewById(R.id.ll_tealayout).setVisibility(View.VISIBLE);
			titleBar.getRightView().setVisibility(View.VISIBLE);
			titleBar.getRightView().setText("转发");
			titleBar.getRightView().setTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
		} else {
			findViewById(R.id.ll_tealayout).setVisibility(View.GONE);
			titleBar.getRightView().setVisibility(View.GONE);
		}
		// The loading dialog is dismissed in onResult on every path, including errors.
		LoadingDialog.show(MessageInfoActivity.this, "加载中。。。");
		// Uses noticeId, which initViews reads from the intent.
		presenter.queryNoticeDetail(noticeId, this);
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	protected void onRightClick() {
		super.onRightClick();
		// 转发功能
		Intent intent = new Intent(MessageInfoActivity.this,
				CreateMessageActivity.class);
		// pageType "2" with the stored title and content asks CreateMessageActivity to open
		// prefilled as a forward.
		intent.putExtra("pageType", "2");
		intent.putExtra("cwareID", cwareId);
		intent.putExtra("noticeTitle", noticeTitle);
		intent.putExtra("noticeContent", noticeContent);
		startActivity(intent);
	}

	@Override
	public void onResult(String result, String error) {
		// Checks run in order: a transport error string, a null body, then a server code other
		// than "1", which shows the server's msg. Only a response that passes all three fills the
		// screen.
		LoadingDialog.dismiss(MessageInfoActivity.this);
		if (error != null)
			ToastUtil.show((MessageInfoActivity.this), error);
		else {
			if (result == null) {
				ToastUtil.show((MessageInfoActivity.this), "数据获取失败");
				return;
			}
			com.alibaba.fastjson.JSONObject wrapper = com.alibaba.fastjson.JSON.parseObject(result);
			if (!"1".equals(wrapper.getString("code"))) {
				ToastUtil.show((MessageInfoActivity.this), wrapper.getString("msg"));
				return;
			}
			noticeTitle = wrapper.getString("noticeTitle");
			noticeContent = wrapper.getString("noticeContent");
			titleView.setText(wrapper.getString("noticeTitle"));
			// A type_id of 1 is labelled 通知 (notice); any other value is labelled 督促 (reminder),
			// and the send time follows on the same line.
			if (wrapper.getInteger("type_id").intValue() == 1) {
				timeView.setText("类型：通知  " + wrapper.getString("noticeSendTime"));
			} else {
				timeView.setText("类型：督促  " + wrapper.getString("noticeSendTime"));

			}
			contentView.setText(wrapper.getString("noticeContent"));
			if (PageExtra.isTeacher()) {
				// classList arrives as a JSON string inside the response and is parsed a second
				// time into MessageInfoBen items.
				showClassList(com.alibaba.fastjson.JSON.parseObject(wrapper.getString("classList"), new TypeReference<List<MessageInfoBen>>(){}));
			}
		}

	}
	/**
	 * Appends one inflated view per class to classContainer without clearing it first, so each
	 * call adds to what is already there.
	 */
	public void showClassList(List<MessageInfoBen> mMessageInfoBens){
		for (int i = 0; i < mMessageInfoBens.size(); i++) {
			final MessageInfoBen messageInfoBen = mMessageInfoBens.get(i);
			View view;
			view = View.inflate(this, R.layout.view_bj,null);
			TextView tv_bj = (TextView) view.findViewById(R.id.tv_bj);
			final ImageView tv_qx = (ImageView) view.findViewById(R.id.tv_qx);
			// The label is the class name followed by a coloured read ratio; a class with 12 of 40
			// read shows "name（12/40已读）".
			tv_bj.setText(Html
					.fromHtml(String.format(
							"%1$s<font color= '#21c4ce'>（%2$s/%3$s已读）</font>",
							messageInfoBen.getClassName(),
							messageInfoBen.getReadCnt()+"",
							messageInfoBen.getTotalCnt()+"")));
			GridView gv_list = (GridView) view.findViewById(R.id.gv_list);
			MessageInfoAdapter mMessageInfoAdapter= new MessageInfoAdapter(this, messageInfoBen.getStudentList());
			gv_list.setAdapter(mMessageInfoAdapter);
			classContainer.addView(view);
			final RelativeLayout ll_show = (RelativeLayout) view.findViewById(R.id.ll_show);
			final LinearLayout ll_gv = (LinearLayout) view.findViewById(R.id.ll_gv);
			ll_show.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// ll_gv's tag holds the expand state: "1" means expanded, and any other tag
					// means collapsed. Each tap flips the tag, the grid's visibility and the arrow
					// icon together.
					if ("1".equals(ll_gv.getTag().toString())) {
						tv_qx.setBackgroundResource(R.drawable.list_btn_zhankai_n);
						ll_gv.setTag("0");
						ll_gv.setVisibility(View.GONE);
					} else {
						tv_qx.setBackgroundResource(R.drawable.list_btn_shouqi_n);
						ll_gv.setTag("1");
						ll_gv.setVisibility(View.VISIBLE);
					}

				}
			});
		}
	}

}
