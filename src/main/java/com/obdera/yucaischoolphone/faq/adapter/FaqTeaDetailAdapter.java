/*
 * Binds the FAQ entries of one FaqItemBean into BaseQuickAdapter rows. Each row shows the ask
 * time, the asker's name, a label for what the question targets, a point name that can be toggled,
 * a collect icon, and the ask text with its images and audio; when there is an answer it also
 * shows the reply with its own time, images and text. A shared FaqMediaHelper splits images and
 * voice out of the content, opens the photo viewer and plays audio. Collect taps are reported
 * through OnCollectListener, which must be set before any tap, and the point toggle is kept on the
 * item so it survives rebinding.
 */
package com.obdera.yucaischoolphone.faq.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.golessons.view.EmptyView;
import com.obdera.yucaischoolphone.second.module.FaqItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FaqTeaDetailAdapter extends BaseQuickAdapter<FaqItemBean.FaqListBean, BaseViewHolder> {
	private FaqMediaHelper helper;
	public OnCollectListener listener;
	private FaqItemBean faqItem;

	/**
	 * Rows come from faqItem.getFaqList(); the EmptyView with its no-data text is what the base
	 * adapter shows when that list is empty.
	 */
	public FaqTeaDetailAdapter(FaqItemBean faqItem, final Context context) {
		super(R.layout.item_faqtea_detail, faqItem.getFaqList());
		this.faqItem = faqItem;
		helper = new FaqMediaHelper(context);
		EmptyView emptyView = new EmptyView(context);
		emptyView.setNoDataDesc("暂无答疑记录");
		setEmptyView(emptyView);
	}

	@Override
	protected void convert(BaseViewHolder helper, FaqItemBean.FaqListBean item) {
		convertItem(helper, item);
	}

	protected void convertItem(final BaseViewHolder holder, final FaqItemBean.FaqListBean item) {
		// Drops the last three characters of the creation time, so a 19-character time becomes 16;
		// the time must be non-null and at least three characters long, or this throws.
		holder.setText(R.id.ask_time, item.getCreateTime().substring(0, item.getCreateTime().length() - 3));

		// Only set when the full name passes the check. Otherwise the view is cleared.
		if (StringUtils.isNotNull(item.getFullname())) {
			holder.setText(R.id.item_fullname, item.getFullname());
		} else {
			holder.setText(R.id.item_fullname, "");
		}

		View view = holder.getView(R.id.faq_detail_ask);
		// The point name follows the flag stored on the item on every bind. The click handler
		// below toggles it.
		holder.setVisible(R.id.item_faqteadetail_pointname , item.getPointID() != 0 && item.isShowPoint());
		// The checks run in order: a question ID above zero with faqFlag 0 gives 试题 even when a
		// point is set; otherwise a positive point ID gives 知识点 with the point icon and name;
		// anything else gives 课程. For example, questionID 5, faqFlag 1 and pointID 3 take the 知识点
		// branch.
		if (item.getQuestionID() > 0 && item.getFaqFlag() == 0) {
			holder.setText(R.id.ask_desc, "针对" + item.getBoardName() + "试题");
			holder.setVisible(R.id.point_faqteadetail_icon , false);
		} else if (item.getPointID() > 0) {
			holder.setText(R.id.ask_desc, "针对" + item.getBoardName() + "知识点" );
			holder.setVisible(R.id.point_faqteadetail_icon , true);
			holder.setText(R.id.item_faqteadetail_pointname,"知识点："+ item.getPointName());
		} else {
			holder.setText(R.id.ask_desc, "针对" + item.getBoardName() + "课程");
			holder.setVisible(R.id.point_faqteadetail_icon , false);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Taps on items with pointID 0 do nothing; the view is updated at once, so the
				// change shows without a rebind.
				if(item.getPointID()!=0) {
					item.setShowPoint(item.isShowPoint()?false:true);
					holder.setVisible(R.id.item_faqteadetail_pointname,item.isShowPoint());
				}

			}
		});

		// isCollect 0 shows the not-collected icon; any other value counts as collected.
		if (item.getIsCollect() == 0) {
			holder.setImageResource(R.id.item_faqteadetail_shoucang, R.drawable.faq_quxiaoshoucang);
		} else {
			holder.setImageResource(R.id.item_faqteadetail_shoucang, R.drawable.faq_shoucang);
		}

		holder.setOnClickListener(R.id.item_faqteadetail_shoucang, new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Sends 1 to collect an uncollected entry and 2 to uncollect it. The icon does not
				// change here; it changes only when the item is rebound with a new isCollect. The
				// tap throws if listener was never set.
				if (item.getIsCollect() == 0) {
					listener.onCollectChange(item.getFaqID(), item.getTopicID(), 1);
				} else {
					listener.onCollectChange(item.getFaqID(), item.getTopicID(), 2);
				}
			}
		});

		String askContent = item.getContent();

		// separateImages runs only when hasImage finds images in the ask content, and always
		// before getAskImages is read.
		if (FaqMediaHelper.hasImage(askContent)) {
			helper.separateImages(item);
		}

		final List askImages = item.getAskImages();
		MultiImageView multiImageView = holder.getView(R.id.image_faqdetail_layout);
		if (askImages != null && askImages.size() > 0) {
			multiImageView.setVisibility(View.VISIBLE);
			multiImageView.setList(askImages);
			multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					helper.openPhotoViewer(askImages, position);
				}
			});
		} else {
			multiImageView.setVisibility(View.GONE);
		}
		if (FaqMediaHelper.hasVoice(askContent)) {
			helper.extractVoice(item);
		}

		String askUrl = item.getArmPath();
		RelativeLayout layout = holder.getView(R.id.ask_audio_layout);
		// An empty path or the text "null" hides the audio layout.
		if (StringUtils.isEmpty(askUrl) || "null".equals(askUrl)) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
		}
		// The content is unescaped, trimmed and parsed as HTML; if no text is left the content
		// view is hidden, otherwise its links are made clickable.
		Spanned contents = Html.fromHtml(FaqMediaHelper.unescapeHtml(item.getContent()).trim());
		if (TextUtils.isEmpty(contents)) {
			holder.setVisible(R.id.ask_content, false);
		} else {
			holder.setVisible(R.id.ask_content, true);
			TextView askContent_tv = holder.getView(R.id.ask_content);
			askContent_tv.setText(contents);
			askContent_tv.setMovementMethod(LinkMovementMethod.getInstance());
		}
		holder.setText(R.id.ask_title, FaqMediaHelper.unescapeHtml(item.getTitle()));
		// The path is stored on the layout, so the click below plays the path from this row's
		// latest bind and finds the icon and time views inside the tapped layout.
		holder.setTag(R.id.ask_audio_layout, item.getArmPath());
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView imageView = (ImageView) v.findViewById(R.id.ask_audio);
				TextView textView = (TextView) v.findViewById(R.id.ask_audio_time);
				helper.playAudioUrl(imageView, (String) v.getTag(), textView);
			}
		});

		LinearLayout replyLayout = holder.getView(R.id.faq_detail_reply);
		// A non-empty answer shows the reply block; a null or empty one hides it all.
		if (!TextUtils.isEmpty(item.getAnswer())) {
			replyLayout.setVisibility(View.VISIBLE);

			holder.setText(R.id.reply_name, item.getReplyer());

			// The reply time gets the same three-character trim, but only after isNotNull passes;
			// otherwise it is blanked so a reused row shows no old time.
			if (StringUtils.isNotNull(item.getAnswerTime())) {
				holder.setText(R.id.reply_time, item.getAnswerTime().substring(0, item.getAnswerTime().length() - 3));
			} else {
				holder.setText(R.id.reply_time, "");
			}

			String reply = item.getAnswer();
			// Answer images go through separateAnswerImages and getAnswerImages, apart from the
			// ask images.
			if (FaqMediaHelper.hasImage(reply)) {
				helper.separateAnswerImages(item);
			}
			final List replyImages = item.getAnswerImages();
			MultiImageView multiImageView2 = holder.getView(R.id.reply_image_layout);
			if (replyImages != null && replyImages.size() > 0) {
				multiImageView2.setVisibility(View.VISIBLE);
				multiImageView2.setList(replyImages);
				multiImageView2.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						helper.openPhotoViewer(replyImages, position);
					}
				});
			} else {
				multiImageView2.setVisibility(View.GONE);
			}

			// Unlike the ask text, the answer is trimmed before it is unescaped; an empty result
			// hides the reply text.
			Spanned reply_c = Html.fromHtml(FaqMediaHelper.unescapeHtml(item.getAnswer().trim()));
			TextView reply_tv = holder.getView(R.id.reply_content);
			if (reply_c.length() == 0) {
				reply_tv.setVisibility(View.GONE);
			} else {
				reply_tv.setVisibility(View.VISIBLE);
				reply_tv.setText(reply_c);
				reply_tv.setMovementMethod(LinkMovementMethod.getInstance());
			}
		} else {
			replyLayout.setVisibility(View.GONE);
		}
	}

	public FaqMediaHelper getHelper() {
		return helper;
	}

	/**
	 * Receives the entry's faqID and topicID with 1 for collect or 2 for uncollect.
	 */
	public interface OnCollectListener {

		void onCollectChange(int faqID, int topicID, int collectState);

	}

	public void setListener(OnCollectListener listener) {
		this.listener = listener;
	}

}
