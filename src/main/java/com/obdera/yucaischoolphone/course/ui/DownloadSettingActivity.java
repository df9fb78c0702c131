/*
 * Settings screen that loads download options from DownloadPreferences into check boxes and labels
 * and writes every change straight back to those preferences. The path row is the involved part:
 * it lazily gathers candidate storage roots, adds the root of the app's own external files
 * directory, then either offers a background scan for more cards or shows a chooser. The scan runs
 * on a plain thread, and its result reaches the dialogs through a Handler. The storagePaths field
 * is state shared by the click handler, the scan thread, the handler and addParentStoragePath.
 */
package com.obdera.yucaischoolphone.course.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.BadTokenException;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.vov.vitamio.utils.CPUUtils;
import com.obdera.classroom.cwarepackage.download.DownloadPathUtil;
import com.obdera.classroom.cwarepackage.download.DownloadPreferences;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.FileUtils;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.course.utils.WritableDirScanner;
import com.obdera.yucaischoolphone.phone.util.ToastUtil.ToastType;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

public class DownloadSettingActivity extends BaseActivity implements
		OnClickListener {

	private TextView leftBarText;
	private TextView rightBarText;
	private TextView titleText;
	private CheckBox downloadCheckBox;
	private CheckBox videoTypeCheckBox;
	private CheckBox threadCheckBox;
	private TextView downloadModeText;
	private RelativeLayout defaultModeLayout;
	private RelativeLayout defaultPathLayout;
	private TextView defaultSizeText;
	private TextView totalSizeText;
	private TextView defaultPathText;

	/**
	 * Candidate storage roots for the path chooser; null until the path row is first clicked, then
	 * cached and replaced by later scans or additions.
	 */
	private String[] storagePaths;

	@Override
	protected void initViews() {

	}

	@Override
	protected void initData() {
		titleText = (TextView) this.findViewById(R.id.bar_title);
		leftBarText = (TextView) this.findViewById(R.id.bar_left);
		rightBarText = (TextView) this.findViewById(R.id.bar_right);
		ScreenUtil.expandTouchArea(leftBarText, 80, 80, 80, 80);
		rightBarText.setVisibility(View.GONE);

		downloadCheckBox = (CheckBox) this.findViewById(R.id.download_check);
		videoTypeCheckBox = (CheckBox) this
				.findViewById(R.id.download_video_isType);
		threadCheckBox = (CheckBox) this.findViewById(R.id.download_thread);
		downloadModeText = (TextView) this.findViewById(R.id.download_setting);
		defaultModeLayout = (RelativeLayout) this
				.findViewById(R.id.download_default);
		defaultPathLayout = (RelativeLayout) this
				.findViewById(R.id.download_path_default);
		defaultSizeText = (TextView) this
				.findViewById(R.id.defaultDownloadSizeTextView);
		totalSizeText = (TextView) this
				.findViewById(R.id.defaultDownloadSizeTextView_total);
		defaultPathText = (TextView) this
				.findViewById(R.id.defaultDownloadPathTextView);
	}

	@Override
	protected void initListeners() {
		rightBarText.setOnClickListener(this);
		leftBarText.setOnClickListener(this);
		downloadCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							DownloadPreferences.setDownloadCheck(true);
						} else {
							DownloadPreferences.setDownloadCheck(false);
						}
					}
				});
		videoTypeCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// The warning does not block the choice; "1" is stored even when
							// CPUUtils.checkFeature reports no support.
							if (!CPUUtils.checkFeature()) {
								ToastUtil.showToast(activity,
										ToastType.WARNING, "您的手机不支持高清视频,建议使用标清视频");
							}
							// The video type is kept as a string, and initExtras ticks the box
							// only for exactly "1", so any other stored value shows as unchecked.
							DownloadPreferences.setVideoType("1");
						} else {
							DownloadPreferences.setVideoType("0");
						}
					}
				});
		threadCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							DownloadPreferences.setDownloadThread(true);
						} else {
							DownloadPreferences.setDownloadThread(false);
						}
					}
				});

		defaultModeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog preselects the stored mode index; option 0 saves mode 0 (video), and
				// any other index saves mode 1 (audio).
				new AlertDialog.Builder(activity)
						.setTitle("请选择默认下载模式")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(new String[] { "视频", "音频" },
								DownloadPreferences.getDownloadMode(), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if (which == 0) {
											DownloadPreferences.setDownloadMode(0);
											downloadModeText.setText("视频");
										} else {
											DownloadPreferences.setDownloadMode(1);
											downloadModeText.setText("音频");
										}
										dialog.dismiss();
									}
								}).setNegativeButton("取消", null).show();
			}
		});

	
		defaultPathLayout.setOnClickListener(new OnClickListener() {
			// Belongs to this listener instance; searchStorageCards creates it and messageHandler
			// cancels it.
			ProgressDialog progressDialog;

			@Override
			public void onClick(View v) {
				// 获取当前手机可以用来写数据的目录
				if (storagePaths == null) {
					storagePaths = NetworkUtil.getStoragePaths();
				}
				if (storagePaths != null) {
					// The app's storage root is added before counting, so one reported card can
					// become two entries and skip the single-card prompt.
					addParentStoragePath();
					// 根据数量进行不同的处理
					if (storagePaths.length == 1) {
						// AlertDialog.show throws BadTokenException when the window token is gone;
						// catching it keeps a late click from crashing the screen.
						try {
							showSingleCardDialog();
						} catch (BadTokenException e) {
							e.printStackTrace();
						}
					} else {
						try {
							showPathDialog();
						} catch (BadTokenException e) {
							e.printStackTrace();
						}
					}
				}
			}

			private void showSingleCardDialog() {
				new AlertDialog.Builder(activity)
						.setTitle("只识别了一张存储卡")
						.setMessage("是否继续查找其他存储卡")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}

								})
						.setPositiveButton("查找",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
										searchStorageCards();
									}
								}).show();
			}

			// Shows a progress dialog, scans on a new thread and posts message 0 to
			// messageHandler, which closes the progress dialog and shows the result.
			private void searchStorageCards() {
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage("正在查找...");
				progressDialog.show();
				new Thread() {
					public void run() {
						ArrayList<String> scanDirs = WritableDirScanner
								.findWritableDirs();
						// A scan replaces the list only if it finds at least two writable dirs;
						// otherwise the earlier list is kept.
						if (scanDirs.size() > 1) {
							storagePaths = scanDirs.toArray(new String[0]);
						}
						// Runs again because a replaced list may no longer hold the app's storage
						// root.
						addParentStoragePath();
						messageHandler.sendEmptyMessage(0);
					};
				}.start();
			}

			// A no-argument Handler binds to the looper of the thread that builds this listener,
			// so handleMessage runs there rather than on the scan thread.
			Handler messageHandler = (new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if ((progressDialog != null) && progressDialog.isShowing()) {
						progressDialog.cancel();
					}
					// Fewer than two entries means nothing beyond one location is known, so only a
					// toast is shown.
					if (storagePaths.length < 2) {
						ToastUtil.show(activity, "未能识别其他存储卡！");
					} else {
						try {
							showPathDialog();
						} catch (BadTokenException e) {
							e.printStackTrace();
						}
					}
				}
			});

			// No item is preselected (-1). Picking root R builds R + separator + the
			// "downloadpath" property, plus a matching "downloadnomediapath" dir, and tries to
			// create both.
			private void showPathDialog() {
				new AlertDialog.Builder(activity)
						.setTitle("请选择默认下载路径")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(storagePaths, -1,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int which) {
										Properties propers = BaseConfig.getInstance()
												.getConfig();
										String downloadpath = storagePaths[which]
												+ File.separator
												+ propers
														.getProperty("downloadpath");
										String downloadnomediapath = storagePaths[which]
												+ File.separator
												+ propers
														.getProperty("downloadnomediapath");
										FileUtils.createDir(downloadpath);
										FileUtils.createDir(downloadnomediapath);
										// Android
										// 4.4(19)禁止使用系统类去获取有权限的文件路径目录，得到的File无法写入。
										if (!new File(downloadpath).exists()
												|| (!WritableDirScanner
														.canWriteTo(downloadpath
																+ "/test") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
											// Below KitKat, with an external files dir available,
											// the path is cleared, so the save step below reports
											// failure.
											if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
													&& activity
															.getExternalFilesDir(null) != null) {
												downloadpath = null;
											} else {
												File file = activity
														.getExternalFilesDir(null);
												// With no external files dir, a toast is shown and
												// downloadpath keeps its earlier value.
												if (file == null) {
													ToastUtil
															.show(activity,
																	"未获取到下载路径");
												} else {
													// Otherwise the target becomes the app-specific
													// folder on the chosen root, e.g. R +
													// "/Android/data/" + package name + "/files/".
													downloadpath = storagePaths[which]
															+ File.separator
															+ "Android/data/"
															+ activity
																	.getPackageName()
															+ "/files/";
													file.mkdirs();
													FileUtils.createDir(downloadpath);
												}
												// Even when this dir still does not exist, the
												// non-empty path is saved below; the long toast asks
												// the user to create it by hand.
												if (!new File(downloadpath)
														.exists()) {
													ToastUtil
															.showLong(activity,
																	"因Android 4.4限制须手动创建"
																			+ downloadpath);
												}
											}
										}

										// Only a non-empty path is stored; refreshDownloadPath
										// then reloads the labels from the saved setting.
										if (StringUtils.isNotEmpty(downloadpath)) {
											DownloadPreferences
													.setDownloadPath(downloadpath);
											refreshDownloadPath();
										} else {
											ToastUtil.show(activity,
													"修改下载路径失败！");
										}
										dialog.dismiss();
									}
								})
						.setNeutralButton("查找",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// The neutral button closes the chooser and rescans, which
										// reopens the chooser only if the scan leaves at least two
										// entries.
										dialog.cancel();
										searchStorageCards();
									}
								}).setNegativeButton("取消", null).show();
			}

		});
	}

	/**
	 * Fills the title, boxes and labels from stored preferences; mode 0 shows video and any other
	 * value shows audio.
	 */
	@Override
	protected void initExtras() {
		titleText.setText("下载设置");

		if (DownloadPreferences.isDownloadCheck()) {
			downloadCheckBox.setChecked(true);
		} else {
			downloadCheckBox.setChecked(false);
		}
		if ("1".equals(DownloadPreferences.getVideoType())) {
			videoTypeCheckBox.setChecked(true);
		} else {
			videoTypeCheckBox.setChecked(false);
		}
		if (DownloadPreferences.isDownloadThread()) {
			threadCheckBox.setChecked(true);
		} else {
			threadCheckBox.setChecked(false);
		}
		if (DownloadPreferences.getDownloadMode() == 0) {
			downloadModeText.setText("视频");
		} else {
			downloadModeText.setText("音频");
		}
		refreshDownloadPath();
	}

	@Override
	protected void beforeInit() {
		this.setContentView(R.layout.course_download_setting_layout);
	}

	@Override
	protected void releaseResources() {

	}

	/**
	 * Only the left bar item is handled: it closes the screen with a custom exit animation.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			overridePendingTransition(R.anim.course_major_anim,
					R.anim.course_activity_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Labels change only when the resolved path is non-empty and exists on disk; otherwise they
	 * keep their previous text.
	 */
	public void refreshDownloadPath() {
		String path = DownloadPathUtil.getDownloadPath(activity);
		if (StringUtils.isNotEmpty(path) && new File(path).exists()) {

			defaultPathText.setText(path);
			defaultSizeText.setText(NetworkUtil.getAvailableSize(activity, path));
			totalSizeText.setText(NetworkUtil.getTotalSize(activity, path));
		}
	}

	/**
	 * Appends the storage root that holds the app's external files dir unless it is already
	 * listed; any exception, such as a null external dir, is printed and leaves storagePaths as it
	 * was.
	 */
	private void addParentStoragePath() {

		try {
			if (storagePaths != null) {
				// Creates the dir first so the parent chain below is read from a directory that
				// exists.
				activity.getExternalFilesDir(null).mkdirs();

				// Climbs four levels: from ".../0/Android/data/pkg/files" it reaches pkg, then
				// data, then Android, and getParent returns ".../0".
				String path = activity.getExternalFilesDir(null).getParentFile()
						.getParentFile().getParentFile().getParent();
				ArrayList<String> list = new ArrayList<String>();
				if (!containsPath(storagePaths, path)) {
					for (int i = 0; i < storagePaths.length; i++) {
						list.add(storagePaths[i]);
					}
					list.add(path);
					storagePaths = list.toArray(list.toArray(new String[0]));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A linear scan using exact String.equals, so "/a" and "/a/" count as different paths; a null
	 * array or null element throws.
	 */
	public static boolean containsPath(String[] array, String value) {
		boolean result = false;
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
