/*
 * Binds a list of FaqTeaObj records to the rows of a list widget, one row layout per item. getView
 * reuses each row's ViewHolder, fills the name, time and title, and picks one of three header
 * styles from the item's fields. It shows or hides the image strip and the audio bar through a
 * single FaqMediaHelper. Taps on a row, its favourite icon, its audio bar and its header are sent
 * to the helper or to the ActionListener. setListener must be called before rows can be tapped.
 */
package com.obdera.yucaischoolphone.faq.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.entity.FaqTeaObj;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;

import java.util.List;

public class FaqTeaAdapter extends BaseAdapter {

	/**
	 * One helper is shared by every row. It splits images and voice out of item content, opens the
	 * photo viewer and plays audio.
	 */
	private FaqMediaHelper helper;
	/**
	 * Must be set before any row is tapped, because the click handlers call it directly.
	 */
	public ActionListener listener;
	private LayoutInflater inflater;
	private List<FaqTeaObj> items;
	private Context context;
	/**
	 * Only the exact value "Y" shows the row arrow. Any other value, including null, hides it.
	 */
	private String showFlag;

	public FaqTeaAdapter(Context context, List<FaqTeaObj> items, String showFlag) {
		this.items = items;
		this.context = context;
		this.showFlag = showFlag;
		helper = new FaqMediaHelper(context);
		// Always null at this point, so the inflater is created exactly once for each adapter.
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
	}

	@Override
	public int getCount() {
		// A null or empty list both give zero rows.
		if (items != null && !items.isEmpty()) {
			return items.size();
		}
		return 0;

	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so an id changes when the list is reordered.
		return position;
	}

	/**
	 * Caches the child views found when a row is first inflated. It is stored as the row's tag and
	 * read back when the widget hands the row in again as convertView.
	 */
	class ViewHolder {
		RelativeLayout topLayout;
		TextView nameView, timeView, titleView, audioTimeView, contentView,
				pointView, pointNameView;
		ImageView audioIcon, collectIcon, arrowIcon, moreIcon;
		RelativeLayout pointLayout, audioLayout;
		MultiImageView imagesView;
		View pointNameContainer;
		private ImageView taskIcon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A null item leaves the row unbound, and convertView is returned exactly as it was passed
		// in.
		final FaqTeaObj item = items.get(position);
		if (item != null) {
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated without a parent, so the layout's root parameters are not applied to
				// the row.
				convertView = inflater.inflate(R.layout.item_faq_faqtea, null);
				holder.topLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_faqtea_rela_top);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.itme_faqtea_name);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.itme_faqtea_time);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.itme_faqtea_title);
				holder.audioTimeView = (TextView) convertView
						.findViewById(R.id.tv_audio_time);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.itme_faqtea_content);
				holder.pointView = (TextView) convertView
						.findViewById(R.id.item_faqtea_point);
				holder.pointNameView = (TextView) convertView
						.findViewById(R.id.item_faqtea_pointname);
				holder.imagesView = (MultiImageView) convertView
						.findViewById(R.id.line_image_layout);
				holder.audioLayout = (RelativeLayout) convertView
						.findViewById(R.id.rela_audio_layout);
				holder.pointLayout = (RelativeLayout) convertView
						.findViewById(R.id.rela_faqitem_point);
				holder.audioIcon = (ImageView) convertView
						.findViewById(R.id.iv_audio);
				holder.collectIcon = (ImageView) convertView
						.findViewById(R.id.item_faqtea_shoucang);
				holder.arrowIcon = (ImageView) convertView
						.findViewById(R.id.itme_faqtea_jinqu);
				holder.moreIcon = (ImageView) convertView
						.findViewById(R.id.point_more_icon);
				holder.taskIcon = (ImageView) convertView
						.findViewById(R.id.iv_task_point);
				holder.pointNameContainer = convertView
						.findViewById(R.id.view_pointname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.nameView.setText(item.getFullname());
			// Drops the last three characters of the creation time. A 19-character value shows
			// only its first 16 characters.
			holder.timeView.setText(item.getCreateTime().substring(0,
					item.getCreateTime().length() - 3));
			holder.titleView.setText(item.getTitle());
			// There are three header cases. A question id with faqFlag 0 gets the question label
			// and no expand control. Otherwise a non-empty point name gets an expandable
			// knowledge-point header. Anything else gets the course label.
			if (!TextUtils.isEmpty(item.getQuestionID())
					&& item.getFaqFlag() == 0) {
				holder.moreIcon.setVisibility(View.GONE);
				holder.pointLayout.setEnabled(false);
				holder.pointView.setText("针对" + item.getBoardName() + "试题");
				holder.pointNameView.setVisibility(View.GONE);
				holder.pointNameContainer.setVisibility(View.GONE);
				holder.moreIcon.setImageResource(R.drawable.list_btn_zhankai_n);
			} else {
				// This branch does not set the visibility of the point-name row. A new or recycled
				// row therefore keeps its current expanded or collapsed state, which only the
				// pointLayout click changes.
				if (!TextUtils.isEmpty(item.getPointName())) {
					holder.moreIcon.setVisibility(View.VISIBLE);
					holder.pointLayout.setEnabled(true);
					holder.pointView.setText("针对" + item.getBoardName()
							+ "知识点");
					holder.pointNameView.setText("知识点："
							+ item.getPointName() + " | "
							+ "提问总量：" + item.getPointNum());
				} else {
					holder.moreIcon.setVisibility(View.GONE);
					holder.pointLayout.setEnabled(false);
					holder.pointView.setText("针对" + item.getBoardName() + "课程");
					holder.pointNameView.setVisibility(View.GONE);
					holder.pointNameContainer.setVisibility(View.GONE);
					holder.moreIcon.setImageResource(R.drawable.list_btn_zhankai_n);
				}
			}

			// INVISIBLE keeps the arrow's space in the layout, so rows line up whether or not the
			// arrow is shown.
			if ("Y".equals(showFlag)) {
				holder.arrowIcon.setVisibility(View.VISIBLE);
			} else {
				holder.arrowIcon.setVisibility(View.INVISIBLE);
			}
			// The task icon appears only when isAnswer is 0. Any other value hides it.
			if (item.getIsAnswer() == 0) {
				holder.taskIcon.setVisibility(View.VISIBLE);
			} else {
				holder.taskIcon.setVisibility(View.GONE);
			}
			// isCollect 0 selects one icon, and any other value selects the other. The same test
			// decides the toggle type below.
			if (item.getIsCollect() == 0) {
				holder.collectIcon
						.setImageResource(R.drawable.faq_quxiaoshoucang);
			} else {
				holder.collectIcon.setImageResource(R.drawable.faq_shoucang);
			}
			final String content = item.getContent();
			// separateImages runs before getImages() is read, so whatever it stores on the item
			// shows up in the image strip for this bind.
			if (FaqMediaHelper.hasImage(content)) {
				helper.separateImages(item);
			}
			final List<String> images = item.getImages();
			// A null or empty image list hides the whole strip.
			if (images != null && images.size() > 0) {
				holder.imagesView.setVisibility(View.VISIBLE);
				holder.imagesView.setList(images);
				holder.imagesView
						.setOnItemClickListener(new MultiImageView.OnItemClickListener() {

							@Override
							public void onItemClick(View view, int position) {
								// This position is the index of the tapped image within the strip,
								// not the row position.
								helper.openPhotoViewer(images, position);
							}
						});
			} else {
				holder.imagesView.setVisibility(View.GONE);
			}

			// extractVoice runs before getArmPath() is read, so the audio bar reflects whatever it
			// stores on the item.
			if (FaqMediaHelper.hasVoice(content)) {
				helper.extractVoice(item);
			}
			String armPath = item.getArmPath();
			// An empty path and the literal text "null" both count as having no audio.
			if (StringUtils.isEmpty(armPath) || "null".equals(armPath)) {
				holder.audioLayout.setVisibility(View.GONE);
			} else {
				holder.audioLayout.setVisibility(View.VISIBLE);
			}
			// The content is read again after the helper calls and rendered as HTML.
			holder.contentView.setText(Html.fromHtml(item.getContent()));
			final ViewHolder itemHolder = holder;
			// All click listeners are attached again on every bind. A recycled row therefore acts
			// on its current item and holder, not on the one it showed before.
			holder.audioLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					helper.playAudioObj(itemHolder.audioIcon, item,
							itemHolder.audioTimeView);
				}
			});
			holder.topLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.onItemClick(item);
				}
			});
			holder.collectIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends type 1 when the item is not collected and type 2 when it is. The click
					// itself changes neither isCollect nor the icon.
					if (item.getIsCollect() == 0) {
						listener.onCollectToggle(item.getFaqID(),
								item.getTopicID(), 1);
					} else {
						listener.onCollectToggle(item.getFaqID(),
								item.getTopicID(), 2);
					}
				}
			});
			holder.pointLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The state is read from the container's visibility. A visible container
					// collapses to the expand icon, and a hidden one expands to the collapse icon.
					if (itemHolder.pointNameContainer.getVisibility() == View.VISIBLE) {
						itemHolder.pointNameView.setVisibility(View.GONE);
						itemHolder.pointNameContainer
								.setVisibility(View.GONE);
						itemHolder.moreIcon
								.setImageResource(R.drawable.list_btn_zhankai_n);
					} else {
						itemHolder.pointNameView.setVisibility(View.VISIBLE);
						itemHolder.pointNameContainer
								.setVisibility(View.VISIBLE);
						itemHolder.moreIcon
								.setImageResource(R.drawable.list_btn_shouqi_n);
					}
				}
			});
		}

		return convertView;
	}

	public interface ActionListener {
		/**
		 * type is 1 when the item was not yet collected and 2 when it was, as sent by the
		 * favourite icon.
		 */
		void onCollectToggle(int faqID, int topicID, int type);

		void onItemClick(FaqTeaObj item);
	}

	/**
	 * Replaces the backing list and redraws the rows. A null list shows zero rows.
	 */
	public void setItems(List<FaqTeaObj> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
}
