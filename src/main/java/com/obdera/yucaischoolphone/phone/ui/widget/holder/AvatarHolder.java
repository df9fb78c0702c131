/*
 * Builds a circular avatar with a centered loading spinner in code and hands back the container as
 * the holder's view. init must run before getView, the progress methods or getAvatar, because it
 * creates every view; until then those fields are null. The avatar image is loaded through
 * ImageUtil using the context given to the constructor.
 */
package com.obdera.yucaischoolphone.phone.ui.widget.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.widget.CircleImageView;
import com.obdera.yucaischoolphone.phone.util.ImageUtil;

public class AvatarHolder extends BaseHolder<Object, Object> {

	CircleImageView avatar;
	ProgressBar progressBar;
	RelativeLayout container;
	Context context;

	public AvatarHolder(Context context) {
		// Passes null to BaseHolder and keeps the context for loadAvatar.
		super(null);
		this.context = context;
	}

	@Override
	public View getView() {
		return container;
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public CircleImageView getAvatar() {
		return avatar;
	}

	/**
	 * Uses the constructor's context, not the one passed to init.
	 */
	public void loadAvatar() {
		ImageUtil.displayImage(context, avatar);
	}

	/**
	 * w and h size the avatar, and pw and ph size the spinner, in pixels as LayoutParams expect.
	 * Both are centered in the container, and the spinner is added second so it draws over the
	 * avatar.
	 */
	public void init(Context context, int w, int h, int pw, int ph,
			int borderWidth, int borderColor) {
		container = new RelativeLayout(context);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		avatar = new CircleImageView(context);
		RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(
				w, h);
		avatarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		avatarParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// The bundled drawable shows until loadAvatar replaces it.
		avatar.setImageResource(R.drawable.headsculpture);
		avatar.setBorderWidth(borderWidth);
		avatar.setBorderColor(borderColor);
		avatar.setLayoutParams(avatarParams);
		container.addView(avatar);

		progressBar = new ProgressBar(context);
		// The spinner starts hidden; callers show it with showProgress while loading.
		hideProgress();
		progressBar.setIndeterminateDrawable(context.getResources()
				.getDrawable(R.drawable.progress_rotate));
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				pw, ph);
		progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progressParams.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar.setLayoutParams(progressParams);
		container.addView(progressBar);
	}

}
