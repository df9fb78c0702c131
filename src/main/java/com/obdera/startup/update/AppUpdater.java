package com.obdera.startup.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtil2;
import com.obdera.framework.utils.MyToast;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.startup.AppResources;
import com.obdera.startup.preference.StartupPreference;
import com.obdera.startup.config.AppSession;

/**
 * 主类，用于检查更新
 */
public class AppUpdater {
	/**
	 * 日志全局标识
	 */
	private final String logTag = "Updater";

	/**
	 * 临时的apk下载路径
	 */
	public static String tempApkPath = "/temp.apk";
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 更新信息
	 */
	private UpdateInfo updateInfo = null;

	/**
	 * 检查版本的来源,来自闪屏的"SPLASH"和来自设置的"SETTING"
	 */
	private String source;
	/**
	 * 调用者的Handler，收到7表示已弹出更新对话框，收到8表示检查结束
	 */
	private Handler callerHandler;
	/**
	 * 对话框
	 */
	private UpdateDialog dialog;

	/**
	 * 构造函数，必须要赋予上下文
	 * 
	 * @param ct
	 */
	public AppUpdater(Context ct, Handler handler, String source) {

		this.context = ct;
		this.source = source;
		this.callerHandler = handler;
	}

	/**
	 * 定义处理消息的Handler
	 */
	public Handler handler = new Handler() {
		public void handleMessage(final Message msg) {

			if (msg.what == 11112) {
				updateInfo = (UpdateInfo) msg.obj;
				String updateMessage = updateInfo.getInfoText();
				String versionName = updateInfo.getVersionName();
				long ignoreDate = 0;

				String strIgnoreDay = updateInfo.getIgnoreDay();
				if (strIgnoreDay != null && !strIgnoreDay.equals("")) {
					ignoreDate = Long.parseLong(updateInfo.getIgnoreDay());
				}

				// 闪屏弹出的更新对话框需要判断忽略时间
				if (source.equals("SPLASH")) {

					boolean isignore = UpdateTimeUtil
							.isIgnoreActive(ignoreDate);
					if (isignore) {
						showDialog(updateMessage, versionName);
					} else {
						if (callerHandler != null) {
							callerHandler
									.sendEmptyMessage(8);
						}
					}
				} else {
					showDialog(updateMessage, versionName);
				}

			}
		}
	};

	/**
	 * onClick listener callback 点立即更新的处理
	 */
	private View.OnClickListener confirmListener = new View.OnClickListener() {

		public void onClick(View v) {
			dialog.dismiss();

			if (context != null && updateInfo != null
					&& StringUtils.isNotNull(updateInfo.getDownloadPath())) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(updateInfo.getDownloadPath()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				// 对于来自SPLASH页的，点击立即升级之后直接关闭应用
				if (source.equals("SPLASH")) {
					AppUtil2.closeApp(context);
				}

			} else {
				if (callerHandler != null) {
					callerHandler.sendEmptyMessage(8);
				}
			}

			release();
		}
	};

	/**
	 * onClick listener callback 点稍后忽略的处理
	 */
	private View.OnClickListener ignoreListener = new View.OnClickListener() {

		public void onClick(View v) {
			dialog.dismiss();
			if (callerHandler != null) {
				callerHandler.sendEmptyMessage(8);
			}
			if (updateInfo != null) {
				if ("2".equals(updateInfo.getUpdateFlag())) {// 2 强制升级,点击忽略直接退出
					Logger.e(logTag, context.getString(AppResources.StringRes.update_force));
					AppUtil2.closeApp(context);
				} else {
					int vercode = Integer.parseInt(updateInfo.getVersionCode());
					if (AppSession.getInstance().getVersionCode() < vercode) {
						AppSession.getInstance().setVersionCode(vercode);
					}
					StartupPreference.getInstance().writeUpdateTime(
							UpdateTimeUtil.getToday());
					StartupPreference.getInstance().writeIngenor(true);
					MyToast.showAtCenter(context, "忽略后仍可在设置中手动升级");
				}
			}

			release();
		}

	};

	/**
	 * onClick listener callback 非闪屏来源时点关闭的处理
	 */
	private View.OnClickListener cancelListener = new View.OnClickListener() {

		public void onClick(View v) {
			dialog.dismiss();

			if (callerHandler != null) {
				callerHandler.sendEmptyMessage(8);
			}

			release();
		}
	};

	/**
	 * UpdateCallback callback 从UpdateRequester获取更新信息，有新版本时显示更新对话框
	 */
	private UpdateCallback callback = new UpdateCallback() {
		public void onUpdateFound(UpdateInfo info) {

			if (info == null) {
				if (callerHandler != null) {
					callerHandler.sendEmptyMessage(8);
				}
			} else {

				boolean shouldUpdate = "0".equals(info.getUpdateFlag()) ? false
						: Integer.parseInt(info.getVersionCode()) > PhoneUtil
								.getVerCode(context);

				if (shouldUpdate) {
					Message message = new Message();
					message.obj = info;
					message.what = 11112;
					handler.handleMessage(message);
				} else if (source.equals("SETTING")) {
					MyToast.showAtCenter(context.getApplicationContext(),
							"已是最新版本");
				}

				if (callerHandler != null) {
					if (dialog != null && dialog.isShowing()) {
						// 已弹出更新对话框时发送7，无新版本时发送8
						callerHandler
								.sendEmptyMessage(7);
					} else if (!shouldUpdate) {
						callerHandler
								.sendEmptyMessage(8);
					}

				}
			}
		}

		public void onError() {
			if (callerHandler != null) {
				callerHandler.sendEmptyMessage(8);
			}
		}
	};

	/**
	 * 显示版本更新对话框
	 * 
	 * @param updateMessage
	 *            更新信息
	 * @param versionName
	 *            版本名称
	 */
	private void showDialog(CharSequence updateMessage, String versionName) {
		if (context != null) {
			if (dialog == null) {
				dialog = new UpdateDialog(context);
				if (!dialog.isShowing() && context != null) {
					dialog.show();
				}

				UpdateDialog.UpdateDialogView layout = dialog.getLayout();

				// version
				layout.versionView.setText("V" + versionName);

				// message
				if (updateMessage != null) {
					layout.messageView.setText(Html.fromHtml(updateMessage
							.toString()));
				}

				if (updateInfo != null) {

					// 2 为强制升级
					if (!"2".equals(updateInfo.getUpdateFlag())) {
						layout.updateButton.setText("立即更新");
						layout.updateButton.setOnClickListener(confirmListener);
						dialog.setDismissable(false);
					} else {
						layout.updateButton.setText("强制更新");
						layout.updateButton.setOnClickListener(confirmListener);
						dialog.hideCloseButton();
						dialog.setDismissable(false);
					}

					if (source.equals("SPLASH")) {
						if (!"2".equals(updateInfo.getUpdateFlag())) {
							layout.closeButton.setOnClickListener(ignoreListener);
						}
					} else {
						layout.closeButton.setOnClickListener(cancelListener);
					}

				} else {
					if (callerHandler != null) {
						callerHandler.sendEmptyMessage(8);
					}
				}
			}
		} else {
			if (callerHandler != null) {
				callerHandler.sendEmptyMessage(8);
			}
		}
	}

	/**
	 * dismiss update dialog silently
	 */
	private void dismissDialog() {
		if (context != null) {
			dialog.cancel();
		}
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {
		if (StringUtils.isNotNull(PhoneUtil.getAppKey(context))) {
			String uid = AppSession.getInstance().getUid();

			UpdateRequester requester = new UpdateRequester();
			requester.requestUpdate(uid, callback);
		} else {
			if (callerHandler != null) {
				callerHandler.sendEmptyMessage(8);
			}
		}
	}

	/**
	 * 释放资源
	 */
	public void release() {
		context = null;
		dismissDialog();
		BaseVolleyApplication.getInstance().cancelPendingRequests(logTag);
	}

}
