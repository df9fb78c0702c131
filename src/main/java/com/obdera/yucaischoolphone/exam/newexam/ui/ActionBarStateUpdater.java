/*
 * Chooses which button set a question action bar shows, from an exam type code and a page index,
 * through one lazily created shared instance. Page index 256 picks the answering-page variant in
 * each branch, and type 1 with paper view id "4" gets the review/done pair instead of
 * normal/analysis.
 */
package com.obdera.yucaischoolphone.exam.newexam.ui;

import com.obdera.yucaischoolphone.exam.newexam.view.bar.QuestionActionBar;

/**
 * ActionBar状态更新类
 */
public class ActionBarStateUpdater {

	private volatile static ActionBarStateUpdater instance;

	/**
	 * Double-checked locking: the volatile field makes the second null check inside the lock see
	 * an instance built by another thread, so only one instance is created.
	 */
	public static ActionBarStateUpdater getInstance() {
		if (instance == null) {
			synchronized (ActionBarStateUpdater.class) {
				if (instance == null)
					instance = new ActionBarStateUpdater();
			}
		}
		return instance;
	}

	private ActionBarStateUpdater() {
	}

	/** 按题目类型和页面类型（256 为答题页面）切换按钮组合 */
	public void updateActionBar(QuestionActionBar questionActionBar,
			int examType, int pageIndex, String paperViewId) {

		if (examType == 3) {
			if (pageIndex == 256) {
				questionActionBar.showAskCollectMode();
			} else {
				questionActionBar.showModeChangeMode();
			}
		} else if (examType == 4) {
			if (pageIndex == 256) {
				questionActionBar.showCollectAndAsk();
			} else {
				questionActionBar.showCollectButton();
			}
		} else if (examType == 6) {
			if (pageIndex == 256) {
				questionActionBar.showAskMode();
			} else {
				questionActionBar.showDeleteMode();
			}
		} else if (examType == 2) {
			if (pageIndex == 256) {
				questionActionBar.showReviewMode();
			} else {
				questionActionBar.showDoneMode();
			}
		} else if (examType != 5 && examType != 9) {
			if (pageIndex == 256) {
				// Compared as "4".equals(...) so a null paperViewId simply fails the test instead
				// of throwing.
				if (examType == 1 && "4".equals(paperViewId)) {
					questionActionBar.showReviewMode();
				} else {
					questionActionBar.showNormalMode();
				}
			} else if (examType == 1 && "4".equals(paperViewId)) {
				questionActionBar.showDoneMode();
			} else {
				questionActionBar.showAnalysisMode();
			}
		} else {
			questionActionBar.showCompactMode();
		}

	}

}
