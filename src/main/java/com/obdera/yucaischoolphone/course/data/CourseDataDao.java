/*
 * Keeps a local course store, reached through CourseDatabase.getInstance(), holding video and
 * chapter rows per courseware, download records, per-user play history and in-player quiz points.
 * Every method is static and the database singleton is the only shared state. Save methods update
 * first, keyed by their identifying columns, and insert only when the update touches no row. Read
 * methods run parameterized raw queries, copy cursor columns into entity objects and close the
 * cursor; several return null rather than an empty list when nothing matches. getChapterVideoList
 * builds the player list from getChapters, getVideosWithProgress, getVideoList and
 * getDownloadInfo, while URLs are encrypted with CryptoUtil on write and decrypted on read.
 */
package com.obdera.yucaischoolphone.course.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.course.entity.HistoryInfo;
import com.obdera.yucaischoolphone.course.entity.VideoChapter;
import com.obdera.yucaischoolphone.course.entity.VideoInfo;
import com.obdera.yucaischoolphone.course.player.pointtest.PointTestInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDataDao {

	/**
	 * 保存视频课件
	 */
	public static void saveVideo(String cwareId, VideoInfo videoInfo, String uid) {
		// The timestamp is written on both the update and the insert path, so it records the last
		// save rather than the first.
		String updateTime = DateUtils.format(new Date());
		// where
		String where = "videoID= ? and cwareID = ?";
		String[] sqlWhereArgs = { videoInfo.getVideoId(), cwareId };
		ContentValues cw = new ContentValues();
		cw.put("videoID", videoInfo.getVideoId());
		cw.put("cwareID", cwareId);
		cw.put("videoOrder", videoInfo.getVideoOrder());
		cw.put("videoName", videoInfo.getVideoName());
		cw.put("length", videoInfo.getLength());
		cw.put("videoType", videoInfo.getVideoType());
		cw.put("updateTime", updateTime);
		cw.put("chapterID", videoInfo.getChapterId());

		// Each URL is encrypted with uid as the key. An empty URL, or one whose encryption throws,
		// is left out of the values, so an update keeps whatever that column already held, and the
		// save still goes on.
		if (!TextUtils.isEmpty(videoInfo.getAudioUrl())) {
			try {
				cw.put("audioUrl",
						CryptoUtil.encrypt(uid, videoInfo.getAudioUrl()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(videoInfo.getVideoUrl())) {
			try {
				cw.put("videoUrl",
						CryptoUtil.encrypt(uid, videoInfo.getVideoUrl()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(videoInfo.getVideoHDUrl())) {
			try {
				cw.put("videoHDUrl",
						CryptoUtil.encrypt(uid, videoInfo.getVideoHDUrl()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!TextUtils.isEmpty(videoInfo.getZipAudioUrl())) {
			try {
				cw.put("zipAudioUrl",
						CryptoUtil.encrypt(uid, videoInfo.getZipAudioUrl()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(videoInfo.getZipVideoUrl())) {
			try {
				cw.put("zipVideoUrl",
						CryptoUtil.encrypt(uid, videoInfo.getZipVideoUrl()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(videoInfo.getZipVideoHDUrl())) {
			try {
				cw.put("zipVideoHDUrl",
						CryptoUtil.encrypt(uid, videoInfo.getZipVideoHDUrl()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cw.put("innerCwareID", videoInfo.getVideoCode());
		cw.put("isDatum", videoInfo.getVideoIndex());
		// update returns the number of rows changed. Zero means no row exists for the pair, and
		// the insert branch below runs.
		int result = CourseDatabase.getInstance().update("video", cw, where,
				sqlWhereArgs);
		if (result <= 0) {
			if (!TextUtils.isEmpty(videoInfo.getAudioUrl())) {
				try {
					cw.put("audioUrl",
							CryptoUtil.encrypt(uid, videoInfo.getAudioUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(videoInfo.getVideoUrl())) {
				try {
					cw.put("videoUrl",
							CryptoUtil.encrypt(uid, videoInfo.getVideoUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(videoInfo.getVideoHDUrl())) {
				try {
					cw.put("videoHDUrl",
							CryptoUtil.encrypt(uid, videoInfo.getVideoHDUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(videoInfo.getZipAudioUrl())) {
				try {
					cw.put("zipAudioUrl",
							CryptoUtil.encrypt(uid, videoInfo.getZipAudioUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(videoInfo.getZipVideoUrl())) {
				try {
					cw.put("zipVideoUrl",
							CryptoUtil.encrypt(uid, videoInfo.getZipVideoUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!TextUtils.isEmpty(videoInfo.getZipVideoHDUrl())) {
				try {
					cw.put("zipVideoHDUrl",
							CryptoUtil.encrypt(uid, videoInfo.getZipVideoHDUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (!TextUtils.isEmpty(videoInfo.getAudioUrl())) {
				try {
					cw.put("audioUrl",
							CryptoUtil.encrypt(uid, videoInfo.getAudioUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			cw.put("innerCwareID", videoInfo.getVideoCode());
			cw.put("isDatum", videoInfo.getVideoIndex());
			// paperViewID is put only on this insert branch, so updating an existing row never
			// changes its stored paperViewID.
			cw.put("paperViewID", videoInfo.getPaperViewId());
			CourseDatabase.getInstance().insert("video", null, cw);
		}

	}

	/**
	 * 删除指定课程下的视频
	 */
	public static void deleteVideos(String cwareId) {
		// The delete runs only when StringUtils.isNotNull accepts cwareId. Any failure from
		// execSQL is printed and swallowed, so callers get no signal that rows remain.
		if (StringUtils.isNotNull(cwareId)) {
			try {
				String[] sqlWhereArgs = { cwareId };
				CourseDatabase.getInstance().execSQL(
						"delete from video where cwareID = ?", sqlWhereArgs);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 保存章节
	 */
	public static void saveChapter(String cwareId, VideoChapter chapter) {
		// where
		String where = "cwareID= ? and chapterID = ?";
		// Chapter rows are identified by the (cwareID, chapterID) pair and follow the same
		// update-then-insert pattern as saveVideo.
		String[] sqlWhereArgs = { cwareId, chapter.getChapterId() };
		ContentValues cw = new ContentValues();
		cw.put("cwareID", cwareId);
		cw.put("chapterID", chapter.getChapterId());
		cw.put("chapterName", chapter.getChapterName());
		cw.put("openStart", chapter.getOpenStart());
		// A result of zero rows changed means the chapter is new, so the insert below stores it.
		int result = CourseDatabase.getInstance().update("chapter", cw, where,
				sqlWhereArgs);
		if (result <= 0) {
			cw.put("cwareID", cwareId);
			cw.put("chapterID", chapter.getChapterId());
			cw.put("chapterName", chapter.getChapterName());
			cw.put("openStart", chapter.getOpenStart());
			CourseDatabase.getInstance().insert("chapter", null, cw);
		}
	}

	/**
	 * 删除指定课程下的章节
	 */
	public static void deleteChapters(String cwareId) {
		if (StringUtils.isNotNull(cwareId)) {
			try {
				String[] sqlWhereArgs = { cwareId };
				CourseDatabase.getInstance().execSQL(
						"delete from chapter where cwareID = ?", sqlWhereArgs);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 获取指定课程下所有的章节
	 */
	public static List<VideoChapter> getChapters(String cwareId) {
		// Stays null when the query matches no rows or throws, so callers must null-check instead
		// of testing for an empty list.
		List<VideoChapter> chapters = null;
		String sql = "select cwareID,chapterID,chapterName,openStart from chapter where cwareID = ?";
		String[] sqlWhereArgs = { cwareId };
		try {
			Cursor cursor = CourseDatabase.getInstance().rawQuery(sql,
					sqlWhereArgs);
			// Rows come back in whatever order the database returns, because the query has no
			// order clause.
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				chapters = new ArrayList<VideoChapter>();
				do {
					VideoChapter chapter = new VideoChapter();
					chapter.setCwareId(cursor.getString(cursor
							.getColumnIndex("cwareID")));
					chapter.setChapterId(cursor.getString(cursor
							.getColumnIndex("chapterID")));
					chapter.setChapterName(cursor.getString(cursor
							.getColumnIndex("chapterName")));
					chapter.setOpenStart(cursor.getString(cursor
							.getColumnIndex("openStart")));
					chapters.add(chapter);
				} while (cursor.moveToNext());

			}
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return chapters;
	}

	/** 全部数据 **/
	public static ArrayList getChapterVideoList(String cwareId, String cwareUrl,
			String uid) {
		// The returned list mixes VideoChapter and VideoInfo objects, each chapter followed by its
		// videos. For example, chapter A with openStart "1" and two videos, then chapter B with
		// openStart "0", gives [A, v1, v2, B].
		ArrayList list = new ArrayList();
		ArrayList<VideoInfo> chapterVideoList = null;
		List<VideoChapter> chapters = getChapters(cwareId);
		if (chapters != null) {
			int chapterCount = chapters.size();
			// An empty chapter list returns null, while a null chapter list falls through to the
			// flat video path below.
			if (chapterCount < 1) {
				return null;
			}
			for (int i = 0; i < chapterCount; i++) {
				VideoChapter chapter = chapters.get(i);
				String chapterId = chapter.getChapterId();
				// Only an openStart of exactly "1" loads the chapter's videos. Any other value,
				// including null, adds the chapter alone.
				if ("1".equals(chapter.getOpenStart())) {
					try {
						chapterVideoList = getVideosWithProgress(cwareId,
								chapterId, cwareUrl, uid);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
					if (chapterVideoList != null) {
						int videoCount = chapterVideoList.size();
						// 每个chapter下可能没有video，视频为空时不添加chapter
						if (videoCount > 0) {
							list.add(chapter);
						}
						for (int j = 0; j < videoCount; j++) {
							// The map's numeric entries are Integer because getDownloadInfo fills
							// them with getInt, which is what makes these casts hold.
							Map<String, Object> map = getDownloadInfo(cwareId,
									(chapterVideoList.get(j)).getVideoId());
							if (map != null) {
								(chapterVideoList.get(j)).setMediaType(((Integer) map
										.get("mediaType")).intValue());
								(chapterVideoList.get(j))
										.setDownloadedSize(((Integer) map.get("downloadSize"))
												.intValue());
								(chapterVideoList.get(j)).setFileSize(((Integer) map
										.get("size")).intValue());
								(chapterVideoList.get(j)).setLocalPath(getDownloadPath(
										cwareId, (chapterVideoList.get(j))
												.getVideoId()));
								// An isDownload of 0 is shown as download status 4. Any other
								// stored value is passed through unchanged.
								int downloadStatus = ((Integer) map
										.get("isDownload")).intValue();
								if (downloadStatus == 0) {
									(chapterVideoList.get(j)).setDownloadStatus(4);
								} else {
									(chapterVideoList.get(j))
											.setDownloadStatus(downloadStatus);
								}
								(chapterVideoList.get(j)).setLocalPath((String.valueOf(map
										.get("path"))));
							}
							list.add(chapterVideoList.get(j));
						}
					} else {
						list.add(chapter);
					}
				} else {
					// 该章节未解锁
					list.add(chapter);
				}
			}
		} else {
			// With no chapter rows at all, every video of the courseware is listed flat, without
			// chapter entries and without history fields, but with the same download details
			// merged in.
			chapterVideoList = getVideoList(cwareId, cwareUrl);
			if (chapterVideoList != null) {
				int videoCount = chapterVideoList.size();
				for (int j = 0; j < videoCount; j++) {
					Map<String, Object> map = getDownloadInfo(cwareId,
							(chapterVideoList.get(j)).getVideoId());
					if (map != null) {
						(chapterVideoList.get(j)).setMediaType(((Integer) map
								.get("mediaType")).intValue());
						(chapterVideoList.get(j)).setDownloadedSize(((Integer) map
								.get("downloadSize")).intValue());
						(chapterVideoList.get(j)).setFileSize(((Integer) map
								.get("size")).intValue());
						(chapterVideoList.get(j)).setLocalPath(getDownloadPath(cwareId,
								(chapterVideoList.get(j)).getVideoId()));
						int downloadStatus = ((Integer) map.get("isDownload"))
								.intValue();
						if (downloadStatus == 0) {
							(chapterVideoList.get(j)).setDownloadStatus(4);
						} else {
							(chapterVideoList.get(j)).setDownloadStatus(downloadStatus);
						}
						(chapterVideoList.get(j))
								.setLocalPath((String.valueOf(map.get("path"))));
					}
					list.add(chapterVideoList.get(j));
				}
			}
		}
		return list;
	}

	/**
	 * 获取指定课程下的所有视频课件
	 * 
	 * @return 视频课件列表
	 */

	public static ArrayList<VideoInfo> getVideoList(String cwareId,
			String cwareUrl) {
		ArrayList<VideoInfo> videoList = null;
		// Rows are sorted by videoOrder, with videoID as the tie-breaker for videos that share an
		// order.
		String video_sql = "select videoID,videoName,length,audioUrl,videoUrl,"
				+ "videoHDUrl,zipAudioUrl,zipVideoUrl,zipVideoHDUrl,isDatum,innerCwareID,paperViewID "
				+ "from video "
				+ "where cwareID = ? order by videoOrder,videoID asc";
		String[] sqlWhereArgs = { cwareId };

		Cursor videoCursor = CourseDatabase.getInstance().rawQuery(video_sql,
				sqlWhereArgs);
		// Returns null, not an empty list, when the courseware has no video rows.
		if (videoCursor.getCount() > 0 && videoCursor.moveToFirst()) {
			videoList = new ArrayList<VideoInfo>();
			do {
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.setCwareId(cwareId);
				// The getString and getInt indexes follow the column order of the select list, so
				// the two must change together.
				videoInfo.setVideoId(videoCursor.getString(0));
				videoInfo.setVideoName(videoCursor.getString(1));
				videoInfo.setLength(videoCursor.getInt(2));
				// URLs are decrypted with cwareUrl as the key. The plain and zip URLs sit in
				// separate try blocks, so a failure in one group leaves the other intact, but
				// within a group the first failing decrypt skips the URLs after it.
				try {
					if (StringUtils.isNotNull(videoCursor.getString(3))) {
						videoInfo.setAudioUrl(CryptoUtil.decrypt(cwareUrl,
								videoCursor.getString(3)));
					}
					if (StringUtils.isNotNull(videoCursor.getString(4))) {
						videoInfo.setVideoUrl(CryptoUtil.decrypt(cwareUrl,
								videoCursor.getString(4)));
					}
					if (StringUtils.isNotNull(videoCursor.getString(5))) {
						videoInfo.setVideoHDUrl(CryptoUtil.decrypt(cwareUrl,
								videoCursor.getString(5)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (StringUtils.isNotNull(videoCursor.getString(6))) {
						videoInfo.setZipAudioUrl(CryptoUtil.decrypt(cwareUrl,
								videoCursor.getString(6)));
					}
					if (StringUtils.isNotNull(videoCursor.getString(7))) {
						videoInfo.setZipVideoUrl(CryptoUtil.decrypt(cwareUrl,
								videoCursor.getString(7)));
					}
					if (StringUtils.isNotNull(videoCursor.getString(8))) {
						videoInfo.setZipVideoHDUrl(CryptoUtil.decrypt(cwareUrl,
								videoCursor.getString(8)));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// isDatum is read into videoIndex and innerCwareID into videoCode, mirroring how
				// saveVideo stored them.
				videoInfo.setVideoIndex(videoCursor.getInt(9));
				videoInfo.setVideoCode(videoCursor.getString(10));
				videoInfo.setPaperViewId(videoCursor.getString(11));
				videoList.add(videoInfo);
			} while (videoCursor.moveToNext());
		}
		videoCursor.close();
		return videoList;
	}

	/**
	 * 获取章节下视频课件的列表
	 * 
	 * @param cwareId
	 *            课件ID
	 * @param chapterId
	 *            章节ID
	 */
	public static ArrayList<VideoInfo> getVideosWithProgress(String cwareId,
			String chapterId, String cwareUrl, String uid) {
		ArrayList<VideoInfo> videoList = null;
		// The left joins keep every video of the chapter even when it has no download row or no
		// history row for this user; those columns then read as null. Placeholder order is uid for
		// the history join, then cwareID, then chapterID.
		String video_sql = "select distinct a.videoID,a.videoName,a.length,a.audioUrl,a.videoUrl,"
				+ "a.videoHDUrl,a.zipAudioUrl,a.zipVideoUrl,a.zipVideoHDUrl,a.isDatum,a.innerCwareID,a.paperViewID,b.path,b.isDownload,"
				+ "c.lastPlayPosition,c.learnProgress,c.timebaseTrack "
				+ "from video as a "
				+ "left join download as b on a.cwareID = b.cwareID and a.videoID = b.videoID "
				+ "left join history as c on a.cwareID = c.cwareID and a.videoID = c.videoID and c.uid = ? "
				+ "where a.cwareID = ? and a.chapterID = ? order by a.videoOrder asc";
		// Argument order must match the placeholder order in the query: uid first, because the
		// history join appears before the where clause.
		String sqlWhereArgs_video[] = { uid, cwareId, chapterId };
		Cursor videoCursor = CourseDatabase.getInstance().rawQuery(video_sql,
				sqlWhereArgs_video);
		String historyVideoId = null;
		// nullToEmpty keeps the equals check below from failing when no history exists.
		historyVideoId = StringUtils.nullToEmpty(getLastHistoryVideoId(cwareId, uid));
		Cursor videoInfoCursor = videoCursor;
		try {
			if (videoInfoCursor.getCount() > 0 && videoInfoCursor.moveToFirst()) {
				videoList = new ArrayList<VideoInfo>();
				do {
					// 创建视频对象
					VideoInfo vid = new VideoInfo();

					String videoId = StringUtils.nullToEmpty(videoInfoCursor.getString(0));
					vid.setVideoId(videoId);
					vid.setCwareId(cwareId);
					// The last-played flag comes from the newest history entry across the whole
					// courseware, so at most the matching video in this chapter is marked.
					if (historyVideoId.equals(videoId)) {
						vid.setLastPlay(true);
					} else {
						vid.setLastPlay(false);
					}
					vid.setVideoName(videoInfoCursor.getString(1));
					vid.setLength(videoInfoCursor.getInt(2));
					try {

						// Unlike getVideoList, missing URLs are set to an empty string instead of
						// being left unset.
						if (StringUtils.isNotNull(videoInfoCursor.getString(3))) {
							vid.setAudioUrl(CryptoUtil.decrypt(cwareUrl,
									videoInfoCursor.getString(3)));
						} else {
							vid.setAudioUrl("");
						}
						if (StringUtils.isNotNull(videoInfoCursor.getString(4))) {
							vid.setVideoUrl(CryptoUtil.decrypt(cwareUrl,
									videoInfoCursor.getString(4)));
						} else {
							vid.setVideoUrl("");
						}
						if (StringUtils.isNotNull(videoInfoCursor.getString(5))) {
							vid.setVideoHDUrl(CryptoUtil.decrypt(cwareUrl,
									videoInfoCursor.getString(5)));
						} else {
							vid.setVideoHDUrl("");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (StringUtils.isNotNull(videoInfoCursor.getString(6))) {
							vid.setZipAudioUrl(CryptoUtil.decrypt(cwareUrl,
									videoInfoCursor.getString(6)));
						} else {
							vid.setZipAudioUrl("");
						}
						if (StringUtils.isNotNull(videoInfoCursor.getString(7))) {
							vid.setZipVideoUrl(CryptoUtil.decrypt(cwareUrl,
									videoInfoCursor.getString(7)));
						} else {
							vid.setZipVideoUrl("");
						}
						if (StringUtils.isNotNull(videoInfoCursor.getString(8))) {
							vid.setZipVideoHDUrl(CryptoUtil.decrypt(cwareUrl,
									videoInfoCursor.getString(8)));
						} else {
							vid.setZipVideoHDUrl("");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Download status comes from the joined download row's isDownload column.
					vid.setDownloadStatus(videoInfoCursor.getInt(13));
					// A local path is taken only when getMediaType reports 1 and the joined path
					// column is not null.
					if (vid.getMediaType() == 1
							&& !videoInfoCursor.isNull(12)) {
						vid.setLocalPath(videoInfoCursor.getString(12));
					}
					// A non-null lastPlayPosition means a history row joined for this user, which
					// also marks the video as played.
					if (!videoInfoCursor.isNull(14)) {
						vid.setLastPosition(videoInfoCursor.getInt(14));
						vid.setHasPlay(true);
					}
					if (!videoInfoCursor.isNull(15)) {
						vid.setLearnProgress(videoInfoCursor.getString(15));
					}
					if (!videoInfoCursor.isNull(16)) {
						vid.setTimebaseTrack(videoInfoCursor.getString(16));
					}
					vid.setVideoIndex(videoInfoCursor.getInt(9));
					vid.setVideoCode(videoInfoCursor.getString(10));
					vid.setPaperViewId(videoInfoCursor.getString(11));
					videoList.add(vid);

				} while (videoInfoCursor.moveToNext());
			}
		} catch (Exception ex) {
			// 出错时停止读取，返回已读取的部分
			ex.printStackTrace();
		} finally {
			// The cursor is closed in finally, so it is released even when reading stops partway
			// through.
			if (videoInfoCursor != null) {
				videoInfoCursor.close();
			}
		}

		return videoList;
	}

	/**
	 * 获取下载路径，若未找到路径则返回null
	 */
	public static String getDownloadPath(String cwareId, String videoId) {
		String path = null;
		// Only finished downloads, with isDownload = 1, count. A row that is still in progress
		// also yields null.
		String sql = "select path from download where cwareID = ? and videoID = ? and isDownload = 1";
		String[] sqlWhereArgs = { cwareId, videoId };
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, sqlWhereArgs);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			path = cursor.getString(0);
		}
		cursor.close();
		return path;
	}

	/**
	 * 插入下载数据库记录
	 */
	public static void insertDownloadTask(String cwareId, String videoId,
			int mediaType, String uid, String path) {
		ContentValues cw;
		// 如果下载记录不存在，则插入一条记录
		if (!hasDownloadRecord(cwareId, videoId)) {
			cw = new ContentValues();
			cw.put("cwareID", cwareId);
			cw.put("videoID", videoId);
			cw.put("uid", uid);
			cw.put("mediaType", mediaType);
			cw.put("path", path);
			cw.put("updateTime", DateUtils.format(new Date()));
			// New tasks start with isDownload "0". isDownloadFinished treats only "1" as complete.
			cw.put("isDownload", "0");
			CourseDatabase.getInstance().insert("download", null, cw);
		}
	}

	/**
	 * 更新下载路径
	 */
	public static void updateDownloadPath(String cwareId, String videoId,
			String uid, String path) {
		// The match includes uid, so a download row stored under a different uid is not changed.
		String sql = "update download set path = ? where cwareID=? and videoID = ? and uid = ?";
		String[] sqlWhereArgs = { path, cwareId, videoId, uid };
		try {
			CourseDatabase.getInstance().execSQL(sql, sqlWhereArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 判断是否有封装好的下载记录
	 */
	public static boolean hasDownloadRecord(String cwareId, String videoId) {
		// Existence only. The select fetches all columns but only the row count is used.
		String sql = "select * from download where cwareID = ? and videoID = ?";
		boolean hasRecord = false;
		String[] sqlWhereArgs = { cwareId, videoId };
		// 判断是否有该记录
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, sqlWhereArgs);
		if (cursor.getCount() > 0) {
			hasRecord = true;
		}
		cursor.close();
		return hasRecord;
	}

	/**
	 * 查询下载完成的指定课件下的视频
	 */
	public static boolean isDownloadFinished(String cwareId, String videoId) {
		boolean isDownloadFinished = false;
		String sql = "select isDownload from download where cwareID = ? and videoID = ?";
		String[] sqlWhereArgs = { cwareId, videoId };
		// 判断是否有该记录
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, sqlWhereArgs);
		// Only the first matching row is checked, and only the text "1" counts as finished.
		if (cursor.moveToNext()) {
			// 1 完成下载
			String isDownload = cursor.getString(0);
			if ("1".equals(isDownload)) {
				isDownloadFinished = true;
			}
		}
		cursor.close();
		return isDownloadFinished;
	}

	/**
	 * 判断是否有封装好的下载记录
	 */
	public static boolean containsDownload(String cwareId, String videoId) {
		// Same existence test as hasDownloadRecord, reading only _id and stepping with moveToNext
		// instead of counting rows.
		String sql = "select _id from download where cwareID = ? and videoID = ?";
		boolean hasDownload = false;
		String[] sqlWhereArgs = { cwareId, videoId };
		// 判断是否有该记录
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, sqlWhereArgs);
		if (cursor.moveToNext()) {
			hasDownload = true;
		}
		cursor.close();
		return hasDownload;
	}

	/**
	 * 获取该视频的下载信息
	 */
	public static Map<String, Object> getDownloadInfo(String cwareId,
			String videoId) {
		// Returns null when there is no download row. The key names downloadSize, size, mediaType,
		// isDownload and path are read by getChapterVideoList.
		Map<String, Object> result = null;
		String sql = "select downloadSize,size,mediaType,isDownload,path from download where cwareID = ? and videoID = ?";
		String[] sqlWhereArgs = { cwareId, videoId };
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, sqlWhereArgs);
		try {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				result = new HashMap<String, Object>();
				result.put("downloadSize", cursor.getInt(0));
				result.put("size", cursor.getInt(1));
				result.put("mediaType", cursor.getInt(2));
				result.put("isDownload", cursor.getInt(3));
				result.put("path", cursor.getString(4));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 根据cwareId获取cwId
	 */
	public static String getCwId(String cwareId) {
		String cwId = null;
		String sql = "select cwID from cware where cwareID = ?";
		String[] sqlWhereArgs = { cwareId };
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, sqlWhereArgs);
		// The loop keeps the last row's value when several rows match, and returns null when none
		// do.
		while (cursor.moveToNext()) {
			cwId = cursor.getString(0);
		}

		cursor.close();
		return cwId;
	}

	public static String getCwareUrl(String cwareId) {
		// Returns the cwareUrl column of the matching cware row, the last one when several match,
		// or null when none does.
		String cwId = null;
		String sql = "select cwareUrl from cware where cwareID = ?";
		String[] sqlWhereArgs = { cwareId };
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, sqlWhereArgs);
		while (cursor.moveToNext()) {
			cwId = cursor.getString(0);
		}

		cursor.close();
		return cwId;
	}

	/**
	 * 获取指定课程下最近一次播放的视频ID
	 * 
	 * @param cwareId
	 *            课件ID
	 * @param uid
	 *            用户ID
	 */
	public static String getLastHistoryVideoId(String cwareId, String uid) {
		// Rows come newest first by historyTime, so the first usable row is the most recent play.
		String sql = "select videoID,historyTime from history where cwareID = ? and uid = ? order by historyTime desc";
		String[] sqlWhereArgs = { cwareId, uid };

		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, sqlWhereArgs);
		try {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					String videoId = cursor.getString(0);
					String historyTime = cursor.getString(1);
					// Rows whose historyTime is the literal text "null" are skipped, and the next
					// newer-ordered row is tried.
					if (!"null".equals(historyTime)) {
						cursor.close();
						return videoId;
					}
				} while (cursor.moveToNext());
			}
			// 关闭游标
			cursor.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// 关闭游标
		cursor.close();
		// An empty string, not null, means no usable history row was found.
		return "";
	}

	/**
	 * 插入播放记录/更新最新播放记录
	 * 
	 * @param uid
	 * @param cwareId
	 * @param videoId
	 * @param lastPlayPosition
	 * @param historyTime
	 */
	public static void saveHistory(String uid, String cwareId, String videoId,
			int lastPlayPosition, String historyTime) {
		// The lookup keys on uid, cwareID and videoID together, so each user keeps one history row
		// per video.
		if (hasHistory(uid, cwareId, videoId)) {
			// 如果已有历史记录，则更新
			updateHistory(uid, cwareId, videoId, lastPlayPosition, historyTime);
		} else {// 如果历史记录不存在，则新建一条历史记录
			ContentValues cv = new ContentValues();
			cv.put("uid", uid);
			cv.put("historyTime", historyTime);
			cv.put("cwareID", cwareId);
			cv.put("videoID", videoId);
			cv.put("lastPlayPosition", lastPlayPosition);
			// A new history row starts with learnProgress "0" and synStatus 1.
			cv.put("learnProgress", "0");
			cv.put("synStatus", 1);
			CourseDatabase.getInstance().insert("history", null, cv);
		}
	}

	/**
	 * 更新历史记录
	 * 
	 * @param uid
	 * @param cwareId
	 * @param videoId
	 * @param lastPlayPosition
	 * @param historyTime
	 */
	public static void updateHistory(String uid, String cwareId,
			String videoId, int lastPlayPosition, String historyTime) {
		// The historyTime < ? guard means an older timestamp never overwrites a newer one. For
		// example, with stored text "200" and incoming "150", the comparison fails and the row
		// stays unchanged.
		String sql = "update history set lastPlayPosition = ?,historyTime = ? where uid= ? and cwareID= ? and videoID = ? and historyTime < ?";
		Object[] sqlWhereArgs = { lastPlayPosition, historyTime, uid, cwareId,
				videoId, historyTime };
		try {
			CourseDatabase.getInstance().execSQL(sql, sqlWhereArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 更新某个视频的学习进度和时间轴记录
	 * 
	 * @param uid
	 * @param cwareId
	 * @param videoId
	 * @param learnProgress
	 * @param timebaseTrack
	 */
	public static void updateLearnProgress(String uid, String cwareId,
			String videoId, String learnProgress, String timebaseTrack) {
		// There is no time guard here, and no row is created. When no history row exists for the
		// user and video, nothing changes, so saveHistory must run first.
		String sql = "update history set learnProgress = ?, timebaseTrack = ? where uid= ? and cwareID= ? and videoID = ?";
		Object[] sqlWhereArgs = { learnProgress, timebaseTrack, uid, cwareId,
				videoId };
		try {
			CourseDatabase.getInstance().execSQL(sql, sqlWhereArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 判断是否有次播放记录
	 */
	public static boolean hasHistory(String uid, String cwareId, String videoId) {
		boolean hasHistory = false;
		String sql = "select * from history where uid= ? and cwareID= ? and videoID = ?";
		String[] sqlWhereArgs = { uid, cwareId, videoId };
		// 判断是否有该记录
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, sqlWhereArgs);
		// Existence only; any count above zero counts as having history.
		int count = cursor.getCount();
		if (count > 0) {
			hasHistory = true;
		}
		cursor.close();
		return hasHistory;
	}

	/**
	 * 获取指定用户的最后一次播放记录
	 * 
	 * @param uid
	 *            用户ID
	 */
	public static HistoryInfo getLatestHistory(String uid) {
		HistoryInfo historyInfo = null;
		// An empty or null uid returns null without querying.
		if (!TextUtils.isEmpty(uid)) {
			try {
				// The inner joins drop history rows whose video or cware row is missing, so the
				// newest remaining play is returned.
				String history_sql = "select a.videoID,a.cwareID,a.lastPlayPosition,a.historyTime,b.videoName,c.cwareName,c.cwID,c.cwareUrl "
						+ "from history as a "
						+ "inner join video as b on a.cwareID = b.cwareID and a.videoID = b.videoID "
						+ "inner join cware as c on c.cwareID = b.cwareID "
						+ "where a.uid = ? order by a.historyTime desc";
				String sqlWhereArgs[] = { uid };
				Cursor historyCursor = CourseDatabase.getInstance().rawQuery(
						history_sql, sqlWhereArgs);
				// Only the first row is read, which is the newest one given the descending order.
				if (historyCursor.moveToNext()) {
					// 产生历史对象
					historyInfo = new HistoryInfo();
					historyInfo.setVideoId(historyCursor.getString(0));
					historyInfo.setCwareId(historyCursor.getString(1));
					// lastPlayPosition is read as text into the progress field.
					historyInfo.setProgress(historyCursor.getString(2));
					historyInfo.setTime(historyCursor.getString(3));
					historyInfo.setVideoName(historyCursor.getString(4));
					historyInfo.setCwareName(historyCursor.getString(5));
					historyInfo.setCwId(historyCursor.getString(6));
					historyInfo.setCwareUrl(historyCursor.getString(7));
				}
				// 关闭游标
				historyCursor.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return historyInfo;
	}

	/**
	 * 获取要下载视频的下载方式
	 */
	public static int getMediaType(String cwareId, String videoId) {
		// -1 means no finished download exists for the video; otherwise the stored media type is
		// returned.
		int mediaType = -1;
		String sql = "select mediaType from download where cwareID = ? and videoID = ? and isDownload = 1";
		String[] sqlWhereArgs = { cwareId, videoId };
		Cursor cursor = CourseDatabase.getInstance().rawQuery(sql, sqlWhereArgs);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			mediaType = cursor.getInt(0);
		}
		cursor.close();
		return mediaType;
	}


	/**
	 * 删除已下载的视频
	 */
	public static void deleteDownload(String cwareId, String videoId) {
		// Removes the download record only. Any failure is printed and swallowed.
		String sql = "delete from download where cwareID =? and videoID = ?";
		String[] sqlWhereArgs = { cwareId, videoId };
		try {
			CourseDatabase.getInstance().execSQL(sql, sqlWhereArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 获取某个视频ID在章节列表中的下标
	 * 
	 * @param all
	 *            数据
	 * @param videoId
	 *            视频ID
	 * @return 当前视频ID在章节列表中的下标
	 */
	public static int indexOfVideo(ArrayList all, String videoId) {
		// Returns 0 both when the video is first and when it is not found, so callers cannot tell
		// the two apart.
		int pos = 0;
		if (all != null) {
			for (int i = 0; i < all.size(); i++) {
				Object obj = all.get(i);
				if (obj instanceof VideoInfo) {
					VideoInfo video = (VideoInfo) obj;
					try {
						String id = video.getVideoId();
						// Only purely numeric ids can match. For example, with [chapter, video
						// "12", video "15"], "15" gives 2 and "abc" gives 0. A null id throws
						// inside the try and is skipped.
						if (id.matches("[0-9]+")) {
							if (id.equals(videoId)) {
								pos = i;
								break;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		return pos;
	}

	/**
	 * 恢复下载课件（下载管理恢复未能下载的课件）
	 */
	public static void restoreDownload(String cwareId, String videoId,
			int mediaType, String uid, int isDownload, String path,
			long downloadSize, long size) {
		// 如果下载记录不存在，则插入一条记录
		if (!hasDownloadRecord(cwareId, videoId)) {
			ContentValues cv = new ContentValues();
			cv.put("cwareID", cwareId);
			cv.put("videoID", videoId);
			cv.put("uid", uid);
			cv.put("mediaType", mediaType);
			cv.put("path", path);
			cv.put("updateTime", DateUtils.format(new Date()));
			cv.put("isDownload", isDownload);
			cv.put("downloadSize", downloadSize);
			cv.put("size", size);
			CourseDatabase.getInstance().insert("download", null, cv);
		}
		// The log line is written whether or not a row was inserted.
		LogUtil.i("Download1Service", "恢复课件：" + cwareId + "-" + videoId);
	}

	/**
	 * 保存播放器提问打点
	 */
	public static void savePointTest(String cwareId, PointTestInfo pointTestInfo) {

		// where
		String where = "cwareID= ? and videoID = ? and testID=?";
		// Quiz points are identified by the (cwareID, videoID, testID) triple and follow the same
		// update-then-insert pattern as the other save methods.
		String[] sqlWhereArgs = { cwareId, pointTestInfo.getVideoId(),
				pointTestInfo.getTestId() };
		ContentValues cw = new ContentValues();
		cw.put("cwareID", cwareId);
		cw.put("videoID", pointTestInfo.getVideoId());
		cw.put("testID", pointTestInfo.getTestId());
		cw.put("pointName", pointTestInfo.getPointName());
		cw.put("pointOpenType", pointTestInfo.getPointOpenType());
		cw.put("pointTestStartTime", pointTestInfo.getPointTestStartTime());
		cw.put("backTime", pointTestInfo.getBackTime());
		cw.put("cwareConfig", pointTestInfo.getCwareConfig());
		int result = CourseDatabase.getInstance().update("player_point_exam", cw,
				where, sqlWhereArgs);
		// A result of zero rows changed means the quiz point is new, so the insert below stores
		// it.
		if (result <= 0) {
			cw.put("cwareID", cwareId);
			cw.put("videoID", pointTestInfo.getVideoId());
			cw.put("testID", pointTestInfo.getTestId());
			cw.put("pointName", pointTestInfo.getPointName());
			cw.put("pointOpenType", pointTestInfo.getPointOpenType());
			cw.put("pointTestStartTime", pointTestInfo.getPointTestStartTime());
			cw.put("backTime", pointTestInfo.getBackTime());
			cw.put("cwareConfig", pointTestInfo.getCwareConfig());
			CourseDatabase.getInstance().insert("player_point_exam", null, cw);
		}

	}

	/**
	 * 根据课件id和视频id获取打点集合
	 */
	public static ArrayList<PointTestInfo> getPointTests(String cwareId,
			String videoId) {
		// Returns null when the video has no quiz points. Row order is up to the database because
		// the query has no order clause.
		ArrayList<PointTestInfo> videoList = null;
		String video_sql = "select testID,pointName,pointOpenType,pointTestStartTime,"
				+ "backTime,cwareConfig from player_point_exam where cwareID = ? and videoID = ?";
		String[] SqlWhereArgs_video = { cwareId, videoId };
		Cursor videoCursor = CourseDatabase.getInstance().rawQuery(video_sql,
				SqlWhereArgs_video);

		if (videoCursor.getCount() > 0 && videoCursor.moveToFirst()) {
			videoList = new ArrayList<PointTestInfo>();
			do {
				PointTestInfo pointTestInfo = new PointTestInfo();
				// The video id is taken from the argument rather than from the query result,
				// because the select does not fetch videoID.
				pointTestInfo.setVideoId(videoId);
				pointTestInfo.setTestId(videoCursor.getString(0));
				pointTestInfo.setPointName(videoCursor.getString(1));
				pointTestInfo.setPointOpenType(videoCursor.getString(2));
				pointTestInfo.setPointTestStartTime(videoCursor.getInt(3));
				pointTestInfo.setBackTime(videoCursor.getInt(4));
				pointTestInfo.setCwareConfig(videoCursor.getString(5));
				videoList.add(pointTestInfo);
			} while (videoCursor.moveToNext());

		}
		videoCursor.close();
		return videoList;
	}

}
