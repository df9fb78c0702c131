/*
 * Binds a question's answer options to list rows, each with a letter or true/false icon and the
 * option's HTML body. The constructor decides once, from the first option, whether rows use a
 * web-view layout or a TextView filled by Html.fromHtml. In the TextView case, the image getter
 * reads pictures from a local cache folder and fetches any that are missing. getView reuses a
 * ViewHolder kept in the row's tag and stores the row position in the icon's tag. A tapped icon's
 * position is passed with the question to the callback, and each option's select state and index
 * pick the icon drawable.
 */
package com.obdera.yucaischoolphone.homework.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.FileDownloader;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.adapter.ExamItemCallback;
import com.obdera.yucaischoolphone.faq.widget.ExamView;
import com.obdera.yucaischoolphone.homework.entity.HomeworkQuestion;
import com.obdera.yucaischoolphone.homework.entity.QuestionOption2;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExamOptionAdapter extends BaseAdapter {

	/**
	 * Options shown in list order; each supplies its HTML body, a select state (0 means
	 * unselected) and an index that picks the icon.
	 */
	private List<QuestionOption2> options;
	private LayoutInflater inflater;
	private ExamItemCallback clickListener;
	/**
	 * The question whose type (1, 2, 3 or other) chooses the icon set; it is also handed back to
	 * the callback when an icon is tapped.
	 */
	private HomeworkQuestion question;
	private Pattern tagPattern = Pattern.compile("<\\d");
	private String imageDir;
	/**
	 * Set only in the constructor, so every row of one adapter uses the same layout and the same
	 * kind of content view.
	 */
	private boolean useWebView = false;
	private ImageGetter imageGetter;

	public ExamOptionAdapter(Context context, List<QuestionOption2> options,
			HomeworkQuestion question, ExamItemCallback clickListener) {
		this.clickListener = clickListener;
		this.options = options;
		this.inflater = LayoutInflater.from(context);
		this.question = question;

		// Cached images live under the external storage root, in the subfolder named by the
		// "imagepath" config property.
		imageDir = Environment.getExternalStorageDirectory().getPath()
				+ File.separator + BaseConfig.getInstance().getConfig().getProperty("imagepath");

		// Resolves each img source while Html.fromHtml parses an option; returning null leaves
		// that image out of the text.
		imageGetter = new ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {

				Drawable drawable = null;
				// Any source containing "http" counts as remote and is looked up in the cache
				// under the signed URL plus ".gif"; all other sources are read as local file
				// paths.
				if (source.contains("http")) {
					String imagePath = imageDir + "/" + SignUtils.sign(source)
							+ ".gif";
					File imageFile = new File(imagePath);
					if (imageFile.isFile()) {
						// 本地存在图片
						drawable = Drawable.createFromPath(imagePath);
					} else if (NetworkUtil.isNetworkAvailable()) {
						// 本地不存在图片，并且网络可用: fromHtml runs on the UI thread, so the image is
						// downloaded on a thread of its own and shows from the cache on the next bind
						new Thread(new Runnable() {
							@Override
							public void run() {
								FileDownloader.download(source, imagePath);
							}
						}).start();
					} else {
						// 网络不可用
						// When the network check fails, the image is still read straight from
						// the URL. Any exception makes the getter return null, and Html shows
						// no image.
						try (InputStream in = new URL(source).openStream()) {
							drawable = Drawable.createFromStream(in, "");
						} catch (Exception e) {
							e.printStackTrace();
							return drawable;
						}
					}
				} else {
					// 图片地址是本地的
					drawable = Drawable.createFromPath(source);
				}
				// Images are drawn at 1.5 times their intrinsic size with integer division: a
				// 41x20 picture gets bounds 0,0,61,30.
				if (drawable != null) {
					drawable.setBounds(0, 0,
							drawable.getIntrinsicWidth() * 3 / 2,
							drawable.getIntrinsicHeight() * 3 / 2);
				}
				return drawable;
			}
		};

		// Only the first option is checked, so a table or image in a later option alone does not
		// switch the layout; with no options the TextView layout is used.
		if (options.size() > 0) {
			String html = options.get(0).getQuesOption();
			if (html.contains("<table") || html.contains("<img")
					|| html.contains("<TABLE") || html.contains("<IMG")) {
				useWebView = true;
			}
		}
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the option object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 配置指示器图标和选项的点击事件
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (useWebView) {
				convertView = inflater.inflate(R.layout.exam_opions_webview,
						null);
			} else {
				convertView = inflater.inflate(R.layout.exam_opions_item, null);
			}
		}
		// The holder and the icon's click listener are built once per row view; later binds only
		// update the icon tag and the row contents.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			if (useWebView) {
				viewHolder.webView = ((ExamView) convertView
						.findViewById(R.id.valueTextView));
			} else {
				viewHolder.text = ((TextView) convertView
						.findViewById(R.id.valueTextView));
			}
			viewHolder.container = convertView
					.findViewById(R.id.RelativeLayout01);
			viewHolder.icon = ((ImageView) convertView
					.findViewById(R.id.iconImageview));
			convertView.setTag(viewHolder);
			// The listener reads the position from the icon's tag, which is reset on every bind,
			// so a recycled row reports its current option and not the one it was first built for.
			viewHolder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.d("AAA", "RRR");
					int index = (Integer) v.getTag();
					clickListener.onItemAction(ExamOptionAdapter.this,
							question, index);
				}
			});
		}
		viewHolder.icon.setTag(Integer.valueOf(position));
		String html = options.get(position).getQuesOption();
		// Web-view rows get the option HTML unchanged; only the TextView path strips and escapes
		// it.
		if (useWebView) {
			viewHolder.webView.loadContent(html);
		} else {
			// Each matched "<digit" becomes "&lt;digit". For example, "a<3b" becomes "a&lt;3b", so
			// the text is shown and not taken as a tag.
			html = html.replace("\n\t", "");
			Matcher matcher = tagPattern.matcher(html);
			while (matcher.find()) {
				html = html.replace(matcher.group(),
						"&lt;" + matcher.group().replace("<", ""));
			}
			viewHolder.text.setText(Html.fromHtml(html, imageGetter, null));
		}
		// State 0 draws the normal icon on the item background drawable; any other state draws the
		// highlighted icon on a flat 0xffeaeaea background.
		int state = options.get(position).getSelectState();
		int type = options.get(position).getIndex();
		if (state == 0) {

			// Type 2 has icons for indices 0 to 6, type 1 for 0 to 3, and type 3 for 0 (right) and
			// 1 (false); an index outside these ranges leaves the icon as it was.
			if (question.getQuesType() == 2) {
				if (type == 0) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_a_normal);
				} else if (type == 1) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_b_normal);
				} else if (type == 2) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_c_normal);
				} else if (type == 3) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_d_normal);
				} else if (type == 4) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_e_normal);
				} else if (type == 5) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_f_normal);
				} else if (type == 6) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_g_normal);
				}
			} else if (question.getQuesType() == 1) {
				if (type == 0) {
					viewHolder.icon.setImageResource(R.drawable.option_a_normal);
				} else if (type == 1) {
					viewHolder.icon.setImageResource(R.drawable.option_b_normal);
				} else if (type == 2) {
					viewHolder.icon.setImageResource(R.drawable.option_c_normal);
				} else if (type == 3) {
					viewHolder.icon.setImageResource(R.drawable.option_d_normal);
				}
			} else if (question.getQuesType() == 3) {
				if (type == 0) {
					viewHolder.icon
							.setImageResource(R.drawable.choose_right_normal);
				} else if (type == 1) {
					viewHolder.icon
							.setImageResource(R.drawable.choose_false_normal);
				}
			} else {
				// Questions of any other type hide the icon but keep its space in the row.
				viewHolder.icon.setVisibility(View.INVISIBLE);
			}
			if (!useWebView)
				viewHolder.text.setTextColor(0xff3e3e3e);
			viewHolder.container
					.setBackgroundResource(R.drawable.exam_option_item_bg);
		} else {

			if (question.getQuesType() == 2) {
				if (type == 0) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_a_highlight);
				} else if (type == 1) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_b_highlight);
				} else if (type == 2) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_c_highlight);
				} else if (type == 3) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_d_highlight);
				} else if (type == 4) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_e_highlight);
				} else if (type == 5) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_f_highlight);
				} else if (type == 6) {
					viewHolder.icon
							.setImageResource(R.drawable.multiple_g_highlight);
				}
			} else if (question.getQuesType() == 1) {
				if (type == 0) {
					viewHolder.icon.setImageResource(R.drawable.option_a_highlight);
				} else if (type == 1) {
					viewHolder.icon.setImageResource(R.drawable.option_b_highlight);
				} else if (type == 2) {
					viewHolder.icon.setImageResource(R.drawable.option_c_highlight);
				} else if (type == 3) {
					viewHolder.icon.setImageResource(R.drawable.option_d_highlight);
				}
			} else if (question.getQuesType() == 3) {
				if (type == 0) {
					viewHolder.icon
							.setImageResource(R.drawable.choose_right_press);
				} else if (type == 1) {
					viewHolder.icon
							.setImageResource(R.drawable.choose_false_press);
				}
			}
			if (!useWebView)
				viewHolder.text.setTextColor(0xff3e3e3e);
			viewHolder.container.setBackgroundColor(0xffeaeaea);
		}
		return convertView;
	}

	/**
	 * Views found once per row view and kept in its tag; only one of text and webView is filled,
	 * matching useWebView.
	 */
	public class ViewHolder {
		public View container;
		public TextView text;
		public ImageView icon;
		public ExamView webView;
	}
}
