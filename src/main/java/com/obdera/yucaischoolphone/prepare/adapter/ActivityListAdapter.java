/*
 * Binds lesson activity entries to swipeable list rows, picking the icon, the visible detail
 * fields and the coin label from each entry's detail type and whether the current user is a
 * teacher. setActivities and a successful delete both resize the ListView handed to setListView
 * and then notify observers, so the host sets that ListView before either can happen. A row tap is
 * forwarded to the registered OnActivityItemClickListener. The delete button opens a
 * ConfirmDialog, then asks DetailSubmitter to change the entry's detail type, and drops the entry
 * locally only when the server reply's code is "1".
 */
package com.obdera.yucaischoolphone.prepare.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.golessons.util.TimeUtils;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonLesson;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.ConfirmDialog;
import com.obdera.yucaischoolphone.prepare.view.SwipeMenuView;
import com.obdera.yucaischoolphone.teacher.activity.DetailSubmitter;

import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends BaseAdapter{
	/**
	 * Rows read from this list; setActivities stores the caller's list itself, and a successful
	 * delete removes from that same list.
	 */
	List<GsonLesson.ActivityListEntity> activities = new ArrayList<GsonLesson.ActivityListEntity>();
	Context context;
	LayoutInflater inflater;
	ListView listView;
	DetailSubmitter activityApi;
	/**
	 * Prepare id sent with delete requests; if it is empty when a delete is confirmed it is filled
	 * from the stored preference and kept for later deletes.
	 */
	public String prepareId;
	private OnActivityItemClickListener onItemClickListener;
    public int mode ;

	public static class ActivityViewHolder {
		TextView deleteView, name, time, number, status, coins;
		ImageView icon;
		ImageView statusIcon, timeIcon, accessoryView;
		SwipeMenuView swipeView;
		LinearLayout itemLayout;
	}

	/**
	 * Starts with an empty list and creates the DetailSubmitter used by delete confirmations, so
	 * rows appear only once setActivities is called.
	 */
	public ActivityListAdapter(Context context, List<GsonLesson.ActivityListEntity> activities, int mode){
		this.context = context;
		this.activities = new ArrayList<GsonLesson.ActivityListEntity>();
        this.mode = mode;
		inflater = LayoutInflater.from(context);
		initialize();
		activityApi = new DetailSubmitter();
	}

	private void initialize(){
	}

	/**
	 * Replaces the list, recomputes the height of the ListView given to setListView, then notifies
	 * observers so visible rows rebind.
	 */
	public void setActivities(List<GsonLesson.ActivityListEntity> activities){
		this.activities = activities;
        ResourceHelper.setListViewHeightBasedOnChildren(listView);
		notifyDataSetChanged();
	}
	
	public void setListView(ListView listView){
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	/**
	 * Both getItem and getItemId return the position, so the entry itself reaches callers through
	 * the click listener.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled convertView brings its holder back from the view tag, so every visibility, text
	 * and listener below is set again for each entry; otherwise a reused row would keep the
	 * previous entry's state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ActivityViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_layout_lessons_list, null);
			holder = new ActivityViewHolder();
			holder.deleteView = (TextView) convertView.findViewById(R.id.delete);
			holder.name = (TextView) convertView.findViewById(R.id.action_name);
			holder.time = (TextView) convertView.findViewById(R.id.action_time);
			holder.number = (TextView) convertView.findViewById(R.id.action_number);
			holder.status = (TextView) convertView.findViewById(R.id.action_status);
			holder.timeIcon = (ImageView) convertView.findViewById(R.id.ic_action_time);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.ic_action_status);
			holder.icon = (ImageView) convertView.findViewById(R.id.action_icon);
			holder.coins = (TextView) convertView.findViewById(R.id.tv_coins_num);
            holder.accessoryView=(ImageView)convertView.findViewById(R.id.iv_accessory_img);
            holder.itemLayout=(LinearLayout)convertView.findViewById(R.id.ll_item);
            holder.swipeView=(SwipeMenuView)convertView.findViewById(R.id.swip_event);
			convertView.setTag(holder);
		}else{
			holder = (ActivityViewHolder) convertView.getTag();
		}
		final GsonLesson.ActivityListEntity activity = activities.get(position);
		// Only teachers can swipe a row open to reach the delete button.
		if(PageExtra.isTeacher()){
			holder.swipeView.setSwipeEnable(true);
		}else{
			holder.swipeView.setSwipeEnable(false);
		}
		if(activity != null){
            // Detail type "2" takes its icon from the activity type; any other detail type takes
            // it from the resource type id.
            if("2".equals(activity.getDetailType())){
                holder.icon.setImageResource(TimeUtils.getTypeIcon(activity.getType()));
            }else{
                holder.icon.setImageResource(TimeUtils.getListIcon(activity.getRsc_type_id()));
            }
            // The accessory marker shows only when the value is exactly "1"; a value StringUtils
            // treats as null, or any other value, hides it.
            if(StringUtils.isNotNull(activity.getAccessory())){
                if("1".equals(activity.getAccessory())){
                    holder.accessoryView.setVisibility(View.VISIBLE);
                }else{
                    holder.accessoryView.setVisibility(View.GONE);
                }
            }else{
                holder.accessoryView.setVisibility(View.GONE);
            }

			// With type name "X" and theme "Y" the row reads "[X]Y"; an empty type name shows the
			// theme alone.
			if (TextUtils.isEmpty(activity.getTypeName())) {
				holder.name.setText(activity.getTheme());
			} else {
				holder.name.setText("["+activity.getTypeName()+"]" + activity.getTheme());
			}

			if("2".equals(activity.getDetailType())){
				// The time limit is shown as minutes followed by an apostrophe, so 5 is displayed
				// as 5'.
				holder.time.setText(activity.getLimitMinute()+"'");
				holder.number.setText(activity.getJoinNum()+"人参与");
				holder.status.setText(TimeUtils.getStatusText(activity.getCurState()));
                holder.status.setVisibility(View.VISIBLE);
                holder.number.setVisibility(View.VISIBLE);
                holder.time.setVisibility(View.VISIBLE);
                holder.timeIcon.setVisibility(View.VISIBLE);
                holder.statusIcon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(TimeUtils.getTypeIcon(activity.getType()));
				holder.statusIcon.setImageResource(TimeUtils.getStatusIcon(activity.getCurState()));
				if(!PageExtra.isTeacher()){
					if("1".equals(activity.getDetailType())){
						holder.coins.setVisibility(View.GONE);
					}else{
						holder.coins.setVisibility(View.VISIBLE);
						// An empty coin count is written back into the entry as "0" before the
						// label is built, so the entry itself changes.
						if(TextUtils.isEmpty(activity.getGetCoins())){
							activity.setGetCoins("0");
						}
						holder.coins.setText("已获得"+activity.getGetCoins()+"金豆");
					}
				}else{					
					holder.coins.setVisibility(View.GONE);
				}
			}else{
				holder.status.setVisibility(View.GONE);
				holder.number.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
                holder.timeIcon.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
                holder.coins.setVisibility(View.GONE);
				holder.icon.setImageResource(TimeUtils.getListIcon(activity.getRsc_type_id()));
			}
			// This default is stored after the count text was already set above, so it only
			// affects the next bind of this entry.
			if(TextUtils.isEmpty(activity.getJoinNum())){
				activity.setJoinNum("0");
			}
			
			// Listeners are replaced on every bind so a recycled row reports the entry and
			// position it now shows.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onItemClickListener.onItemClick(activity, position);
				}
			});
			holder.deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The dialog stays open until a delete succeeds; a failed request or a non-"1"
					// code only shows a toast.
					final ConfirmDialog dialog = new ConfirmDialog(context,ConfirmDialog.CONTENT,1);
					dialog.show();
					dialog.confirmButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// If neither the field nor the stored preference has a prepare id,
							// confirming does nothing.
							if(TextUtils.isEmpty(prepareId)){
								prepareId = AppPreferences.getInstance().readString("xjbk_prepareID", null);
							}

							if(!TextUtils.isEmpty(prepareId)){
								activityApi.changeDetailTypeWithCallback(activity.getDetailID(), activity.getDetailType(), prepareId,activity.getType(),new DetailSubmitter.ResultCallback() {
									@Override
									public void onResult(String result, String error) {
										// A null result means the request failed and the error
										// text is shown; otherwise the reply's msg is always
										// shown, and the entry is removed only when code is "1".
										if(null == result) {
											ToastUtil.show(context,error);
										}else {
											JSONObject resultObj = JSONObject.parseObject(result);
											ToastUtil.show(context, resultObj.getString("msg"));
											if("1".equals(resultObj.getString("code"))){
												// remove(Object) drops the first element equal to
												// this entry, then the list height is recomputed
												// before observers are notified.
												activities.remove(activity);
                                                ResourceHelper.setListViewHeightBasedOnChildren(listView);
												notifyDataSetChanged();
												dialog.dismiss();
											}
										}
									}
								});
							}
						}
					});
				}
			});
			// Giving the icon a listener makes it clickable, so taps on the icon are taken there
			// and do not fire the row click.
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

				}
			});
        }
		return convertView;
	}
	
	public void setOnItemClickListener(OnActivityItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Receives the tapped entry and the row position it was bound at.
	 */
	public static interface OnActivityItemClickListener{
		public void onItemClick(GsonLesson.ActivityListEntity activity, int position);
	}
}
