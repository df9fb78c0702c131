/*
 * Converts between XML and lists of TimePoint. parseTimeList pull-parses a response into a map
 * holding "code" (the ReturnCode text), "paper" (all nodeText joined) and "timelist" (one point
 * per node, with times taken from videotime). writeTimeList serializes a list into a ret/timeNode
 * file with formatted start and end times and the title as id.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.util.Xml;

import com.obdera.frame.util.TimeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 时间点xml文档操作的工具类
 */
public class TimeListXml {

	/**
	 * 解析时间点列表
	 */
	public static Map<String, Object> parseTimeList(InputStream input) {
		Map<String, Object> data = null;
		// keeps the last parsed value when a videotime cannot be read
		int time = 0;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(input, "UTF-8");
			int eventType = xmlPullParser.getEventType();
			List<TimePoint> timelist = new ArrayList<TimePoint>();
			TimePoint timepoint = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					data = new HashMap<String, Object>();
					break;
				case XmlPullParser.START_TAG:
					if (xmlPullParser.getName().equalsIgnoreCase("ReturnCode")) {
						// nextText returns the element's text and leaves the parser on its end
						// tag.
						data.put("code", xmlPullParser.nextText());
					} else if (xmlPullParser.getName().equalsIgnoreCase(
							"ReturnHTML")) {
						StringBuffer sb = new StringBuffer();
						int type = xmlPullParser.next();
						// The loop runs until the ReturnHTML end tag. TEXT events are tested first
						// because they have no name, so the short-circuit keeps getName from being
						// called on them.
						while (type == XmlPullParser.TEXT
								|| !xmlPullParser.getName().equalsIgnoreCase(
										"ReturnHTML")) {
							switch (type) {
							case XmlPullParser.START_TAG:
								if (xmlPullParser.getName().equalsIgnoreCase(
										"node")) {
									timepoint = new TimePoint();
								} else if (xmlPullParser.getName()
										.equalsIgnoreCase("nodeid")) {
									timepoint.setTitle(xmlPullParser.nextText());
								} else if (xmlPullParser.getName()
										.equalsIgnoreCase("timestart")) {
									// The timestart text is read and discarded; start times come
									// only from videotime.
									xmlPullParser.nextText();
								} else if (xmlPullParser.getName()
										.equalsIgnoreCase("videotime")) {
									try {
										// A value that is not an integer keeps the previous time.
										// For videotimes 0, 95 and 210, the points span 0–95 and
										// 95–210, and the last starts at 210 with no end set here.
										time = Integer.valueOf(xmlPullParser
												.nextText());
									} catch (Exception e) {
										e.printStackTrace();
									}
									timepoint.setStartTime(time);
									int position = timelist.size();
									TimePoint prevTimePoint = null;
									if (position > 0) {
										prevTimePoint = timelist.get(position - 1);
										// Each start also closes the previous point, so the points
										// stay contiguous.
										prevTimePoint.setEndTime(time);
									}
								} else if (xmlPullParser.getName()
										.equalsIgnoreCase("nodeText")) {
									// The text from every node is appended in order with no
									// separator to build "paper".
									sb.append(xmlPullParser.nextText());
								}
								break;
							case XmlPullParser.END_TAG:
								if (xmlPullParser.getName().equalsIgnoreCase(
										"node")) {
									// A point joins the list only at its end tag, so
									// timelist.size() during videotime counts earlier nodes only.
									timelist.add(timepoint);
								}
								break;
							}
							type = xmlPullParser.next();
						}
						data.put("paper", sb.toString());
						data.put("timelist", timelist);
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// An empty map: no code, so the callers take the stream as a failed answer.
			data = new HashMap<String, Object>();
		}
		return data;
	}

	/**
	 * 写入xml数据
	 */
	public static void writeTimeList(List<TimePoint> timelist, File file) {
		// A null list writes nothing and leaves the file as it was.
		if (timelist == null)
			return;
		FileOutputStream out = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			XmlSerializer serializer = Xml.newSerializer();
			// Opening the stream replaces any existing file contents.
			out = new FileOutputStream(file);
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			String prefix = "";
			serializer.startTag(prefix, "ret");
			int size = timelist.size();
			for (int i = 0; i < size; i++) {
				serializer.startTag(prefix, "timeNode");
				serializer.startTag(prefix, "timestart");
				// Start and end are written through TimeUtil.formatTime; the title goes into id.
				serializer.text(TimeUtil.formatTime(timelist.get(i)
						.getStartTime()));
				serializer.endTag(prefix, "timestart");
				serializer.startTag(prefix, "timeEnd");
				serializer.text(TimeUtil.formatTime(timelist.get(i)
						.getEndTime()));
				serializer.endTag(prefix, "timeEnd");
				serializer.startTag(prefix, "id");
				serializer.text(timelist.get(i).getTitle());
				serializer.endTag(prefix, "id");
				serializer.endTag(prefix, "timeNode");
			}
			serializer.endTag(prefix, "ret");
			serializer.endDocument();
			out.flush();
			// Failures are only printed and the method returns normally; the finally block closes
			// the stream when serializing throws.
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
