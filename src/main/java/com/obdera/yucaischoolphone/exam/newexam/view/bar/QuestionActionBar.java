/*
 * Action bar for the question screens, inflated from a layout whose wrapper rows are looked up by
 * id and wired once at construction. A click on any wrapper is passed to a single
 * ActionBarListener, if one is set. The show*Mode methods switch groups of wrappers between
 * VISIBLE and GONE. setCollected changes the collect icon, label and tag.
 */
package com.obdera.yucaischoolphone.exam.newexam.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;

public class QuestionActionBar extends RelativeLayout {
	/**
	 * Stays null until setQuestionActionBarCallback is called; every click handler checks it, so
	 * clicks before then are ignored.
	 */
	ActionBarListener callback;

	private LinearLayout   collectWrapper;
	private LinearLayout   showAnalysisWrapper;
	private LinearLayout   askWrapper;
	private LinearLayout   answerCardWrapper;

	private LinearLayout   calcWrapper;
	private LinearLayout   modeChangeWrapper;
	private LinearLayout   deleteWrapper;

	private TextView              collectText;

	public QuestionActionBar(Context context) {
		super(context);
		initViews(context);
		setupListeners();
	}

	public QuestionActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		setupListeners();
	}

	private void initViews(Context context) {
		// Attaching the inflated layout to this view makes the wrappers its children, so
		// findViewById works straight after. initViews must run before setupListeners, or the
		// wrapper fields are still null.
		LayoutInflater.from(context).inflate(R.layout.view_question_action_bar, this, true);
		collectWrapper = (LinearLayout)findViewById(R.id.wrapper_collect);
		showAnalysisWrapper = (LinearLayout)findViewById(R.id.wrapper_show_analysis);
		askWrapper = (LinearLayout)findViewById(R.id.wrapper_ask);
		answerCardWrapper = (LinearLayout)findViewById(R.id.wrapper_answercard);
		calcWrapper = (LinearLayout)findViewById(R.id.wrapper_calc);
		modeChangeWrapper = (LinearLayout)findViewById(R.id.wrapper_mode_change);
		deleteWrapper = (LinearLayout)findViewById(R.id.wrapper_delete);
		collectText = (TextView)findViewById(R.id.btn_collect);
	}

	private void setupListeners() {
		collectWrapper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onCollectClick();
			}
		});
		showAnalysisWrapper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onShowAnalysisClick();
			}
		});
		askWrapper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onAskClick();
			}
		});
		answerCardWrapper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onAnswerCardClick();
			}
		});
		calcWrapper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onCalcClick();
			}
		});
		modeChangeWrapper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onModeChangeClick();
			}
		});
		deleteWrapper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null)
					callback.onDeleteClick();
			}
		});
	}

	public void setQuestionActionBarCallback(ActionBarListener l) {
		callback = l;
	}

	/**
	 * The Boolean tag on collectWrapper matches the state on screen, so a caller holding the
	 * wrapper from getWrapperCollect can read it; the tag stays null until this is first called.
	 */
	public void setCollected(boolean isCollected) {
		if (isCollected) {
			collectText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.exam_fav_select_normal), null, null, null);
			collectText.setText(R.string.exam_cancel_favorite);
			collectWrapper.setTag(true);
		} else {
			collectText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.exam_fav_unselect_normal), null, null, null);
			collectText.setText(R.string.exam_do_favorite);
			collectWrapper.setTag(false);
		}
	}

	public LinearLayout getWrapperCollect() {
		return collectWrapper;
	}

	/**
	 * Each mode changes only some wrappers, and any wrapper it does not name keeps its previous
	 * visibility. Here modeChange and delete stay as the layout or an earlier mode left them, so
	 * the result depends on call order.
	 */
	public void showNormalMode() {
		answerCardWrapper.setVisibility(View.VISIBLE);
		calcWrapper.setVisibility(View.VISIBLE);
		collectWrapper.setVisibility(View.VISIBLE);

		askWrapper.setVisibility(View.GONE);
	}
	public void showAnalysisMode() {
		askWrapper.setVisibility(View.VISIBLE);
		calcWrapper.setVisibility(View.VISIBLE);
		collectWrapper.setVisibility(View.VISIBLE);

		answerCardWrapper.setVisibility(View.GONE);
	}
	public void showDoneMode() {
		answerCardWrapper.setVisibility(View.VISIBLE);
		calcWrapper.setVisibility(View.VISIBLE);
		collectWrapper.setVisibility(View.GONE);

		askWrapper.setVisibility(View.GONE);
	}

	public void showReviewMode() {
		askWrapper.setVisibility(View.GONE);
		calcWrapper.setVisibility(View.VISIBLE);
		collectWrapper.setVisibility(View.GONE);

		answerCardWrapper.setVisibility(View.GONE);
	}
	/**
	 * Collect and ask are not changed here, unlike in most other modes, so they keep whatever an
	 * earlier mode set.
	 */
	public void showDeleteMode() {
		modeChangeWrapper.setVisibility(View.VISIBLE);
		deleteWrapper.setVisibility(View.VISIBLE);
		calcWrapper.setVisibility(View.VISIBLE);
		answerCardWrapper.setVisibility(View.VISIBLE);
	}

	public void showAskMode() {
		calcWrapper.setVisibility(View.VISIBLE);
		askWrapper.setVisibility(View.VISIBLE);

		modeChangeWrapper.setVisibility(View.GONE);
		deleteWrapper.setVisibility(View.GONE);
		answerCardWrapper.setVisibility(View.GONE);
	}
	
	/**
	 * Four wrappers are made visible and none are hidden, so an ask or delete row that was shown
	 * or hidden before stays that way.
	 */
	public void showModeChangeMode() {
		modeChangeWrapper.setVisibility(View.VISIBLE);
		collectWrapper.setVisibility(View.VISIBLE);
		calcWrapper.setVisibility(View.VISIBLE);
		answerCardWrapper.setVisibility(View.VISIBLE);
	}

	/**
	 * Gives the same four settings as showDoneMode.
	 */
	public void showCompactMode() {
		answerCardWrapper.setVisibility(View.VISIBLE);
		calcWrapper.setVisibility(View.VISIBLE);
		collectWrapper.setVisibility(View.GONE);
		askWrapper.setVisibility(View.GONE);
	}
	
	
	public void showAskCollectMode(){
		calcWrapper.setVisibility(View.VISIBLE);
		askWrapper.setVisibility(View.VISIBLE);
		
		modeChangeWrapper.setVisibility(View.GONE);
		collectWrapper.setVisibility(View.GONE);
		answerCardWrapper.setVisibility(View.GONE);
	} 
	
	/**
	 * These single-button toggles change one or two wrappers and leave the rest alone, so they can
	 * adjust the bar after a mode call.
	 */
	public void showAnswerCardButton(){
		answerCardWrapper.setVisibility(View.VISIBLE);
	}
	
	public void hideAnswerCardButton(){
		answerCardWrapper.setVisibility(View.GONE);
	}
	public void showCollectButton(){
		collectWrapper.setVisibility(View.VISIBLE);
	}
	
	public void showCollectAndAsk(){
		collectWrapper.setVisibility(View.VISIBLE);
		askWrapper.setVisibility(View.VISIBLE);
	}

	/**
	 * One callback per wrapper; implementers get the click without the view that was tapped.
	 */
	public interface ActionBarListener {
		public void onCollectClick();
		public void onShowAnalysisClick();
		public void onAskClick();
		public void onAnswerCardClick();
		public void onCalcClick();
		public void onModeChangeClick();
		public void onDeleteClick();
	}

}
