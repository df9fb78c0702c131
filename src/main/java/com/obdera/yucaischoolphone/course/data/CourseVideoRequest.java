/*
 * Builds the signed URL for a course's video list and turns the Volley response into a map.
 * parseNetworkResponse decodes the body and passes it to parseVideoList, whose map becomes the
 * success result. On code 1, the ret payload is decoded by Base64Codec into JSON. Its chapterList
 * and courseware entries become VideoChapter and VideoInfo objects, each saved against courseId
 * through CourseDataDao, and update times are written to CourseSettings. Any other code posts a
 * toast and leaves the map empty.
 */
package com.obdera.yucaischoolphone.course.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ParsedRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.frame.crypto.Base64Codec;
import com.obdera.frame.crypto.SignUtils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil2;
import com.obdera.frame.util.DateUtils;
import com.obdera.startup.device.DeviceIdUtil;
import com.obdera.frame.util.DurationUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.course.entity.VideoChapter;
import com.obdera.yucaischoolphone.course.entity.VideoInfo;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the video list of one course and, when the server sends one, replaces that course's
 * stored chapters and videos with the result.
 */
public class CourseVideoRequest extends ParsedRequest<HashMap>
{
  /**
   * Used only to resolve the device id stored with each saved video.
   */
  private Context context;
  /**
   * Key for the CourseDataDao deletes and saves; it is not part of the URL, which
   * buildVideoListUrl builds separately.
   */
  private String courseId;

  public CourseVideoRequest(Context context, String url, String courseId, Response.Listener<HashMap> listener, Response.ErrorListener errorListener)
  {
    // The success listener receives the map that parseVideoList returns.
    super(Method.GET, url, errorListener, listener);
    this.context = context;
    this.courseId = courseId;
  }

  @Override
  protected Response<HashMap> parseNetworkResponse(NetworkResponse response) {
		Response result;
    try {
      // The body is decoded with the charset named in the response headers.
      String fileString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
      // parseVideoList catches its own errors and returns an empty map, so server error codes also
      // arrive through the success listener.
      result = Response.success(parseVideoList(fileString), HttpHeaderParser.parseCacheHeaders(response));
    } catch (UnsupportedEncodingException e) {
      result = Response.error(new com.android.volley.ParseError(e));
    }
    catch (Exception e) {
      // Any other exception is also reported to the error listener as a ParseError.
      result = Response.error(new com.android.volley.ParseError(e));
    }
    return result;
  }

  /**
   * pkey signs uid, username, cwareId, time, PERSONAL_KEY3 and token concatenated in that order.
   * Changing any of them or their order changes the signature, and the same time string is also
   * sent as the time parameter.
   */
  public static String buildVideoListUrl(Context context, String cwareId) {
    Properties prop = BaseConfig.getInstance().getProperties();
    Map paras = new HashMap();
    String time = DateUtils.format(new Date());
    String version = AppUtil2.getVersionName(context);
    paras.put("pkey", SignUtils.sign(PageExtra.getUid() + PageExtra.getUserName() + cwareId + time + prop.getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
    paras.put("username", PageExtra.getUserName());
    paras.put("cwareID", cwareId);
    // The video type sent is always "0", whatever CourseSettings holds.
    paras.put("videoType", "0");
    paras.put("version", version);
    paras.put("platformSource", "1");
    paras.put("time", time);
    paras.put("userID", PageExtra.getUid());
    paras.put("ltime", AppPreferences.getInstance().getLongTime());
    // A fresh random long makes repeated calls produce different URLs.
    paras.put("random", String.valueOf(new Random().nextLong()));
    // The final address is the courseapi base joined with the interface path, both read from
    // BaseConfig properties.
    return StringUtils.buildUrl(prop
      .getProperty("courseapi") + 
      prop.getProperty("COURSE_MYVIDEO_INTERFACE_NEW_TOW"), paras);
  }

  public HashMap parseVideoList(String jsonString) {
    HashMap contents = new HashMap();
    try {
      if (!TextUtils.isEmpty(jsonString)) {
        JSONObject rootObject = new JSONObject(jsonString);

        // optInt gives 0 when code is missing or not numeric, and 0 takes the error branch.
        int json_code = rootObject.optInt("code");
        if (json_code == 1) {
          String encodeResult = rootObject.optString("ret");
          String ret = Base64Codec.decode(encodeResult);
          JSONObject obj = new JSONObject(ret);
          // A missing chapterList or courseware array throws here; the catch below then returns
          // the empty map.
          JSONArray chapterList = obj.getJSONArray("chapterList");
          JSONArray courseware = obj.getJSONArray("courseware");
          // Stored chapters and videos are replaced only once the list has been read; an error
          // code or an unreadable body keeps them.
          CourseDataDao.deleteChapters(this.courseId);
          CourseDataDao.deleteVideos(this.courseId);

          int chapterCount = chapterList.length();
          // Stays null, and is put into the result as null, when chapterList is empty.
          List videoChapters = null;

          if (chapterCount > 0) {
            videoChapters = new ArrayList();
            for (int i = 0; i < chapterCount; ++i) {
              // Each entry must be an object: a null here throws on the next line, and the catch
              // returns an empty map with only the earlier chapters saved.
              JSONObject chapter = chapterList.optJSONObject(i);
              VideoChapter videoChapter = new VideoChapter();
              videoChapter.setChapterId(chapter.optString("chapterid"));

              videoChapter.setChapterName(chapter.optString("chaptertname"));
              videoChapter.setOrder(chapter.optString("order"));
              videoChapter.setOutchapterId(chapter.optString("outchapterID"));
              videoChapter.setOpenStart(chapter.optString("openStart"));
              videoChapters.add(videoChapter);
              // Chapters are saved one by one as they are parsed, not in a batch at the end.
              CourseDataDao.saveChapter(this.courseId, videoChapter);
            }
          }
          int coursewareLength = courseware.length();
          List video = null;
          if (coursewareLength > 0) {
            video = new ArrayList();
            for (int i = 0; i < coursewareLength; ++i) {
              VideoInfo videoInfo = new VideoInfo();
              JSONObject videoJson = courseware.optJSONObject(i);
              videoInfo.setVideoId(videoJson.optString("NodeID"));
              videoInfo.setPaperViewId(videoJson.optString("paperViewID"));
              videoInfo.setVideoOrder(videoJson.optString("videoOrder"));
              videoInfo.setChapterId(videoJson.optString("chapterid"));
              videoInfo.setVideoUrl(videoJson.optString("videourl"));
              videoInfo.setAudioUrl(videoJson.optString("audiourl"));
              videoInfo.setVideoType(videoJson.optString("videotype"));
              String title = videoJson.optString("title");
              String videoname = videoJson.optString("videoname");
              // Falls back to the title when no video name is given
              if (videoname.trim().equals(""))
                videoInfo.setVideoName(title);
              else {
                videoInfo.setVideoName(videoname);
              }
              videoInfo.setVideoHDUrl(videoJson.optString("videoHDurl"));
              videoInfo.setZipVideoUrl(videoJson.optString("videozipurl"));
              videoInfo.setZipAudioUrl(videoJson.optString("audiozipurl"));
              videoInfo.setZipVideoHDUrl(videoJson.optString("videoHDzipurl"));
              // The raw length string is reformatted by DurationUtils before it is stored.
              videoInfo.setLength(DurationUtils.format(videoJson.optString("length")));
              videoInfo.setVideoCode(videoJson.optString("innerCwareID"));
              // isDatum is read as an int and is 0 when absent.
              videoInfo.setVideoIndex(videoJson.optInt("isDatum"));
              String videoUpdateTime = videoJson.optString("updateTime");
              // Every video writes the same setting, so each one overwrites the previous video's
              // time.
              CourseSettings.getInstance().setVideoUpdateTime(videoUpdateTime);
              video.add(videoInfo);
              // Videos of type "3" go into the returned list but are not saved.
              if (!"3".equals(videoInfo.getVideoType())) {
            	  // Each saved video is tied to this device's id, resolved for every entry.
            	  CourseDataDao.saveVideo(this.courseId, videoInfo, DeviceIdUtil.resolveDeviceId(this.context));
              }
            }
          }
          
          String coutseUpdateTime = obj.optString("updateTime");
          // Overwrites the per-video times written above, so a full parse leaves the course-level
          // updateTime stored, or an empty string if it is absent.
          CourseSettings.getInstance().setVideoUpdateTime(coutseUpdateTime);
          // The map keys are videos, videoChapters and updateTime; the first two are null when
          // their arrays were empty.
          contents.put("videos", video);
          contents.put("videoChapters", videoChapters);
          contents.put("updateTime", coutseUpdateTime);
        } else {
          final String msg = rootObject.optString("msg");
          // A fixed message is shown when the server sends none. Parsing runs on Volley's network
          // thread, so the toast is posted to the main thread.
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
              Toast.makeText(BaseApplication.appContext, 
                TextUtils.isEmpty(msg) ? "数据加载为空" : msg, 
                Toast.LENGTH_LONG).show();
            }
          });
        }
      }
    } catch (Exception e) {
      // Errors are only logged. All puts into contents happen last, so on any exception the caller
      // gets an empty map.
      e.printStackTrace();
    }
    return contents;
  }
}
