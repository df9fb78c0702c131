/*
 * A full-width bottom dialog that shows one resource's details (name, category, media type,
 * creator, date, school) with collect, edit, send and delete actions. In onCreate it fills the
 * details and relabels them when the bank type is "1". It also disables edit and delete depending
 * on fromFlag and on whether the resource has been used. Taps go to a ResourceMenuListener through
 * this dialog's own onClick, which closes the dialog after dispatching.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.entity.ResourceActionQueryBean;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem;

public class ResourceActionDialog extends Dialog implements
		android.view.View.OnClickListener {
	private ResourceMenuListener listener;
	private LinearLayout editLayout;
	private LinearLayout deleteLayout;
	private GsonResourceItem.ResourceListEntity resource;
	private ImageView deleteIcon;
	private ImageView editIcon;
	private TextView editView;
	private TextView deleteView;

	private ResourceActionQueryBean queryBean;
	/**
	 * Read from queryBean once, at construction, and used in onCreate to choose which actions stay
	 * enabled.
	 */
	private String fromFlag;
	private TextView creatorView;
	private TextView resourceNameView;
	private TextView resourceCategoryView;
	private TextView resourceTypeView;
	private TextView createTimeView;
	private TextView timeLabelView;
	private TextView creatorLabelView;
	private TextView typeLabelView;
	private TextView categoryLabelView;
	private TextView nameLabelView;
	private TextView schoolView;


	public interface ResourceMenuListener {
		void onItemSelected(GsonResourceItem.ResourceListEntity resourceInfo);

		void onItemDetails(GsonResourceItem.ResourceListEntity resourceInfo);

		void onEdit(GsonResourceItem.ResourceListEntity resourceInfo);

		void onSend();

		void onCollect(GsonResourceItem.ResourceListEntity resourceInfo);

		void onUncollect(GsonResourceItem.ResourceListEntity resourceInfo);

		void onDelete(GsonResourceItem.ResourceListEntity resourceInfo);
	}

	public void setListener(ResourceMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * Uses the commonDialogStyle theme. The bean and the resource are stored for onCreate, which
	 * builds all the views.
	 */
	public ResourceActionDialog(Context context, ResourceActionQueryBean queryBean,GsonResourceItem.ResourceListEntity resource) {
		super(context, R.style.commonDialogStyle);
		this.fromFlag = queryBean.getFromFlag();
		this.resource = resource;
		this.queryBean = queryBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_resource_action_menu_more);
		Window window = getWindow();
		// Pinned to the bottom at full width, with height fitting its content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setCanceledOnTouchOutside(true);
		setCancelable(true);

		nameLabelView = (TextView) findViewById(R.id.tv_desc_zimc);
		categoryLabelView = (TextView) findViewById(R.id.tv_desc_zylb);
		typeLabelView = (TextView) findViewById(R.id.tv_desc_zylx);
		creatorLabelView = (TextView) findViewById(R.id.tv_desc_cjjs);
		timeLabelView = (TextView) findViewById(R.id.tv_desc_cjsj);

		createTimeView = (TextView)findViewById(R.id.tv_cjsj);
		resourceTypeView = (TextView)findViewById(R.id.tv_zylx);
		resourceCategoryView = (TextView)findViewById(R.id.tv_zylb);
		resourceNameView = (TextView)findViewById(R.id.tv_zimc);
		creatorView = (TextView)findViewById(R.id.tv_cjjs);
		schoolView = (TextView)findViewById(R.id.tv_ssxx);

		if(resource != null){
			createTimeView.setText(resource.getResourceDate());
			resourceNameView.setText(resource.getResourceName());

			// When the resource has no creator name, a fixed default name is shown in its place.
			if (TextUtils.isEmpty(resource.getFullname())){
				creatorView.setText("掌上学堂");
			}else{
				creatorView.setText(resource.getFullname());
			}

			schoolView.setText(resource.getSchoolName());

		}

		LinearLayout collectLayout = (LinearLayout) findViewById(R.id.linear_collect);
		editLayout = (LinearLayout) findViewById(R.id.linear_edit);
		LinearLayout sendLayout = (LinearLayout) findViewById(R.id.linear_send);
		deleteLayout = (LinearLayout) findViewById(R.id.linear_delete);

		TextView collectView = (TextView) findViewById(R.id.tv_collect);
		editView = (TextView) findViewById(R.id.tv_edit);
		deleteView = (TextView) findViewById(R.id.tv_delete);
		TextView sendView = (TextView) findViewById(R.id.tv_send);


		ImageView collectIcon = (ImageView) findViewById(R.id.image_collect);
		deleteIcon = (ImageView) findViewById(R.id.image_delete);
		editIcon = (ImageView) findViewById(R.id.image_edit);
		ImageView sendIcon = (ImageView) findViewById(R.id.image_send);


		collectLayout.setOnClickListener(this);
		editLayout.setOnClickListener(this);
		sendLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);

		// The label is "cancel favorite" when isFavor is "1" and "favorite" otherwise, matching
		// the branch onClick takes.
		collectView.setText("1".equals(resource.getIsFavor()) ? "取消收藏" : "收藏");

		// The collect icon's enabled state follows isFavor, so it is enabled only for a resource
		// that is already a favorite.
		if ("1".equals(resource.getIsFavor())) {
			collectIcon.setEnabled(true);

		} else {
			collectIcon.setEnabled(false);

		}

		// For bank type "1" the edit row is hidden and the labels switch to upload wording.
		// getResourceType and getDetailTypeName are also swapped between the category and type
		// views compared with the else branch.
		if ("1".equals(queryBean.getBankType())) {
			editLayout.setVisibility(View.GONE);
			nameLabelView.setText("资源名称");
			categoryLabelView.setText("资源类别");
			typeLabelView.setText("媒体类型");
			creatorLabelView.setText("上传教师");
			timeLabelView.setText("上传时间 ");
			resourceCategoryView.setText(resource.getResourceType());
			resourceTypeView.setText(resource.getDetailTypeName());
		}else{
			resourceTypeView.setText(resource.getResourceType());
			resourceCategoryView.setText(resource.getDetailTypeName());
		}

		// Flags "1" and "4" always disable edit and delete. Any other flag, or an unlisted one,
		// leaves both enabled.
		switch (fromFlag) {
		case "1":
			disableEditActions();
			break;
		case "4":
			disableEditActions();

			break;
		case "2":
			// For flag "2", edit and delete are disabled once the resource has a use count other
			// than empty or "0".
			if(!TextUtils.isEmpty(resource.getUseCnt()) && !"0".equals(resource.getUseCnt())){
				disableEditActions();
			}

			break;
		case "3":
			// For flag "3", resource type "1" is always locked; any other type is locked only when
			// its use count is non-empty and not "0".
			if("1".equals(resource.getResourceTypeID())){
				disableEditActions();

			}else{
				if(!TextUtils.isEmpty(resource.getUseCnt()) && !"0".equals(resource.getUseCnt())){
					disableEditActions();
				}
			}

			break;

		}
	}

	/**
	 * Disables the layouts, icons and labels of both delete and edit. A disabled layout does not
	 * run its click listener, so onClick never receives those taps.
	 */
	private void disableEditActions() {
		deleteIcon.setEnabled(false);
		deleteView.setEnabled(false);
		deleteLayout.setEnabled(false);

		editLayout.setEnabled(false);
		editIcon.setEnabled(false);
		editView.setEnabled(false);
		
	}

	@Override
	public void onClick(View v) {
		// Without a listener the tap does nothing and the dialog stays open.
		if (listener != null) {
			switch (v.getId()) {
			case R.id.linear_collect:
				if (!"1".equals(resource.getIsFavor())) {
					listener.onCollect(resource);
				} else {
					listener.onUncollect(resource);
				}
				break;
			case R.id.linear_edit:
				listener.onEdit(resource);
				break;
			case R.id.linear_send:
				listener.onSend();
				break;
			case R.id.linear_delete:
				listener.onDelete(resource);
				break;
			}
			// The dialog closes after any dispatched action, including an uncollect.
			dismiss();
		}
	}
}
