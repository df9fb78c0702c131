/*
 * Binds a mixed list of chapter headers and course videos to download rows, showing each video's
 * learned percentage, its size and a circular download indicator. For each video row, getView
 * builds a (cwareId, videoId) key. It checks that key against the shared DownloadManager's task
 * list and against the task returned by DownloadManagers.getInstance(). The result chooses between
 * live progress, queued progress, a paused look, a status label or a plain download button. Taps
 * on the progress area or the more button are passed, with the row's VideoInfo, to an optional
 * VideoActionListener.
 */
package com.obdera.yucaischoolphone.course.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.download.down.DownloadIndex;
import com.obdera.download.down.DownloadManager;
import com.obdera.download.down.DownloadManagers;
import com.obdera.download.down.DownloadTask;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.entity.VideoChapter;
import com.obdera.yucaischoolphone.course.entity.VideoInfo;
import com.obdera.yucaischoolphone.course.utils.CircleProgress;

import java.util.ArrayList;

/**
 * 课程下载列表的 base adapter
 */

public class CourseDownloadAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Raw list holding VideoChapter and VideoInfo objects in display order; getView treats
	 * anything that is not a VideoChapter as a VideoInfo, so any other element type fails with a
	 * ClassCastException.
	 */
	private ArrayList items;
	/**
	 * Consulted on every bind, and only its getTasks() membership decides whether a video is shown
	 * as queued or downloading.
	 */
	private DownloadManager downloadManager;
	private Activity activity;
	protected VideoActionListener listener;

	public CourseDownloadAdapter(Activity activity, ArrayList items,
			DownloadManager downloadManager) {
		this.inflater = activity.getLayoutInflater();
		this.downloadManager = downloadManager;
		this.items = items;
		this.activity = activity;
	}

	/**
	 * Replaces the list reference and redraws every row.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		// An index past the end gives null instead of throwing.
		return i < items.size() ? items.get(i) : null;
	}

	@Override
	public long getItemId(int i) {
		return i < items.size() ? i : 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {
		DownloadItemHolder itemHolder;
		// A new row inflates the layout once and caches its child views in a holder stored as the
		// view tag; recycled rows read that holder back.
		if (convertView == null) {
			itemHolder = new DownloadItemHolder();
			convertView = inflater.inflate(R.layout.course_download_video_item,
					null);
			itemHolder.videoNameTextView = (TextView) convertView
					.findViewById(R.id.videoNameTextView);
			itemHolder.downloadStatusTextView = (TextView) convertView
					.findViewById(R.id.videoDownloadStatusTextView);
			itemHolder.chapterNameTextView = (TextView) convertView
					.findViewById(R.id.chapterNameTextView);
			itemHolder.videoLengthTextView = (TextView) convertView
					.findViewById(R.id.videoLengthTextView);
			itemHolder.videoLeftImageView = (ImageView) convertView
					.findViewById(R.id.videoLeftImageView);
			itemHolder.moreButton = (ImageView) convertView
					.findViewById(R.id.item_more_btn);
			itemHolder.chapterLayout = (LinearLayout) convertView
					.findViewById(R.id.chapterLayout);
			itemHolder.videoLayout = (LinearLayout) convertView
					.findViewById(R.id.videoLayout);

			itemHolder.progressView = (CircleProgress) convertView
					.findViewById(R.id.download_progress);
			itemHolder.progressLayout = (RelativeLayout) convertView
					.findViewById(R.id.progressLayout);

			itemHolder.downloadProgressTextView = (TextView) convertView
					.findViewById(R.id.downloadProgressTextView);

			convertView.setTag(itemHolder);
		} else {
			itemHolder = (DownloadItemHolder) convertView.getTag();
		}

		// With no items, the inflated or recycled view is returned as it is, without binding.
		if (items == null || items.isEmpty() || items.size() < i) {
			return convertView;
		}

		Object infoObject = items.get(i);
		// Chapter rows show only the chapter layout; the title is dark when getOpenStart() is "1"
		// and grey for any other value, including null.
		if (infoObject instanceof VideoChapter) { // 章节
			final VideoChapter chapter = (VideoChapter) infoObject;
			itemHolder.chapterLayout.setVisibility(View.VISIBLE);
			itemHolder.videoLayout.setVisibility(View.GONE);
			itemHolder.chapterNameTextView.setText(chapter.getChapterName());
			if ("1".equals(chapter.getOpenStart())) {
				itemHolder.chapterNameTextView.setTextColor(0xff222222);
			} else {
				itemHolder.chapterNameTextView.setTextColor(0xffb0b0b0);
			}
		} else {
			final VideoInfo videoInfo = (VideoInfo) infoObject;
			itemHolder.chapterLayout.setVisibility(View.GONE);
			itemHolder.videoLayout.setVisibility(View.VISIBLE);
			itemHolder.videoNameTextView.setText(videoInfo.getVideoName());
			// The size is shown in tenths: 5,767,168 gives 57,671,680 / 1,048,576 = 55 by integer
			// division, then 55 / 10.0 = 5.5, shown as "5.5M". Media type 0 gets the first tag and
			// any other value the second; a size of 0 or less shows only the learned percentage.
			if (videoInfo.getFileSize() > 0) {
				if (videoInfo.getMediaType() == 0) {
					itemHolder.videoLengthTextView.setText("已学"
							+ videoInfo.getLearnProgress() + "% 　"
							+ "[视频]"
							+ (Math.round(videoInfo.getFileSize() * 10L
									/ (1024 * 1024)) / 10.0) + "M");
				} else {
					itemHolder.videoLengthTextView.setText("已学"
							+ videoInfo.getLearnProgress() + "% 　"
							+ "[音频]"
							+ (Math.round(videoInfo.getFileSize() * 10L
									/ (1024 * 1024)) / 10.0) + "M");
				}
			} else {
				itemHolder.videoLengthTextView.setText("已学"
						+ videoInfo.getLearnProgress() + "%");
			}

			// These defaults are reset on every bind because a recycled row may still carry the
			// hidden progress area or the visible status text from the status-1 branch below.
			itemHolder.progressLayout.setVisibility(View.VISIBLE);
			itemHolder.progressView
					.setBackgroundResource(R.drawable.course_btn_downloading);
			itemHolder.downloadStatusTextView.setVisibility(View.GONE);
			DownloadTask downloadTask = DownloadManagers.getInstance();
			// Rows match downloads by (cwareId, videoId), as the download manager keys them.
			DownloadIndex downKey = new DownloadIndex(videoInfo.getCwareId(),
					videoInfo.getVideoId());
			if (downloadManager.getTasks().contains(downKey)) {
				itemHolder.downloadProgressTextView
						.setVisibility(View.VISIBLE);
				itemHolder.downloadProgressTextView.setBackgroundResource(0);
				itemHolder.progressView
						.setBackgroundResource(R.drawable.course_btn_downloading);
				// Only the task whose key equals this row's key uses the cached percentage,
				// falling back to the size-based percentage when getCachedPercent() is 0.
				if (downloadTask != null
						&& downloadTask.getKey().equals(downKey)) {
					if (videoInfo.getDownloadedSize() > 0) {
						int per = videoInfo.getCachedPercent();
						if (per == 0) {
							per = this.getProgressPercent(videoInfo);
						}
						itemHolder.progressView.setMainProgress(per);
						itemHolder.progressView.setSubProgress(per);
						itemHolder.downloadProgressTextView
								.setText(per + "%");
					} else {
						itemHolder.progressView.setMainProgress(0);
						itemHolder.progressView.setSubProgress(0);
						itemHolder.downloadProgressTextView
								.setText("0%");
					}
				} else {
					// 非下载的单元
					if (videoInfo.getDownloadedSize() > 0) {
						// Other queued videos show the percentage computed from their downloaded
						// and total sizes.
						itemHolder.progressView
								.setMainProgress(this.getProgressPercent(videoInfo));
						itemHolder.progressView
								.setSubProgress(this.getProgressPercent(videoInfo));
						itemHolder.downloadProgressTextView
								.setText(this.getProgressPercent(videoInfo) + "%");
					} else {
						itemHolder.progressView.setMainProgress(0);
						itemHolder.progressView.setSubProgress(0);
						itemHolder.downloadProgressTextView.setText("0%");
					}
				}
			} else {
				itemHolder.downloadProgressTextView.setVisibility(View.GONE);
				itemHolder.progressView
						.setBackgroundResource(R.drawable.course_btn_download);
				// Outside the queue, the download status picks the look. Status 0 shows an empty
				// ring. Status 1 hides the ring and shows the status text. Status 4 shows the
				// pause image over the ring with the size-based percentage. Any other value keeps
				// the download button with whatever progress the ring last held.
				if (videoInfo.getDownloadStatus() == 0) {
					itemHolder.progressView.setMainProgress(0);
					itemHolder.progressView.setSubProgress(0);
					itemHolder.downloadProgressTextView.setText("0%");
				} else if (videoInfo.getDownloadStatus() == 1) {
					itemHolder.progressLayout.setVisibility(View.GONE);
					itemHolder.downloadStatusTextView
							.setVisibility(View.VISIBLE);
				} else if (videoInfo.getDownloadStatus() == 4) {
					itemHolder.progressView
							.setBackgroundResource(R.drawable.course_btn_downloading);
					itemHolder.downloadProgressTextView
							.setVisibility(View.VISIBLE);
					itemHolder.downloadProgressTextView.setText("");
					itemHolder.downloadProgressTextView
							.setBackgroundResource(R.drawable.course_btn_download_pause_img);
					if (videoInfo.getDownloadedSize() > 0) {
						itemHolder.progressView
								.setMainProgress(this.getProgressPercent(videoInfo));
						itemHolder.progressView
								.setSubProgress(this.getProgressPercent(videoInfo));
					} else {
						itemHolder.progressView.setMainProgress(0);
						itemHolder.progressView.setSubProgress(0);
					}
				}
			}

			// The last played video is tinted with the common green color and uses the highlighted
			// icon; other videos get dark name text, grey length text and the normal icon.
			if (videoInfo.getLastPlay()) {
				itemHolder.videoNameTextView.setTextColor(activity
						.getResources().getColor(R.color.common_gb_green));
				itemHolder.videoLengthTextView.setTextColor(activity
						.getResources().getColor(R.color.common_gb_green));
				itemHolder.videoLeftImageView
						.setImageResource(R.drawable.course_video_icon_highlight);
			} else {
				itemHolder.videoNameTextView.setTextColor(0xff222222);
				itemHolder.videoLengthTextView.setTextColor(Color.GRAY);
				itemHolder.videoLeftImageView
						.setImageResource(R.drawable.course_video_icon_normal);
			}
			// 视频索引大于0，或试卷ID非空且不为"0"时显示更多按钮
			if (videoInfo.getVideoIndex() > 0
					|| (!TextUtils.isEmpty(videoInfo.getPaperViewId())
							&& !"".equals(videoInfo.getPaperViewId()) && !"0"
								.equals(videoInfo.getPaperViewId()))) {
				itemHolder.moreButton.setVisibility(View.VISIBLE);
			} else {
				itemHolder.moreButton.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind so that each closure captures this row's
			// VideoInfo rather than that of the row the view was first built for.
			itemHolder.progressLayout
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (listener != null) {
								listener.onItemClick(videoInfo);
							}
						}
					});

			itemHolder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (listener != null) {
						listener.onMoreClick(videoInfo);
					}
				}
			});

		}

		return convertView;
	}

	/**
	 * Divides the downloaded size by one hundredth of the file size using integer division:
	 * 2,500,000 of 5,000,000 gives 2,500,000 / 50,000 = 50. The guard skips sizes under 100, whose
	 * hundredth is 0, so the divisor is never zero there and the result stays 0.
	 */
	private int getProgressPercent(VideoInfo videoInfo) {
		int per = 0;
		try {
			if (videoInfo.getFileSize() > 0
					&& (videoInfo.getFileSize() / 100) != 0) {
				per = (videoInfo.getDownloadedSize() / (videoInfo.getFileSize() / 100));
			}
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}
		return per;
	}

	/**
	 * Caches one row's child views so that rebinding a recycled row needs no further lookups.
	 */
	public class DownloadItemHolder {
		public TextView downloadProgressTextView;
		public RelativeLayout progressLayout;
		public CircleProgress progressView;
		public TextView videoNameTextView;
		public TextView chapterNameTextView;
		public TextView videoLengthTextView;
		public TextView downloadStatusTextView;
		public ImageView videoLeftImageView;
		public LinearLayout chapterLayout;
		public LinearLayout videoLayout;
		public ImageView moreButton;

	}

	/**
	 * Receives taps from video rows only; both callbacks get the VideoInfo bound when the row was
	 * last drawn.
	 */
	public interface VideoActionListener {

		/**
		 * 点击下载进度区域时触发
		 */
		void onItemClick(VideoInfo videoInfo);

		/**
		 * 点击后侧图标时触发
		 */
		void onMoreClick(VideoInfo videoInfo);
	}

	/**
	 * With no listener set, clicks on the progress area and the more button do nothing.
	 */
	public void setListener(VideoActionListener listener) {
		this.listener = listener;
	}
}
