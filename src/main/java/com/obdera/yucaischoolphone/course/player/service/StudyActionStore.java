/*
 * Stores a user's study actions in two SQLite tables and turns them into JSON strings for upload.
 * saveStudyAction upserts user_study_action rows by uid and jyID, and insertStudyActionNew appends
 * user_study_action_new rows. The build methods read up to 100 rows per user, sorted so that each
 * courseware's rows (and each video's rows) sit together, and fold each run into one JSON entry.
 * The deleteOld methods remove the rows picked by the same ordering. Most methods catch and print
 * exceptions rather than passing them on, returning "", false or null.
 */
package com.obdera.yucaischoolphone.course.player.service;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.classroom.cdelplayer.paper.StudyAction;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.course.entity.StudyRecord;
import com.obdera.yucaischoolphone.course.data.CourseDatabase;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyActionStore {
	/**
	 * Builds {"kcjyStr":[...]} with one entry per courseware. Each entry takes its last* fields
	 * from its newest row, and its studyKcjyTime array holds one record per row. Returns "" for an
	 * empty user id, when there are no rows, or on any exception, including a duration that
	 * Integer.parseInt rejects.
	 */
	public static String buildKcjyStudyJson(String userId, String deviceId) {

		if (StringUtils.isEmpty(userId)) {
			return "";
		}

		JSONObject jsonCWare = new JSONObject();
		String oldcwareId = "", cwareId = "";

		// 10位设备编号
		String deviceCode = "1" + "000000000";
		if (StringUtils.isNotEmpty(deviceId)) {
			// Puts "1" in front, pads with nine zeros and keeps ten characters: deviceId "ab"
			// gives "1ab0000000", and an id longer than nine characters is cut to its first nine.
			deviceCode = ("1" + deviceId + "000000000").substring(0, 10);
		}

		Cursor c = null;
		try {

			// Sorting by cwareID puts each courseware's rows together, newest first, so the first
			// row of a run supplies the latest values; limit 0,100 caps the read at 100 rows.
			String sql = "select cwareID,studyTime,videoPlayposition,duration,videoID,jyID,uid from "
					+ "user_study_action "
					+ "where uid = ? order by cwareID, studyTime DESC limit 0,100";
			String[] args = { userId };
			c = CourseDatabase.getInstance().rawQuery(sql, args);
			if (c.getCount() > 0) {
				JSONObject jsonCWareStr = null;
				JSONArray jsonKcjyStudyRecords = null;

				JSONArray jsonVideoStudyRecords = new JSONArray();

				while (c.moveToNext()) {
					cwareId = c.getString(0);
					// Rows with an empty cwareID are skipped and start no group.
					if (!StringUtils.isNotEmpty(cwareId)) {
						continue;
					}

					// A new cwareID closes the previous entry by adding it to the output array
					// before a fresh entry is started.
					if (!cwareId.equals(oldcwareId)) {
						if (jsonCWareStr != null) {
							jsonVideoStudyRecords.put(jsonCWareStr);
						}

						jsonCWareStr = new JSONObject();
						// 记录播放的片段
						jsonKcjyStudyRecords = new JSONArray();

						JSONObject jsonKcjyStr = new JSONObject();

						jsonCWareStr.put("deviceID", deviceCode);

						jsonCWareStr.put("cwareID", c.getString(0));
						jsonCWareStr.put("lastVideoID", c.getString(4));
						jsonCWareStr.put("laststudyTime", c.getString(1));
						jsonCWareStr.put("lastPlayPosition", c.getString(2));
						// 增加study记录
						jsonCWareStr.put("studyKcjyTime", jsonKcjyStudyRecords);

						// The record is added to the array before its fields are set; the array
						// holds the same object, so the later puts still show in the output.
						jsonKcjyStudyRecords.put(jsonKcjyStr);

						jsonKcjyStr.put("jyID", c.getString(5));
						jsonKcjyStr.put("videoID", c.getString(4));
						jsonKcjyStr.put("studyTime", c.getString(1));
						jsonKcjyStr.put("videoPlayposition", c.getString(2));
						// Parsing normalises the text, so "045" becomes "45"; a non-numeric
						// duration throws, and the whole build returns "".
						jsonKcjyStr.put("thisStudyTime", ""
								+ Integer.parseInt(c.getString(3)));
						oldcwareId = cwareId;
					} else {
						// 增加同一个cwareID的study记录
						if (jsonKcjyStudyRecords != null) {
							JSONObject jsonKcjyStr = new JSONObject();

							jsonKcjyStudyRecords.put(jsonKcjyStr);

							jsonKcjyStr.put("jyID", c.getString(5));
							jsonKcjyStr.put("videoID", c.getString(4));
							jsonKcjyStr.put("studyTime", c.getString(1));
							jsonKcjyStr
									.put("videoPlayposition", c.getString(2));
							jsonKcjyStr.put("thisStudyTime", ""
									+ Integer.parseInt(c.getString(3)));
						}

					}
				}
				// The last run has no later cwareID change to flush it, so it is added here.
				if (jsonCWareStr != null) {
					jsonVideoStudyRecords.put(jsonCWareStr);
				}

				jsonCWare.put("kcjyStr", jsonVideoStudyRecords);

				return jsonCWare.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return "";
	}

	// videoStr
	public static String buildVideoStudyJson(String userId, String deviceId) {

		// Uses the same grouping as buildKcjyStudyJson, but over user_study_action_new and keyed
		// by the pair cwareID and videoID. This gives {"videoStr":[{videoID, cwareID, deviceID,
		// lastPosition, timebase:[{p1,p2,sp,t}]}]} with one timebase item per row.
		if (StringUtils.isEmpty(userId)) {
			return "";
		}

		JSONObject jsonCWare = null;
		String oldcwareId = "", cwareId = "", oldVideoId = "", videoId = "";

		// 10位设备编号
		String deviceCode = "1" + "000000000";
		if (StringUtils.isNotEmpty(deviceId)) {
			deviceCode = ("1" + deviceId + "000000000").substring(0, 10);
		}

		Cursor c = null;
		try {

			// Ordering by cwareID and then videoID keeps each video's rows together, newest first,
			// so lastPosition comes from that video's newest row.
			String sql = "select *  from "
					+ "user_study_action_new "
					+ "where uid = ? order by cwareID, videoID, studyTime DESC limit 0,100";
			String[] args = { userId };
			c = CourseDatabase.getInstance().rawQuery(sql, args);
			if (c.getCount() > 0) {
				JSONArray jsonCWareStr = new JSONArray();
				JSONObject jsonVideoEntry = null;
				JSONArray jsonVideoStudyRecords = null;

				while (c.moveToNext()) {
					StudyRecord record = new StudyRecord(c);
					cwareId = record.getCwareId();
					videoId = record.getVideoId();
					if (!StringUtils.isNotEmpty(cwareId)) {
						continue;
					}

					// A change in either id starts a new entry, so one videoID under two
					// coursewares gives two entries.
					if (!cwareId.equals(oldcwareId)
							|| !videoId.equals(oldVideoId)) {
						if (jsonVideoEntry != null) {
							jsonCWareStr.put(jsonVideoEntry);
						}

						jsonVideoEntry = new JSONObject();
						jsonVideoStudyRecords = new JSONArray();

						JSONObject jsonVideoStudyRecord = new JSONObject();

						jsonVideoEntry.put("videoID", record.getVideoId());
						jsonVideoEntry.put("cwareID", record.getCwareId());
						jsonVideoEntry.put("deviceID", deviceCode);

						jsonVideoEntry.put("lastPosition", record.getLastPoint());
						jsonVideoEntry.put("timebase", jsonVideoStudyRecords);

						jsonVideoStudyRecords.put(jsonVideoStudyRecord);

						jsonVideoStudyRecord.put("p1", record.getStartPoint());
						jsonVideoStudyRecord.put("p2", record.getEndPoint());
						jsonVideoStudyRecord.put("sp", record.getSpeed());
						jsonVideoStudyRecord.put("t", record.getStudyTime());

						oldcwareId = cwareId;
						oldVideoId = videoId;
					} else {
						// 增加同一个videoID的study记录
						if (jsonVideoStudyRecords != null) {
							JSONObject jsonVideoStudyRecord = new JSONObject();
							jsonVideoStudyRecords.put(jsonVideoStudyRecord);

							jsonVideoStudyRecord.put("p1", record.getStartPoint());
							jsonVideoStudyRecord.put("p2", record.getEndPoint());
							jsonVideoStudyRecord.put("sp", record.getSpeed());
							jsonVideoStudyRecord.put("t", record.getStudyTime());
						}

					}
				}
				// Adds the final video entry, which no later id change would flush.
				if (jsonVideoEntry != null) {
					jsonCWareStr.put(jsonVideoEntry);
				}

				jsonCWare = new JSONObject();
				jsonCWare.put("videoStr", jsonCWareStr);

				return jsonCWare.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return "";
	}

	/**
	 * Returns a bare JSON array with one object per cwareID and videoID pair, taken from that
	 * pair's newest row (videoID, cwareID, lastPlayPosition, studyDate); the pair's older rows are
	 * read but ignored. Returns "" for an empty user id, when there are no rows, or on an error.
	 */
	public static String buildStudyDateJson(String userId) {

		if (StringUtils.isEmpty(userId)) {
			return "";
		}

		JSONArray jsonCWareStr = new JSONArray();
		JSONObject jsonVideoEntry = null;
		String oldcwareId = "", cwareId = "", oldVideoId = "", videoId = "";

		Cursor c = null;
		try {

			String sql = "select *  from "
					+ "user_study_action_new "
					+ "where uid = ? order by cwareID, videoID, studyTime DESC limit 0,100";
			String[] args = { userId };
			c = CourseDatabase.getInstance().rawQuery(sql, args);
			if (c.getCount() > 0) {

				while (c.moveToNext()) {
					StudyRecord record = new StudyRecord(c);
					cwareId = record.getCwareId();
					videoId = record.getVideoId();
					if (!StringUtils.isNotEmpty(cwareId)) {
						continue;
					}
					if (!cwareId.equals(oldcwareId)
							|| !videoId.equals(oldVideoId)) {
						if (jsonVideoEntry != null) {
							jsonCWareStr.put(jsonVideoEntry);
						}

						jsonVideoEntry = new JSONObject();

						jsonVideoEntry.put("videoID", record.getVideoId());
						jsonVideoEntry.put("cwareID", record.getCwareId());

						jsonVideoEntry.put("lastPlayPosition", record.getLastPoint());
						jsonVideoEntry.put("studyDate", record.getStudyTime());

						oldcwareId = cwareId;
						oldVideoId = videoId;
					}
				}
				if (jsonVideoEntry != null) {
					jsonCWareStr.put(jsonVideoEntry);
				}

				return jsonCWareStr.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return "";
	}

	/**
	 * Checks user_study_action_new for any row of the logged-in user as given by PageExtra; the
	 * ordering and limit don't change the answer, only whether the count is above zero.
	 */
	public static boolean hasStudyRecords() {

		String userId = PageExtra.getUid();
		if (StringUtils.isEmpty(userId)) {
			return false;
		}

		Cursor c = null;
		try {
			String sql = "select *  from "
					+ "user_study_action_new "
					+ "where uid = ? order by cwareID, studyTime DESC limit 0,100";
			String[] args = { userId };
			c = CourseDatabase.getInstance().rawQuery(sql, args);
			if (c.getCount() > 0) {
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return false;
	}

	/**
	 * Joins the start and end points of one user's rows for one courseware and video as
	 * "start,end;" pairs, newest first: rows (0,30) and then a newer (45,90) give "45,90;0,30;".
	 * Returns "" when there are none.
	 */
	public static String getPlayRanges(String userId, String caurseId,
			String videoId) {
		if (StringUtils.isEmpty(userId)) {
			return "";
		}

		StringBuffer buffer = new StringBuffer();

		Cursor c = null;
		try {
			String sql = "select startPoint, endPoint from "
					+ "user_study_action_new "
					+ "where uid = ? and cwareID=? and videoID=? order by cwareID, studyTime DESC limit 0,100";
			String[] args = { userId, caurseId, videoId };
			c = CourseDatabase.getInstance().rawQuery(sql, args);
			if (c.getCount() > 0) {
				while (c.moveToNext()) {
					buffer.append(c.getString(0) + "," + c.getString(1) + ";");
				}
				return buffer.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return "";
	}

	/**
	 * Appends one row without checking for an existing one, binding every value as text and
	 * stamping updateTime with the current time; saveStudyAction is the path that avoids a second
	 * row for the same uid and jyID.
	 */
	public static void insertStudyAction(StudyAction action) {
		if (action == null) {
			return;
		}

		try {
			String sql = "insert into user_study_action"
					+ "(cwareID,studyTime,videoPlayposition,duration,videoID,jyID,uid,updateTime) values "
					+ "(?,?,?,?,?,?,?,?)";
			String[] args = { action.cwareId,
					action.studyTime,
					action.videoPlayposition,
					"" + action.duration,
					action.videoId,
					action.jyId,
					action.uid,
					DateUtils.format(new Date())

			};
			CourseDatabase.getInstance().execSQL(sql, args);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Appends one user_study_action_new row built from the record's own ContentValues, with no
	 * lookup for an existing row.
	 */
	public static void insertStudyActionNew(StudyRecord action) {
		if (action == null) {
			return;
		}

		try {
			CourseDatabase.getInstance().insert("user_study_action_new", null,
					action.toContentValues());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Looks up a stored row with the same uid and jyID. If one is found, returns a new StudyAction
	 * that copies every field from the argument except duration, which takes the stored value of
	 * the first matching row. Returns null when no row matches or the query fails.
	 */
	public static StudyAction findStudyAction(StudyAction action) {
		if (action == null) {
			return null;
		}

		StudyAction existAction = null;
		Cursor c = null;
		try {

			String sql = "select duration from " + "user_study_action "
					+ "where uid = ? and jyID = ?";
			String[] args = { action.uid, action.jyId };
			c = CourseDatabase.getInstance().rawQuery(sql, args);
			if (c.getCount() > 0) {

				if (c.moveToFirst()) {
					existAction = new StudyAction();
					existAction.cwareId = action.cwareId;
					existAction.duration = c.getString(0);
					existAction.jyId = action.jyId;
					existAction.studyTime = action.studyTime;
					existAction.uid = action.uid;
					existAction.videoId = action.videoId;
					existAction.videoPlayposition = action.videoPlayposition;
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return existAction;
	}

	/**
	 * Overwrites the uid and jyID row with newdata's fields and the summed duration: a stored "30"
	 * plus a new "20" writes "50". If either value fails to parse, the duration written is "0".
	 * When the update touches no row, newdata is inserted instead.
	 */
	public static void mergeStudyAction(StudyAction exist, StudyAction newdata) {
		String whereClause = "uid = ? and jyID = ?";
		String[] args = { newdata.uid, newdata.jyId };
		ContentValues updateValues = new ContentValues();

		updateValues.put("cwareID", newdata.cwareId);

		int newDuration = 0;
		try {
			newDuration = Integer.parseInt(newdata.duration)
					+ Integer.parseInt(exist.duration);
		} catch (Exception ex) {
			LogUtil.e("UserActionService", "NumberFormatException");
		}
		updateValues.put("duration", "" + newDuration);
		updateValues.put("jyID", newdata.jyId);
		updateValues.put("studyTime", newdata.studyTime);
		updateValues.put("uid", newdata.uid);
		updateValues.put("videoID", newdata.videoId);

		updateValues.put("videoPlayposition", newdata.videoPlayposition);
		updateValues.put("updateTime", DateUtils.format(new Date()));

		if (CourseDatabase.getInstance().update("user_study_action", updateValues,
				whereClause, args) <= 0) {
			insertStudyAction(newdata);
		}
	}

	/**
	 * Upserts by uid and jyID: an existing row adds to its duration through mergeStudyAction, and
	 * otherwise a new row is inserted.
	 */
	public static void saveStudyAction(StudyAction action) {
		if (action == null) {
			return;
		}

		StudyAction existAction = findStudyAction(action);

		if (existAction != null) {
			mergeStudyAction(existAction, action);
		} else {
			insertStudyAction(action);
		}
	}

	/**
	 * The subquery takes this user's first 100 rows in the same order that buildKcjyStudyJson reads
	 * them, and exactly those rows are deleted.
	 */
	public static void deleteOldStudyAction(String userId) {
		if (!StringUtils.isNotEmpty(userId)) {
			return;
		}

		try {
			String sql = "delete from user_study_action "
					+ "where rowid in (select rowid from user_study_action where uid = ? order by cwareID, studyTime DESC limit 100)";
			Object[] args = { userId };
			CourseDatabase.getInstance().execSQL(sql, args);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Same rule as deleteOldStudyAction, applied to user_study_action_new in the order that
	 * buildVideoStudyJson reads it.
	 */
	public static void deleteOldStudyActionNew(String userId) {
		if (!StringUtils.isNotEmpty(userId)) {
			return;
		}

		try {
			String sql = "delete from user_study_action_new "
					+ "where rowid in (select rowid from user_study_action_new where uid = ? order by cwareID, videoID, studyTime DESC limit 100)";
			Object[] args = { userId };
			CourseDatabase.getInstance().execSQL(sql, args);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
