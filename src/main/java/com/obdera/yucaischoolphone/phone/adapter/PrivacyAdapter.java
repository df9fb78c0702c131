/*
 * Lists privacy permission entries in a RecyclerView; each row shows the permission name and two
 * fixed link texts. Rows come only from setData, which copies the given entries into the adapter's
 * own list. Tapping the rule text opens a page in X5WebActivity, and tapping the state text opens
 * the app's settings through PermissionDialogs.
 */
package com.obdera.yucaischoolphone.phone.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.lib.common.util.CollectionUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.permison.PermissionDialogs;
import com.obdera.yucaischoolphone.phone.entity.PrivacyBean;
import com.obdera.yucaischoolphone.prepare.ui.X5WebActivity;

import java.util.ArrayList;

public class PrivacyAdapter extends RecyclerView.Adapter{

	private ArrayList<PrivacyBean> privacyList;
	private Activity activity;
	
	public PrivacyAdapter(Activity activity) {
		super();
		this.activity = activity;
		// Starts empty, so getItemCount is zero until setData supplies rows.
		privacyList = new ArrayList<PrivacyBean>();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((PrivacyHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	public PrivacyHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_privacy_item, parent, false);
		return new PrivacyHolder(view);
	}
	
	/**
	 * A null entry leaves the row as it was last bound, which on a recycled holder means the
	 * previous item's texts and listeners. The listeners are rebuilt on every bind and capture
	 * only the activity, so every row opens the same page and the same settings screen.
	 */
	public void bindHolder(PrivacyHolder holder, final int position) {
		final PrivacyBean permissionBean = privacyList.get(position);
		if (permissionBean != null) {
			holder.allowMsgText.setText(permissionBean.getPrivacyName());
			holder.stateText.setText(activity.getResources().getString(R.string.setting_permission_goto));
			holder.ruleText.setText(activity.getResources().getString(R.string.setting_permission_detail));
			
			holder.ruleText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, X5WebActivity.class);
					// The page address is passed to X5WebActivity under the extra key filepath.
					intent.putExtra("filepath", "http://docs.example/mobile/agreement/authority.shtm");
					activity.startActivity(intent);
				}
			});
			holder.stateText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PermissionDialogs.openAppSettings(activity);
				}
			});
		}

	}

	class PrivacyHolder extends RecyclerView.ViewHolder {
		TextView allowMsgText, stateText, ruleText;

		public PrivacyHolder(View itemView) {
			super(itemView);
			allowMsgText = (TextView) itemView.findViewById(R.id.tv_allow_msg);
			stateText = (TextView) itemView.findViewById(R.id.tv_state);
			ruleText = (TextView) itemView.findViewById(R.id.tv_rule);
		}

	}



	@Override
	public int getItemCount() {
		return CollectionUtils.size(privacyList);
	}

	/**
	 * A list that CollectionUtils reports as empty is ignored and the current rows stay. Otherwise
	 * the old rows are replaced with the given references, and the view is told to redraw.
	 */
	public void setData(ArrayList<PrivacyBean> privacy) {
		if (!CollectionUtils.isEmpty(privacy)) {
			privacyList.clear();
			privacyList.addAll(privacy);
			notifyDataSetChanged();
		}
	}
}
