/*
 * Animates a scroll with an android Scroller, reposting itself to the host each frame until the
 * scroll ends. Each frame gives the host both the previous and the current position, so the host
 * can apply the difference. startScroll begins a run, stop cancels pending frames without a finish
 * notice, and onScrollFinished is sent once the final position is reached or the Scroller reports
 * it is done.
 */
package com.obdera.yucaischoolphone.ts.view.handygridview.b;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 描述：实现滚动的runnable
 */
public class ScrollRunner implements Runnable {
	private Scroller scroller;
	private int startX;
	private int startY;
	private ScrollHost host;
	/**
	 * Default duration in milliseconds, replaced by the duration passed to the last startScroll.
	 */
	private int duration = 250;

	public ScrollRunner(ScrollHost host, Interpolator interpolator) {
		this.host = host;
		this.scroller = new Scroller(host.getContext(), interpolator);
	}

	public ScrollRunner(ScrollHost host) {
		this(host, new LinearInterpolator());
	}

	/**
	 * Starts from (0,0), so the positions handed to the host are offsets from where this scroll
	 * began.
	 */
	public void scrollBy(int dx, int dy) {
		scrollByWithDuration(dx, dy, duration);
	}

	public void scrollByWithDuration(int dx, int dy, int duration) {
		startScroll(0, 0, dx, dy, duration);
	}

	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		this.duration = duration;
		scroller.startScroll(startX, startY, dx, dy, duration);
		// Removing before posting keeps at most one frame of this runner queued, even when a new
		// scroll starts mid-run.
		host.removeCallbacks(this);
		host.post(this);
		this.startX = startX;
		this.startY = startY;
	}

	/**
	 * Does nothing once finished. The host is not sent onScrollFinished here.
	 */
	public void stop() {
		if (!scroller.isFinished()) {
			host.removeCallbacks(this);
			scroller.forceFinished(true);
		}
	}

	public boolean isRunning() {
		return !scroller.isFinished();
	}

	@Override
	public void run() {
		if (scroller.computeScrollOffset()) {
			final int newX = scroller.getCurrX();
			final int newY = scroller.getCurrY();
			// If the last frame was at x 40 and this one is at 55, the host gets 40 and 55 and can
			// move by 15.
			host.scrollTo(startX, startY, newX, newY);
			startX = newX;
			startY = newY;
			// Ends on the frame that lands exactly on the final position rather than waiting for
			// computeScrollOffset to return false.
			if (newX == scroller.getFinalX() && newY == scroller.getFinalY()) {
				host.removeCallbacks(this);
				host.onScrollFinished();
			} else {
				host.post(this);
			}
		} else {
			host.removeCallbacks(this);
			host.onScrollFinished();
		}
	}
}
