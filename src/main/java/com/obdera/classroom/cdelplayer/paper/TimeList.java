/*
 * Maps handout div ids to playback seconds and back, in one shared instance. A caller fills the
 * list through setTimeList and turns it on with setTimeListEnabled; isReady and getDivId then
 * answer, while getSeconds works even when disabled. The load methods do not fill the list: they
 * fetch or read timepoint.xml, parse it and hand the points to the PaperLoadListener, falling back
 * from the network to the local file and reporting failure when both give nothing. clear resets
 * list and flag; release also drops the listener and cancels queued requests.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.app.Activity;
import android.util.Xml;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.DurationUtils;
import com.obdera.frame.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 描述：讲义时间点集合, 讲义div与播放时间(秒)之间的对照; 新讲义的时间点由PaperLoader给出, 旧讲义与本地的时间点
 * (timepoint.xml, TimeListXml.writeTimeList的格式)由这里加载
 */
public class TimeList {
	private static final String TAG = "TimeList";
	private static TimeList instance;

	private final List<TimePoint> timeList = new ArrayList<TimePoint>();
	private boolean enabled;
	private PaperLoadListener listener;

	/**
	 * Created on the first call and shared by every later caller; synchronized so two threads
	 * cannot each create one.
	 */
	public static synchronized TimeList getInstance(Activity activity) {
		if (instance == null) {
			instance = new TimeList();
		}
		return instance;
	}

	public void setPaperLoadListener(PaperLoadListener listener) {
		this.listener = listener;
	}

	/** 时间点已可用 */
	public boolean isReady() {
		return enabled && !timeList.isEmpty();
	}

	public void setTimeListEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setTimeList(List<TimePoint> list) {
		// Copies the elements into the class's own list, so later changes to the caller's list
		// leave it alone; null just empties it, and the enabled flag is not touched.
		timeList.clear();
		if (list != null) {
			timeList.addAll(list);
		}
	}

	/** div对应的开始时间(秒), 找不到时为0 */
	public int getSeconds(String divId) {
		// The first point whose title equals divId wins; a null or unknown divId gives 0, the same
		// as a point that really starts at 0.
		if (divId != null) {
			for (TimePoint point : timeList) {
				if (divId.equals(point.getTitle())) {
					return point.getStartTime();
				}
			}
		}
		return 0;
	}

	/** 播放到second秒时应显示的div, 没有时为"" */
	public String getDivId(int second) {
		if (!enabled) {
			return "";
		}
		String divId = "";
		// Every point is checked and the last match kept, so on overlapping ranges the later point
		// wins; an end at or before the start counts as open-ended. Example: A 0–60 and B from 60
		// with end 0: at 75 only B fits, at 30 only A.
		for (TimePoint point : timeList) {
			if (point.getStartTime() <= second
					&& (point.getEndTime() <= point.getStartTime() || second < point.getEndTime())) {
				divId = point.getTitle();
			}
		}
		return divId;
	}

	/** 读取baseDir下保存的timepoint.xml */
	public void loadLocalTimeList(String baseDir, String timeDir) {
		List<TimePoint> list = null;
		if (StringUtils.isNotEmpty(baseDir)) {
			File file = new File(baseDir, "timepoint.xml");
			if (file.exists()) {
				try {
					InputStream in = new FileInputStream(file);
					// The inner finally closes the stream even when parsing throws; the outer
					// catch then logs and leaves list null.
					try {
						list = parse(new InputStreamReader(in, "UTF-8"));
					} finally {
						in.close();
					}
				} catch (Exception e) {
					LogUtil.e(TAG, e.toString());
				}
			}
		}
		// A missing baseDir or file, or a parse error, all reach the listener as onTimeLoadFailed.
		deliver(list);
	}

	/** 请求旧讲义的时间点, url为旧时间点地址; 失败时读取本地 */
	public void loadOldTimeList(String url, String videoId, final String baseDir, final String timeDir) {
		if (!StringUtils.isNotEmpty(url)) {
			loadLocalTimeList(baseDir, timeDir);
			return;
		}
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				List<TimePoint> list = null;
				try {
					list = parse(new StringReader(response));
				} catch (Exception e) {
					LogUtil.e(TAG, e.toString());
				}
				// An answer that parses to nothing is treated like a network error and falls back
				// to the local file.
				if (list == null || list.isEmpty()) {
					loadLocalTimeList(baseDir, timeDir);
				} else {
					deliver(list);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadLocalTimeList(baseDir, timeDir);
			}
		});
		// The tag lets release cancel this request, so no load result arrives after release.
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	private void deliver(List<TimePoint> list) {
		// Without a listener the result is dropped; an empty list counts as a failure, the same as
		// null.
		if (listener == null) {
			return;
		}
		if (list != null && !list.isEmpty()) {
			listener.onTimeListReady(list);
		} else {
			listener.onTimeLoadFailed();
		}
	}

	/** timeNode: timestart, timeEnd (时:分:秒) and id */
	private static List<TimePoint> parse(Reader reader) throws Exception {
		List<TimePoint> list = new ArrayList<TimePoint>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(reader);
		TimePoint point = null;
		// Only a timeNode start tag opens a point; child tags met while none is open are skipped,
		// and a point is added only at its closing timeNode tag. Names match without regard to
		// case.
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("timeNode".equalsIgnoreCase(name)) {
					point = new TimePoint();
				} else if (point != null && "timestart".equalsIgnoreCase(name)) {
					// nextText returns the element's text and leaves the parser on its end tag, so
					// the loop's next() moves past it.
					point.setStartTime(DurationUtils.format(parser.nextText()));
				} else if (point != null && "timeEnd".equalsIgnoreCase(name)) {
					point.setEndTime(DurationUtils.format(parser.nextText()));
				} else if (point != null && "id".equalsIgnoreCase(name)) {
					point.setTitle(parser.nextText());
				}
			} else if (type == XmlPullParser.END_TAG && "timeNode".equalsIgnoreCase(parser.getName()) && point != null) {
				list.add(point);
				point = null;
			}
		}
		return list;
	}

	/**
	 * The listener is kept, so a later load still reports to it.
	 */
	public void clear() {
		timeList.clear();
		enabled = false;
	}

	public void release() {
		clear();
		listener = null;
		BaseApplication.getInstance().cancelPendingRequests(TAG);
	}
}
