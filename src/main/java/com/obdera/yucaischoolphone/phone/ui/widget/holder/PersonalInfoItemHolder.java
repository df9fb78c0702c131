/*
 * One label/value row. Its view fields are set from rootView after super returns and before the
 * rest of the constructor runs, so the constructor can use contentView. After the first layout,
 * the value view's left margin becomes the label's width plus the label's left and right margins,
 * and the listener then removes itself. InfoItem is the plain title/content pair that rows are
 * filled from.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yucaischoolphone.R;

public class PersonalInfoItemHolder extends BaseHolder<Object, Object> {

	public PersonalInfoItemHolder(Context context) {
		super(View.inflate(context, R.layout.phone_personal_info_item, null));
		contentView.setTag(false);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Despite the names, descLp holds contentView's params and contentLp holds
				// descView's.
				RelativeLayout.LayoutParams descLp = (RelativeLayout.LayoutParams) contentView
						.getLayoutParams();
				RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) descView
						.getLayoutParams();
				// Example: label margins 10 and 8 with a measured width of 60 give a left margin
				// of 78.
				descLp.leftMargin = contentLp.leftMargin + contentLp.rightMargin
						+ descView.getMeasuredWidth();
				contentView.setLayoutParams(descLp);
				contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	public TextView descView = (TextView) rootView.findViewById(R.id.tv_desc);
	public TextView contentView = (TextView) rootView.findViewById(R.id.tv_content);
	public ImageView iconView = (ImageView) rootView.findViewById(R.id.iv_icon);

	public static class InfoItem {
		public InfoItem(String title, String content) {
			this.title = title;
			this.content = content;
		}

		public String title;
		public String content;
	}
}
