/*
 * Fills a list of FAQ questions. Each row shows the asker's avatar, name, time and content, the
 * attached images and voice clip, and, for answered questions, an answer block with the teacher's
 * name, the answer time and the answer content. Rows are inflated anew on every call. Avatars load
 * through Universal Image Loader with display options shared by all rows and a listener that fades
 * an image in only the first time its URI finishes loading. One FaqMediaHelper does image and
 * voice extraction, photo viewing, audio playback and answer display for all rows.
 */
package com.obdera.yucaischoolphone.faq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.audio.FaqMediaHelper;
import com.obdera.yucaischoolphone.faq.entity.Answer;
import com.obdera.yucaischoolphone.faq.entity.FaqQuestion;
import com.obdera.yucaischoolphone.faq.widget.MultiImageView;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ViewHolder")
public class QuestionAdapter extends BaseAdapter {

	private Context context;
	private FaqMediaHelper helper;
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private com.nostra13.universalimageloader.core.assist.ImageLoadingListener imageListener;
	private List<FaqQuestion> questions;
	private LayoutInflater inflater;

	public QuestionAdapter(Context context, List<FaqQuestion> questions) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.questions = questions;
		helper = new FaqMediaHelper(context);
		initImageLoader();
	}

	public FaqMediaHelper getHelper() {
		return helper;
	}

	/**
	 * Run once from the constructor. The launcher icon stands in while loading, for an empty URI
	 * and on failure. Images are cached in memory and on disk and scaled to the view exactly, and
	 * the view is reset before each load so an old image is cleared first.
	 */
	private void initImageLoader() {
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).resetViewBeforeLoading()
				.build();
		imageListener = new FadeInImageListener();
	}

	@Override
	public int getCount() {
		// The list must be non-null.
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final FaqQuestion question = questions.get(position);
		// A new row is inflated on each call and convertView is ignored, which is why the class
		// suppresses the ViewHolder lint warning.
		View view = View.inflate(context, R.layout.faq_from_newitem, null);
		TextView faq_mian_into_question_title = (TextView) view.findViewById(R.id.faq_mian_into_question_title);
		LinearLayout ll_question = (LinearLayout) view.findViewById(R.id.ll_question);
		TextView faq_mian_into_answer_title = (TextView) view.findViewById(R.id.faq_mian_into_answer_title);
		final TextView tv_audio_time = (TextView) view.findViewById(R.id.tv_audio_time);

		TextView faq_mian_into_question_times = (TextView) view.findViewById(R.id.faq_mian_into_question_times);
		TextView faq_mian_into_answer_times = (TextView) view.findViewById(R.id.faq_mian_into_answer_times);
		// 个人昵称
		TextView faq_detail_user_name = (TextView) view.findViewById(R.id.faq_detail_user_name);
		// 老师名字
		TextView faq_detail_teacher_name = (TextView) view.findViewById(R.id.faq_detail_teacher_name);
		RelativeLayout faq_from_answer_ll = (RelativeLayout) view.findViewById(R.id.faq_from_answer_ll);

		LinearLayout ll_answer = (LinearLayout) view.findViewById(R.id.ll_answer);

		RelativeLayout rl_audio_layout = (RelativeLayout) view.findViewById(R.id.rl_audio_layout);

		final ImageView topic_question_palyer_state = (ImageView) view.findViewById(R.id.topic_question_palyer_state);
		final MultiImageView topic_question_image_LL = (MultiImageView) view.findViewById(R.id.topic_question_image_LL);

		// 已经回到根布局
		final LinearLayout ll_answer_all = (LinearLayout) view.findViewById(R.id.ll_answer_all);

		// 个人用户的头像
		CircleImageView faq_detail_user_image = (CircleImageView) view.findViewById(R.id.faq_detail_user_image);
		CircleImageView faq_detail_teacher_image = (CircleImageView) view.findViewById(R.id.faq_detail_teacher_image);

		faq_mian_into_question_times.setText(question.getTime());
		// The avatar loads asynchronously through the shared loader; FadeInImageListener decides
		// whether it animates.
		imageLoader.displayImage(question.getIconUrl(), faq_detail_user_image, displayOptions, imageListener);
		faq_detail_user_name.setText(question.getUserName());

		String content = question.getContent();
		// separateImages runs only when hasImage finds images, and before getImages is read; null
		// or empty images hide the grid.
		if (FaqMediaHelper.hasImage(content)) {
			helper.separateImages(question);
		}
		final List images = question.getImages();
		if (images != null && images.size() > 0) {
			topic_question_image_LL.setVisibility(View.VISIBLE);
			topic_question_image_LL.setList(images);
			topic_question_image_LL.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					helper.openPhotoViewer(images, position);
				}
			});
		} else {
			topic_question_image_LL.setVisibility(View.GONE);
		}
		if (FaqMediaHelper.hasVoice(content)) {
			helper.extractVoice(question);
		}
		String askUrl = question.getArmPath();
		// Empty paths and the literal text "null" both hide the audio layout.
		if (StringUtils.isEmpty(askUrl) || "null".equals(askUrl)) {
			rl_audio_layout.setVisibility(View.GONE);
		} else {
			rl_audio_layout.setVisibility(View.VISIBLE);
		}
		faq_mian_into_question_title.setText(question.getContent());
		// 是否展示答案
		if (1 == question.getHasAnswer()) {
			ll_answer_all.setVisibility(View.VISIBLE);
			// The answer is read only when hasAnswer is 1 and must then be non-null; its teacherId
			// is shown as the teacher name, and the teacher image is always the fixed drawable.
			Answer answer = question.getAnswer();
			faq_mian_into_answer_times.setText(answer.getAnswerTime());
			String answerContent = answer.getAnswerContent();

			faq_detail_teacher_name.setText(answer.getTeacherId());
			faq_detail_teacher_image.setImageResource(R.drawable.faq_rel_teacher_head);
			// The answer title view, the answer block, the answer and its content all go to the
			// helper, which renders them instead of this method.
			helper.showContent(faq_mian_into_answer_title, ll_answer_all, answer, answerContent);
		} else {
			ll_answer_all.setVisibility(View.GONE);
		}
		// The tap reads armPath again and passes this row's state icon and time view to the
		// helper.
		rl_audio_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.playAudioUrl(topic_question_palyer_state, question.getArmPath(), tv_audio_time);
			}
		});
		return view;
	}

	/**
	 * Animates an avatar only on the first completed load of each URI.
	 */
	private static class FadeInImageListener extends com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener {

		/**
		 * Static, so one record is shared by every listener instance for the life of the process;
		 * nothing shown removes entries, so it grows by one for each new URI.
		 */
		static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
			// A null bitmap leaves the URI unrecorded, so a later successful load still fades in.
			if (loadedBitmap != null) {
				// 控制动画只有在第一次加载的时候显示
				ImageView imageView = (ImageView) view;
				// The first completed load of a URI fades in over 1000 ms and records the URI;
				// every later load of that URI, in any row, shows without animation.
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer.animate(imageView, 1000);
					loadedUrls.add(imageUri);
				}
			}
		}
	}

}
