/*
 * Inflates its layout into itself and keeps two flags. contentVisible flips with each tap on the
 * title row, and locationVisible only decides whether the attachment row may appear.
 * setContentVisibility is the one place that applies both flags to the views and sets the toggle
 * text, so setLocationVisibility calls it to redraw with the current fold state. The other setters
 * change texts, the line's height and margins, and the content padding.
 */
package com.obdera.yucaischoolphone.golessons.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;

/**
 * A title over a line and a content text that a tap on the title folds and unfolds. An optional
 * attachment row under the content opens its file through ResourceHelper.
 */
public class ExpandTextView extends LinearLayout {

	private final TextView titleView;
	private final TextView toggleView;
	private final View lineView;
	private final TextView contentView;
	private final TextView attachmentView;
	/**
	 * Starts unfolded, but the views keep the visibility from their layout until
	 * setContentVisibility first runs.
	 */
	private boolean contentVisible = true;
	/**
	 * Starts false, yet the attachment row is only hidden once setContentVisibility or
	 * setLocationVisibility runs.
	 */
	private boolean locationVisible;

	public ExpandTextView(Context context) {
		this(context, null);
	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.widget_expand_text, this);
		titleView = (TextView) findViewById(R.id.expand_title);
		toggleView = (TextView) findViewById(R.id.expand_toggle);
		lineView = findViewById(R.id.expand_line);
		contentView = (TextView) findViewById(R.id.expand_content);
		attachmentView = (TextView) findViewById(R.id.expand_attachment);
		findViewById(R.id.expand_title_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setContentVisibility(!contentVisible);
			}
		});
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setContent(String content) {
		contentView.setText(content);
	}

	public void setContentVisibility(boolean visible) {
		contentVisible = visible;
		contentView.setVisibility(visible ? VISIBLE : GONE);
		// The attachment needs both flags, so folded content hides it even when locationVisible is
		// true.
		attachmentView.setVisibility(visible && locationVisible ? VISIBLE : GONE);
		// The toggle names the action a tap would take: collapse while open, expand while folded.
		toggleView.setText(visible ? R.string.appui_collapse : R.string.appui_expand);
	}

	/** Shows or hides the attachment row. */
	public void setLocationVisibility(boolean visible) {
		locationVisible = visible;
		// Reapplies the current fold state so the attachment row updates at once.
		setContentVisibility(contentVisible);
	}

	/**
	 * Shows fileName in the attachment row; a tap opens the file at filePath, of type suffix,
	 * saved under resourceId.
	 */
	public void setAccessory(final Activity activity, final String suffix, final String filePath,
			String fileName, final String resourceId, final String cwareId, final String type) {
		attachmentView.setText(fileName);
		attachmentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the values captured by the last setAccessory call, since each call replaces
				// the listener.
				ResourceHelper.getInstance().openResource(cwareId, type, "", filePath, suffix,
						resourceId, activity);
			}
		});
	}

	public void setLineViewHeight(int height) {
		// The existing layout params are changed in place, so requestLayout is needed for the new
		// height to take effect.
		lineView.getLayoutParams().height = height;
		lineView.requestLayout();
	}

	/**
	 * Replaces all four margins, setting top and bottom to 0. The cast requires the parent to give
	 * the line margin layout params.
	 */
	public void setLineMargin(int left, int right) {
		((MarginLayoutParams) lineView.getLayoutParams()).setMargins(left, 0, right, 0);
		lineView.requestLayout();
	}

	public void setContentPadding(int left, int right) {
		// Only the horizontal padding changes; top and bottom keep their current values.
		contentView.setPadding(left, contentView.getPaddingTop(), right,
				contentView.getPaddingBottom());
	}
}
