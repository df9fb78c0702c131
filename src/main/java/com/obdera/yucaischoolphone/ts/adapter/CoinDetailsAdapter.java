/*
 * Backs a per-course list of gold-bean scores. Each row shows the course name, the student's
 * beans, the total beans and the earn rate, plus a bar whose width is scaled to that rate.
 * setCoinDetails replaces the data and redraws. Tapping a row opens StuMarkInfoActivity with the
 * course and courseware IDs. The bar width is set in a runnable posted to the background view,
 * because it needs that view's measured width.
 */
package com.obdera.yucaischoolphone.ts.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.base.bean.CoinDetailsBen;
import com.obdera.yucaischoolphone.ts.activity.StuMarkInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的金豆
 */
public class CoinDetailsAdapter extends BaseAdapter {
	Context context;
	public List<CoinDetailsBen> coinDetails;

	public CoinDetailsAdapter(Context context) {
		super();
		this.context = context;
		coinDetails = new ArrayList<CoinDetailsBen>();
	}

	@Override
	public int getCount() {
		return coinDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return coinDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoinDetailsViewHolder holder;
		try {
			// Recycled rows reuse the holder stored in their tag; new rows are inflated and tagged
			// once.
			if (convertView != null) {
				holder = (CoinDetailsViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.adapter_mark, null);
				holder = new CoinDetailsViewHolder(convertView);
				convertView.setTag(holder);
			}
			final CoinDetailsBen coinDetail = coinDetails.get(position);
			holder.courseNameText.setText(coinDetail.getCourseName());
			// The bean count appears twice: large and white above the "我的金豆" label, and small in
			// the grey and pink summary line. Html.fromHtml turns the font tags into coloured
			// spans.
			holder.myCoinsText.setText(Html.fromHtml("<font color=\"#FFFFFF\">" + coinDetail.getMyCoins()
					+ "</font><br/>" + "<font color=\"#FFFFFF\">我的金豆</font>"));
			holder.myCoinsSmallText.setText(Html.fromHtml("<font color=\"#585858\">我的金豆  </font>"
					+ "<font color=\"#FF9E9B\">" + coinDetail.getMyCoins() + "</font>"));
			holder.totalCoinsText.setText(Html.fromHtml("<font color=\"#585858\">总金豆  </font>"
					+ "<font color=\"#FF9E9B\">" + coinDetail.getTotalCoins() + "</font>"));
			// The rate string is shown as given with "%" appended, so a rate of "45" reads 45%.
			holder.rateText.setText(Html.fromHtml("<font color=\"#585858\">金豆得豆率  </font>"
					+ "<font color=\"#FF9E9B\">" + coinDetail.getGetCoinsRate() + "%</font>"));
			holder.itemLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, StuMarkInfoActivity.class);
					intent.putExtra("courseName", coinDetail.getCourseName());
					intent.putExtra("cwID", coinDetail.getCwID());
					intent.putExtra("cwareID", coinDetail.getCwareID());
					intent.putExtra("courseID", coinDetail.getCourseID());
					context.startActivity(intent);
				}
			});
			final TextView progressBackground = holder.progressBackground;
			final TextView progressBar = holder.progressBar;
			// Deferred with post so it runs later on the main thread, after the row has had a
			// chance to be measured; a freshly inflated background that is read at once can still
			// report a width of zero.
			progressBackground.post(new Runnable() {// 运行在主线程
						@Override
						public void run() {
							try {
								// A null or empty rate is written back into the bean as "0", so
								// the bar collapses to zero width.
								if (TextUtils.isEmpty(coinDetail.getGetCoinsRate())) {
									coinDetail.setGetCoinsRate("0");
								}
								int progressBackgroundWidth = progressBackground.getMeasuredWidth();
								int progressBackgroundHeight = progressBackground.getMeasuredHeight();
								// 重新设置进度条显示的百分比
								float coins = Float.parseFloat(coinDetail.getGetCoinsRate());
								// The width in pixels is the background width times rate / 100. A
								// 300 px background with rate "45" gives 300 / 100 × 45 = 135 px.
								// A rate that is not a number throws NumberFormatException, which
								// is caught below and leaves the bar as it was.
								float newProgress = progressBackgroundWidth / 100F * coins;
								final Handler handler = new Handler() {
									@Override
									public void handleMessage(Message message) {
										super.handleMessage(message);
										RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
										params.width = message.arg1;
										progressBar.setLayoutParams(params);
									}
								};
								Message message = Message.obtain();
								message.arg1 = (int) newProgress;
								// handleMessage is called directly rather than sent through the
								// handler's queue, so the new width is applied at once inside this
								// runnable.
								handler.handleMessage(message);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}

						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	public class CoinDetailsViewHolder {
		public TextView myCoinsText;
		public TextView myCoinsSmallText;
		public TextView totalCoinsText;
		public TextView progressBar;
		public TextView rateText;
		public TextView courseNameText;
		public LinearLayout itemLayout;
		public TextView progressBackground;

		public CoinDetailsViewHolder(View view) {
			myCoinsText = (TextView) view.findViewById(R.id.tv_wdjd);
			myCoinsSmallText = (TextView) view.findViewById(R.id.tv_wdjd2);
			totalCoinsText = (TextView) view.findViewById(R.id.tv_zjd);
			progressBar = (TextView) view.findViewById(R.id.tv_jdt);
			rateText = (TextView) view.findViewById(R.id.tv_jdhdl);
			courseNameText = (TextView) view.findViewById(R.id.tv_kcmc);
			itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
			progressBackground = (TextView) view.findViewById(R.id.tv_jdtbak);
		}
	}

	/**
	 * A null or empty list is ignored and the previous rows stay on screen. Otherwise the given
	 * list is adopted without copying and the view is redrawn.
	 */
	public void setCoinDetails(List<CoinDetailsBen> details) {
		if (details != null && details.size() != 0) {
			coinDetails = details;
			notifyDataSetChanged();
		}
	}

}
