/*
 * Renders the player screen's list of chapter titles and videos, tinting the video at
 * selectedPosition with the highlight color. setSelectedPosition stores the index and redraws the
 * list; the index is compared with raw adapter positions, chapter rows included. Chapter rows show
 * only the title layout and video rows only the content layout, and each bind sets both
 * visibilities so that recycled views switch correctly.
 */
package com.obdera.yucaischoolphone.course.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.entity.VideoChapter;
import com.obdera.yucaischoolphone.course.entity.VideoInfo;

import java.util.List;

/**
 * 用于视频播放页面的课程视频列表
 */
public class PlayerVideoListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so no video starts highlighted.
	 */
	private int selectedPosition = -1;
	private int highlightTextColor;
	private int normalTextColor;
	private List videos;

	public PlayerVideoListAdapter(Activity activity, List videos) {
		this.videos = videos;
		this.inflater = activity.getLayoutInflater();

		// Both colors are resolved once here and reused on every bind.
		this.normalTextColor = activity.getResources().getColor(R.color.black);
		this.highlightTextColor = activity.getResources().getColor(
				R.color.main_videolist_last);
	}

	// 设置选中项
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (videos == null) ? 0 : videos.size();
	}

	@Override
	public Object getItem(int i) {
		return i < videos.size() ? videos.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i < videos.size() ? i : 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {
		VideoListViewHolder holder = null;
		if (convertView == null) {
			holder = new VideoListViewHolder();

			convertView = inflater.inflate(
					com.obdera.yucaischoolphone.R.layout.player_videolist_item,
					null);
			holder.videoNameView = (TextView) convertView
					.findViewById(R.id.videoname);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.titleName);
			holder.titleLayout = (LinearLayout) convertView
					.findViewById(R.id.title_layout);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.content_layout);

			convertView.setTag(holder);
		}
		// Reads the holder from the tag for both new and recycled views.
		if (convertView.getTag() instanceof VideoListViewHolder) {
			holder = (VideoListViewHolder) convertView.getTag();
		}
		Object infoObject = videos.get(i);
		if (infoObject instanceof VideoChapter) {
			final VideoChapter chapter = (VideoChapter) infoObject;
			holder.titleView.setText(chapter.getChapterName());
			// Chapter titles always use the normal color and never take the highlight.
			holder.titleView.setTextColor(normalTextColor);
			holder.contentLayout.setVisibility(View.GONE);
			holder.titleLayout.setVisibility(View.VISIBLE);
		} else {
			final VideoInfo videoInfo = (VideoInfo) infoObject;
			holder.titleLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.videoNameView.setText(videoInfo.getVideoName());

			// The video at the selected index is highlighted and every other video is reset to
			// normal, which clears a highlight left on a recycled view.
			if (i == selectedPosition) {
				holder.videoNameView.setTextColor(highlightTextColor);
			} else {
				holder.videoNameView.setTextColor(normalTextColor);
			}
		}

		return convertView;
	}

	/**
	 * Holds the child views of one row, stored as the row's tag.
	 */
	final class VideoListViewHolder {
		public TextView videoNameView;
		public TextView titleView;
		public LinearLayout titleLayout;
		public LinearLayout contentLayout;
	}
}
