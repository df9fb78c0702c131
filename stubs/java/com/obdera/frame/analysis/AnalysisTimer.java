// Stand-in for the maker's frame library (com.obdera.frame.analysis.AnalysisTimer): after sign-in it counts
// the time the app is used, adding one interval at every tick to a running total in the app's preferences
// ("frame_analysis": "online_use_time", or "offline_use_time" when started offline). It ticks once, or
// keeps ticking when set to repeat.
package com.obdera.frame.analysis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AnalysisTimer {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long interval = 2 * 60 * 1000L;
	private boolean offline;
	private boolean repeat;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			String key = offline ? "offline_use_time" : "online_use_time";
			android.content.SharedPreferences prefs = context.getSharedPreferences("frame_analysis", Context.MODE_PRIVATE);
			prefs.edit().putLong(key, prefs.getLong(key, 0L) + interval).apply();
			if (repeat) {
				handler.postDelayed(this, interval);
			} else {
				running = false;
			}
		}
	};

	public AnalysisTimer(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public void start() {
		if (!running) {
			running = true;
			handler.postDelayed(tick, interval);
		}
	}
}
