/*
 * Downloads the handout (paper) and its time points for one video into saveDir, starting as soon
 * as it is constructed. The new-format request returns one document that TimeListXml parses. On
 * code 1, image URLs in the paper HTML are rewritten to local files, the images are fetched, and
 * paper.xml and timepoint.xml are written. On code 2 it falls back to the old format: a handout
 * request, then a time-point request, both signed with the same parameter set. Requests go through
 * the application's Volley queue. The two handout saves parse and write on a new thread, while old
 * time points are written inside the response callback.
 */
package com.obdera.yucaischoolphone.course.data;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.InputStreamRequest;
import com.obdera.classroom.cdelplayer.paper.PaperUtil;
import com.obdera.classroom.cdelplayer.paper.TimeListXml;
import com.obdera.classroom.cdelplayer.paper.TimePoint;
import com.obdera.download.down.DownloadInfo;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.EncodingUtil;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StreamUtils;
import com.obdera.frame.util.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 讲义下载器
 * 
 */
public class PaperDownloader {

	private Context context;
	private String paperId;
	private DownloadInfo videoInfo;
	private String saveDir;

	public PaperDownloader(Context context, String paperId, DownloadInfo videoInfo, String saveDir) {
		this.context = context;
		this.paperId = paperId;
		this.videoInfo = videoInfo;
		this.saveDir = saveDir;
		// If no network is available, the request is skipped silently and nothing is reported to
		// the caller.
		requestNewLecture();
	}

	/**
	 * 请求旧讲义
	 */
	private void requestOldLecture() {
		LogUtil.i("DownloadPaper", "请求旧讲义");
		if (NetworkUtils.isNetworkAvailable(context)) {
			final Map<String, String> map = buildRequestParams();
			final String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
					+ "/mobile/course/getKcjy.shtm", map);
			InputStreamRequest request = new InputStreamRequest(Request.Method.GET, url,
					new Response.Listener<InputStream>() {

						@Override
						public void onResponse(InputStream result) {
							saveOldPaper(result);
							// Time points are requested as soon as the save thread has started,
							// not after the handout and its images are written.
							requestOldTimepoint();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.e("DownloadPaper", error.toString());
							LogUtil.e("DownloadPaper", "旧讲义url=" + url);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(request);
		}
	}

	/**
	 * 请求旧讲义时间点
	 */
	private void requestOldTimepoint() {
		LogUtil.i("DownloadPaper", "请求旧时间点");
		if (NetworkUtils.isNetworkAvailable(context)) {
			final Map<String, String> map = buildRequestParams();
			final String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
					+ "/mobile/course/getTime.shtm", map);
			InputStreamRequest request = new InputStreamRequest(url,
					new Response.Listener<InputStream>() {

						@Override
						public void onResponse(InputStream result) {
							saveTimepoint(result);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.e("DownloadPaper", error.toString());
							LogUtil.e("DownloadPaper", "旧时间点url=" + url);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(request);
		}
	}

	/**
	 * 构建请求参数
	 * 
	 * @return
	 */
	private Map<String, String> buildRequestParams() {
		// A null video ID becomes an empty string, both in the map and in the signed text.
		String videoID = StringUtils.nullToEmpty(videoInfo.getVideoId());
		String cwareID = videoInfo.getCwareId();
		String time = DateUtils.format(new Date());
		String courseKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY");
		String version = AppUtil2.getVersionName(context);
		// Signed text is the concatenation videoID + cwareID + "1" + version + time + key. For
		// example, "v", "c", version "2.0", time T and key K give "vc12.0TK". The "1" matches
		// platformSource, and the same time string is both signed and sent.
		String key = videoID + cwareID + "1" + version + time + courseKey;
		String pkey = SignUtils.sign(key);
		Map<String, String> map = new HashMap<String, String>();
		map.put("cwareID", cwareID);
		map.put("videoId", videoID);
		map.put("time", time);
		map.put("platformSource", "1");
		map.put("version", version);
		map.put("pkey", pkey);
		return map;
	}

	/**
	 * 请求新讲义
	 */
	private void requestNewLecture() {
		LogUtil.i("DownloadPaper", "请求新讲义");
		if (NetworkUtils.isNetworkAvailable(context)) {
			final Map<String, String> map = buildRequestParams();
			final String url = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi")
					+ "/mobile/course/getNewKcjy.shtm", map);
			InputStreamRequest request = new InputStreamRequest(Request.Method.GET, url,
					new Response.Listener<InputStream>() {

						@Override
						public void onResponse(InputStream result) {
							saveNewPaper(result);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtil.e("DownloadPaper", error.toString());
							LogUtil.e("DownloadPaper", "新讲义url=" + url);
						}
					});
			BaseApplication.getInstance().addToRequestQueue(request);
		}
	}

	/**
	 * 保存旧讲义数据,保存多媒体文件
	 * 
	 * @param result
	 */
	private void saveOldPaper(final InputStream result) {
		if (result != null) {
			new Thread() {

				@Override
				public void run() {
					String getimage = BaseConfig.getInstance().getConfig().getProperty("imageapi");
					String xml = StreamUtils.readString(result);
					// buildPaperHtml returns the rewritten html and a URL-to-local-path map. A
					// null result means nothing is written.
					HashMap<String, Object> resultMap = PaperUtil.buildPaperHtml(xml, paperId, saveDir, getimage);
					if (resultMap != null) {
						// 保存html
						String html = (String) resultMap.get("html");
						// 保存需要下载的图片
						@SuppressWarnings("unchecked")
						HashMap<String, String> urlMap = (HashMap<String, String>) resultMap.get("map");
						for (Map.Entry<String, String> entry : urlMap.entrySet()) {
							// Images are fetched one after another on this thread, so paper.xml
							// appears only after every download call has returned.
							FileDownloader.download(entry.getKey(), entry.getValue());
						}
						String encoding = EncodingUtil.getEncoding(context);
						// paper.xml is written with the encoding EncodingUtil picks for this
						// context.
						FileUtils.writeFile(saveDir + File.separator + "paper.xml", html, encoding);
					}
				}

			}.start();
		}
	}

	/**
	 * 保存时间点数据
	 * 
	 * @param result
	 */
	private void saveTimepoint(InputStream result) {
		if (result != null) {
			String timePoint = StreamUtils.readString(result);
			// Time points are stored exactly as received text, with no parsing.
			FileUtils.writeFile(saveDir + File.separator + "timepoint.xml",
					timePoint, null);
		}
	}

	/**
	 * 保存新讲义数据,保存多媒体文件
	 * 
	 * @param result
	 */
	private void saveNewPaper(final InputStream result) {
		if (result != null) {
			new Thread() {

				@Override
				public void run() {
					Map<String, Object> timeMap = TimeListXml.parseTimeList(result);
					// Code "1" means success and "2" triggers the fallback; any other code,
					// including a missing one, is logged as a failure.
					String code = (String) timeMap.get("code");
					if ("1".equals(code)) {
						@SuppressWarnings("unchecked")
						List<TimePoint> time = (List<TimePoint>) timeMap.get("timelist");
						String paperXml = (String) timeMap.get("paper");
						HashMap<String, Object> resultMap = parsePaperHtml(paperXml, saveDir);
						// 保存html
						String html = (String) resultMap.get("html");
						// 保存需要下载的图片
						@SuppressWarnings("unchecked")
						HashMap<String, String> urlMap = (HashMap<String, String>) resultMap.get("map");
						for (Map.Entry<String, String> entry : urlMap.entrySet()) {
							FileDownloader.download(entry.getKey(), entry.getValue());
						}
						String encoding = EncodingUtil.getEncoding(context);
						FileUtils.writeFile(saveDir + File.separator + "paper.xml", html, encoding);
						// 保存
						String timepointPath = saveDir + File.separator + "timepoint.xml";
						// Written to the same timepoint.xml name the old path uses, so readers
						// find it in one place whichever format was served.
						TimeListXml.writeTimeList(time, new File(timepointPath));
					} else if ("2".equals(code)) {
						// 如果请求新讲义失败,去请求旧讲义
						requestOldLecture();
					} else {
						LogUtil.e("DownloadPaper", "讲义下载失败");
					}
				}

			}.start();

		}
	}

	/**
	 * 解析paper
	 * 
	 * @return
	 */
	public static HashMap<String, Object> parsePaperHtml(String html, String fileDir) {
		// Returns a map with keys "html" (text with image URLs replaced by local paths) and "map"
		// (URL to local path), the keys saveNewPaper reads.
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		// 图片url和名字的键值对集合
		HashMap<String, String> paperMap = new HashMap<String, String>();
		Pattern p = Pattern.compile("[\"|']((http://)([^\"|^']+.[g|j|G|J][i|p|I|P][f|g|F|G]))[\"|']");
		Matcher m = p.matcher(html);
		while (m.find()) {
			String fileName = "";
			// Each distinct URL gets one local name, fileDir + "/" + sign(url) + ".gif", whatever
			// its real extension. Repeats reuse the first name.
			if (paperMap.get(m.group(1)) == null || paperMap.get(m.group(1)) == "") {
				fileName = fileDir + "/" + SignUtils.sign(m.group(1)) + ".gif";
				paperMap.put(m.group(1), fileName);
			} else {
				fileName = paperMap.get(m.group(1));
			}
			// The matcher keeps scanning the original text, so replacing inside html does not
			// disturb later matches. Each replace swaps every occurrence of that URL.
			html = html.replace(m.group(1), fileName);
		}
		resultMap.put("html", html);
		resultMap.put("map", paperMap);
		return resultMap;
	}
}
