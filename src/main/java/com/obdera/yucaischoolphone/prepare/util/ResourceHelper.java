/*
 * Opens teaching resources from an Android activity and offers a few view helpers. The open
 * methods branch on a type code. Types "5" and "8" ask the server for an HLS path and start the
 * video player with it, and "12" hands the url to LinkOpener. Any other type, when both suffix and
 * url are present, is handled by file suffix: images go to the picture viewer and other files to a
 * system viewer. downloadAndOpenAttachment downloads a file first when there is no local copy. The
 * two open pairs differ only in where the course id for the video request comes from, and the open
 * and download methods catch and print exceptions instead of throwing.
 */
package com.obdera.yucaischoolphone.prepare.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.download.listener.DownloadErrorListener;
import com.obdera.download.listener.DownloadListener2;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.FileUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.net.LinkOpener;
import com.obdera.yucaischoolphone.check.StartVideoActivity;
import com.obdera.yucaischoolphone.expandmodule.view.activity.StudentsExpandVideoActivity;
import com.obdera.yucaischoolphone.faq.widget.CenterToast;
import com.obdera.yucaischoolphone.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.golessons.util.ListUtils;
import com.obdera.yucaischoolphone.phone.util.ScreenUtils;
import com.obdera.yucaischoolphone.prepare.entity.TypeEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonHLSPath;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem;
import com.obdera.yucaischoolphone.prepare.ui.ShowPictureFormatActivity;
import com.obdera.yucaischoolphone.prepare.view.AttachmentDialog;
import com.obdera.yucaischoolphone.prepare.view.ItemSelectDialog;
import com.obdera.yucaischoolphone.ts.bean.LessonListBean;
import com.obdera.yucaischoolphone.ts.lesson.CourseDetailStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceHelper {
	public static ResourceHelper instance;

	/**
	 * Each call builds a new instance and stores it in the static field. The class holds no
	 * instance state, so the field only keeps the latest instance.
	 */
	public static ResourceHelper getInstance() {
		instance = new ResourceHelper();
		return instance;
	}

	/**
	 * Builds 100 entries whose shown name is one more than the id: id "0" is named "1", and id
	 * "99" is named "100".
	 */
	public List<TypeEntity> createTypeList() {
		List<TypeEntity> typeList = new ArrayList<TypeEntity>();

		for (int i = 0; i < 100; i++) {
			TypeEntity entity = new TypeEntity();
			entity.setTypeName((i + 1) + "");
			entity.setTypeId(i + "");
			typeList.add(entity);
		}
		return typeList;
	}

	/**
	 * Passes the list, handler, which code and current choice to ItemSelectDialog, shows the
	 * dialog, and returns it.
	 */
	public ItemSelectDialog showTypeDialog(Context context,
			List<TypeEntity> typeList, Handler handler, int which,
			String currentTypeChoice) {
		// 题型选择框
		ItemSelectDialog typeDialog = new ItemSelectDialog(context, typeList,
				null, null, null, handler, which, currentTypeChoice);
		typeDialog.show();
		return typeDialog;
	}

	/**
	 * 隐藏输入法键盘
	 * 
	 * @param activity
	 */
	public void hideSoftInput(Activity activity) {
		// Uses the decor view's window token, so no particular focused view is needed. Flag 0 asks
		// for no special hide behaviour.
		InputMethodManager manager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(activity.getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	/**
	 * Short form that passes no picker flag and no list entity.
	 */
	public void openResource(String cwareID, String type, String domainUrl,
			String url, String suffix, String resourceID, Activity activity) {
		openResourceWithEntity(cwareID, type, domainUrl, url, suffix, resourceID,
				activity, false, null);
	}

	/**
	 * isFromRes and listEntity only travel as the "isChoosed" and "listEntity" extras to the
	 * picture or file viewer; the video and link branches ignore them.
	 */
	public void openResourceWithEntity(String cwareID, String type, String domainUrl,
			String url, String suffix, String reID, Activity activity,
			boolean isFromRes, GsonResourceItem.ResourceListEntity listEntity) {

		try {
			// For video types the loading dialog is shown before the 10000 ms request, and each
			// callback dismisses it first. activity and domainUrl are captured by the callback, so
			// they must stay effectively final in this method.
			if ("5".equals(type) || "8".equals(type)) {
				LogUtil.i(LessonsDetailListAct.TAG, "cwareID::" + cwareID);
				LoadingDialog.show(activity);
				String videoPathUrl = new ApiUrlBuilder().getVideoPathUrl(cwareID + "", reID);
				HttpHelper.getWithTimeout(videoPathUrl, new HttpHelper.ResponseCallback() {
					@Override
					public void onSuccess(String catidString) {
						LoadingDialog.dismiss();
						if (TextUtils.isEmpty(catidString)) {
							ToastUtil.show(activity, "播放地址为空");
							return;
						}
						GsonHLSPath gsonHLSPath = new GsonUtils().fromJson(
								catidString, GsonHLSPath.class);
						// Success needs code 1 and a non-empty relative HLS path, which is
						// appended to domainUrl: "media/" plus "v/1.m3u8" gives "media/v/1.m3u8".
						if (gsonHLSPath.code == 1
								&& !TextUtils.isEmpty(gsonHLSPath.pathForHLS)) {
							String url = gsonHLSPath.pathForHLS;
							url = domainUrl + url;
							Intent intent = new Intent(activity,
									StartVideoActivity.class);
							intent.putExtra("rsc_source", gsonHLSPath.rsc_source);
							intent.putExtra("url", url);
							activity.startActivity(intent);
						} else {
							ToastUtil.show(activity, "播放地址获取失败");
						}
					}

					@Override
					public void onError() {
						LoadingDialog.dismiss();
						ToastUtil.show(activity, "数据获取失败");
					}
				}, 10000);
			} else if ("12".equals(type)) {
				LinkOpener.open(url);
			} else {

				// If suffix or url is empty, nothing happens for non-video, non-link types.
				if (StringUtils.isNotEmpty(suffix) && StringUtils.isNotEmpty(url)) {

					if (!suffix.contains(".")) {
						suffix = "." + suffix;
					}

					// Splitting on dots takes the last segment as the extension: "pdf" first
					// becomes ".pdf" and gives "pdf", and "a.b.doc" gives "doc". A suffix made
					// only of dots splits into an empty array, and the fallback then leaves an
					// empty extension.
					String[] arr = suffix.split("\\.");
					String extension;
					if (arr.length > 0) {
						extension = arr[arr.length - 1];
					} else {
						extension = suffix.replace(".", "");
					}

					// Zipped resources are requested under their real extension: the last ".zip"
					// in the URL is replaced by it.
					if (StringUtils.isNotEmpty(url) && url.contains(".zip")) {
						url = replaceLastZip(url, extension);
					}

					// The image test is case-sensitive and checks only all-lower or all-upper
					// spellings, so ".Png" goes to the file branch. It matches anywhere in the
					// suffix.
					if (suffix.contains("JPG") || suffix.contains("JPEG")
							|| suffix.contains("PNG") || suffix.contains("jpg")
							|| suffix.contains("jpeg") || suffix.contains("png")) {

						Intent intent = new Intent(activity,
								ShowPictureFormatActivity.class);
						intent.putExtra("filepath", url);
						intent.putExtra("resourceID", reID);
						intent.putExtra("isChoosed", isFromRes);
						if (listEntity != null) {
							intent.putExtra("listEntity", listEntity);
						}
						// The calling activity receives request code 300 in onActivityResult when
						// the picture viewer returns.
						activity.startActivityForResult(intent, 300);
					} else {
						String Directory = AttachmentDialog
								.getDownloadDirectory() + "/";
						FileUtils.createDir(Directory);

						// A local copy is looked for under the name reID + suffix in the
						// attachment download directory, after createDir has been called on that
						// directory.
						File f = new File(Directory + reID + suffix);
						if (f.exists()) {

							Intent intent = FileIntentUtil.getOpenFileIntent(f, activity);

							try {
								// The package query only decides whether to warn that no app can
								// open the file; the activity is started in either case.
								PackageManager packageManager = activity
										.getPackageManager();
								List<ResolveInfo> list = packageManager
										.queryIntentActivities(intent,
												PackageManager.MATCH_DEFAULT_ONLY);
								if (ListUtils.isEmpty(list)) {
									CenterToast.showText(activity,
											"请安装相应的程序用来打开附件");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							intent.putExtra("filepath", url);
							intent.putExtra("resourceID", reID);
							intent.putExtra("isChoosed", isFromRes);
							if (listEntity != null) {
								intent.putExtra("listEntity", listEntity);
							}
							activity.startActivity(intent);
						} else {

							// With no local copy, the file is downloaded under the name reID +
							// suffix and opened once the download finishes.
							downloadAndOpenAttachment(activity, url, reID
									+ suffix, reID, isFromRes, listEntity);
						}
					}
				}

			}
		} catch (Exception e) {
			// Any exception in the dispatch, including one thrown while starting an activity, is
			// printed and not rethrown.
			e.printStackTrace();
		}
	}

	/**
	 * Short form of openResourceByTypeWithEntity that passes no picker flag and no list entity.
	 */
	public void openResourceByType(String type, String domainUrl, String url,
			String suffix, String resourceID, Activity activity) {
		openResourceByTypeWithEntity(type, domainUrl, url, suffix, resourceID,
				activity, false, null);
	}

	/**
	 * Same dispatch as openResourceWithEntity, except that the video request takes its course id
	 * from CourseDetailStore's current lesson detail instead of a parameter. That detail must be
	 * set before a video type is opened.
	 */
	public void openResourceByTypeWithEntity(String type, String domainUrl,
			String url, String suffix, String reID, Activity activity,
			boolean isFromRes, GsonResourceItem.ResourceListEntity listEntity) {

		try {
			if ("5".equals(type) || "8".equals(type)) {
				LoadingDialog.show(activity);

				LessonListBean.LessonDetail detail = CourseDetailStore.getCourseDetail();
				String videoPathUrl = new ApiUrlBuilder().getVideoPathUrl(detail.cwareId + "", reID);
				HttpHelper.getWithTimeout(videoPathUrl, new HttpHelper.ResponseCallback() {
					@Override
					public void onSuccess(String catidString) {
						LoadingDialog.dismiss();
						if (TextUtils.isEmpty(catidString)) {
							ToastUtil.show(activity, "播放地址为空");
							return;
						}
						GsonHLSPath gsonHLSPath = new GsonUtils().fromJson(
								catidString, GsonHLSPath.class);
						if (gsonHLSPath.code == 1
								&& !TextUtils.isEmpty(gsonHLSPath.pathForHLS)) {
							String url = gsonHLSPath.pathForHLS;
							url = domainUrl + url;
							Intent intent = new Intent(activity,
									StartVideoActivity.class);
							intent.putExtra("rsc_source", gsonHLSPath.rsc_source);
							intent.putExtra("url", url);
							activity.startActivity(intent);
						} else {
							ToastUtil.show(activity, "播放地址获取失败");
						}
					}

					@Override
					public void onError() {
						LoadingDialog.dismiss();
						ToastUtil.show(activity, "数据获取失败");
					}
				}, 10000);
			} else if ("12".equals(type)) {
				LinkOpener.open(url);
			} else {

				if (StringUtils.isNotEmpty(suffix) && StringUtils.isNotEmpty(url)) {

					if (!suffix.contains(".")) {
						suffix = "." + suffix;
					}

					String[] arr = suffix.split("\\.");
					String extension;
					if (arr.length > 0) {
						extension = arr[arr.length - 1];
					} else {
						extension = suffix.replace(".", "");
					}

					if (StringUtils.isNotEmpty(url) && url.contains(".zip")) {
						url = replaceLastZip(url, extension);
					}

					if (suffix.contains("JPG") || suffix.contains("JPEG")
							|| suffix.contains("PNG") || suffix.contains("jpg")
							|| suffix.contains("jpeg") || suffix.contains("png")) {

						Intent intent = new Intent(activity,
								ShowPictureFormatActivity.class);
						intent.putExtra("filepath", url);
						intent.putExtra("resourceID", reID);
						intent.putExtra("isChoosed", isFromRes);
						if (listEntity != null) {
							intent.putExtra("listEntity", listEntity);
						}
						activity.startActivityForResult(intent, 300);
					} else {
						String Directory = AttachmentDialog
								.getDownloadDirectory() + "/";
						FileUtils.createDir(Directory);

						File f = new File(Directory + reID + suffix);
						if (f.exists()) {

							Intent intent = FileIntentUtil.getOpenFileIntent(f, activity);

							try {
								PackageManager packageManager = activity
										.getPackageManager();
								List<ResolveInfo> list = packageManager
										.queryIntentActivities(intent,
												PackageManager.MATCH_DEFAULT_ONLY);
								if (ListUtils.isEmpty(list)) {
									CenterToast.showText(activity,
											"请安装相应的程序用来打开附件");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							intent.putExtra("filepath", url);
							intent.putExtra("resourceID", reID);
							intent.putExtra("isChoosed", isFromRes);
							if (listEntity != null) {
								intent.putExtra("listEntity", listEntity);
							}
							activity.startActivity(intent);
						} else {

							downloadAndOpenAttachment(activity, url, reID
									+ suffix, reID, isFromRes, listEntity);
						}
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playVideo(String url, Activity activity, int resType) {
		if (StringUtils.isNotEmpty(url)) {
			Intent intent = new Intent(activity,
					StudentsExpandVideoActivity.class);
			intent.putExtra("url", url);
			activity.startActivity(intent);
		}
	}

	/**
	 * @return left,top
	 */
	public static int[] calculatePopupLocation(View anchorView, View popupView) {
		// Places the popup flush with the screen's right edge, directly below the anchor. On a
		// 1080 px wide screen, a 400 px popup under an anchor with top 200 and height 50 gets left
		// 680 and top 250.
		int[] location = new int[2];
		int[] rect = new int[2];
		anchorView.getLocationOnScreen(rect);
		int gap = anchorView.getHeight();

		int screenHeight = ScreenUtils.getScreenSize(anchorView.getContext())[1];
		int screenWidth = ScreenUtils.getScreenSize(anchorView.getContext())[0];
		// measure(0, 0) passes UNSPECIFIED specs, so the popup reports its content size before it
		// is shown.
		popupView.measure(0, 0);
		int popupHeight = popupView.getMeasuredHeight();
		int popupWidth = popupView.getMeasuredWidth();
		if (screenHeight - rect[1] - gap < popupHeight) {
			// 下方空间不足时暂不处理
		}
		location[0] = screenWidth - popupWidth;
		location[1] = rect[1] + gap;
		return location;
	}

	/**
	 * Gives the ListView a fixed height equal to all rows plus the dividers between them: three
	 * 100 px rows with 2 px dividers give 304 px. Without an adapter the height is left unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Math.max keeps the divider count at 0 for an empty adapter, where count - 1 would be -1.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * 下载附件
	 * 
	 * @param title
	 *            文件名（含后缀）
	 */
	public void downloadAndOpenAttachment(final Activity activity,
			final String url, final String title, final String resourceID,
			final boolean isFromRes, final GsonResourceItem.ResourceListEntity listEntity) {

		// Saves url under title in getDownloadDir() and reports the result with a toast. On error
		// it deletes the file at that path; on success it opens the file with the same extras used
		// for a local copy.
		try {
			// 设置附件文件保存的全路径
			final String filepath = ResourceHelper.getDownloadDir() + "/";

			// An empty url returns without a toast.
			if (StringUtils.isNotEmpty(url)) {
				FileDownloader download = new FileDownloader(
						activity, url, filepath, title);
				download.setErrorListener(new DownloadErrorListener() {

					@Override
					public void onError(String e) {
						ToastUtil.show(activity, "下载附件失败");
						// Deletes the file at the same path given to the downloader, filepath +
						// title.
						ResourceHelper.this.deleteFile(filepath + title);
						LogUtil.i("AAA", e);
					}
				});
				download.setListener(new DownloadListener2() {

					@Override
					public void onFinish(String... arg0) {

						ToastUtil.show(activity, "下载附件成功");

						String Directory = AttachmentDialog
								.getDownloadDirectory() + "/";
						FileUtils.createDir(Directory);

						// The file to open is built from AttachmentDialog's download directory,
						// the same directory the open methods check for a local copy.
						File f = new File(Directory + title);

						Intent intent = FileIntentUtil.getOpenFileIntent(f,
								activity);

						intent.putExtra("filepath", url);
						intent.putExtra("resourceID", resourceID);
						intent.putExtra("isChoosed", isFromRes);
						if (listEntity != null) {
							intent.putExtra("listEntity", listEntity);
						}
						// Starting the viewer is guarded here, so a start failure shows the
						// install prompt instead of reaching the outer catch.
						try {
							activity.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							CenterToast.showText(activity,
									"请安装相应的程序用来打开附件");
						}
					}

				});
				// Both listeners are attached before start(), so either outcome is handled.
				download.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Replaces the last ".zip" in url (which must contain one) by "." + ext.
	private static String replaceLastZip(String url, String ext) {
		// i + 4 skips the four characters of ".zip" and keeps everything after them:
		// "res/a.zip?v=1" with "pdf" becomes "res/a.pdf?v=1".
		int i = url.lastIndexOf(".zip");
		return url.substring(0, i) + "." + ext + url.substring(i + 4);
	}

	public boolean deleteFile(String sPath) {
		File file = new File(sPath);
		// Only an existing regular file is deleted and its result returned; a directory or a
		// missing path gives false.
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * 获取下载文件夹
	 */
	public static String getDownloadDir() {
		String downloadDir = "";
		// With a network available, the result is the external storage root joined with the
		// configured "downloadpath" property; otherwise it is empty.
		if (NetworkUtil.isNetworkAvailable()) {
			String downloadPath = BaseConfig.getInstance().getConfig()
					.getProperty("downloadpath");
			downloadDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + downloadPath;
		}
		return downloadDir;
	}

}
