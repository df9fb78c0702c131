// Stand-in for the maker's app-upgrade library (com.obdera.dlupdate.UpdateManager): asks the upgrade server
// whether a newer version than the installed one exists, offers it in a dialog (caller's colour and image)
// and tells the listener. Server reply (the fields the app's own startup.update.UpdateInfoParser reads from the same
// endpoint): code "1", vercode, vername, update ("0" none, "2" forced), info, Downloadpath.
package com.obdera.dlupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UpdateManager {

	private static final String CHECK_URL = "http://update.example/analysisApi/upgrade/constraintUpgradeNew.shtm";

	private final Activity activity;
	private final String source;
	private int color;
	private int icon;

	public UpdateManager(Activity activity, String source) {
		this.activity = activity;
		this.source = source;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/** Starts the check; the listener hears the result on the main thread. */
	public void setUpdateListener(final UpdateListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject info = null;
				try {
					info = request();
				} catch (Exception e) {
					info = null;
				}
				final JSONObject result = info;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result != null && needsUpdate(result)) {
							showDialog(result);
							listener.onNeedUpdate();
						} else {
							listener.onNoUpdate();
						}
					}
				});
			}
		}).start();
	}

	private JSONObject request() throws Exception {
		String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		HttpURLConnection connection = (HttpURLConnection) new URL(CHECK_URL + "?appkey=" + URLEncoder.encode(activity.getPackageName(), "UTF-8")
				+ "&versioncode=" + URLEncoder.encode(String.valueOf(version), "UTF-8") + "&source=" + URLEncoder.encode(source, "UTF-8")).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		connection.disconnect();
		return new JSONObject(out.toString("UTF-8"));
	}

	private boolean needsUpdate(JSONObject info) {
		try {
			int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			return "1".equals(info.optString("code")) && !"0".equals(info.optString("update"))
					&& Integer.parseInt(info.optString("vercode", "0")) > installed;
		} catch (Exception e) {
			return false;
		}
	}

	private void showDialog(final JSONObject info) {
		if (activity.isFinishing()) {
			return;
		}
		boolean forced = "2".equals(info.optString("update"));
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle("发现新版本 V" + info.optString("vername"))
				.setMessage(info.optString("info"))
				.setCancelable(!forced)
				.setPositiveButton(forced ? "强制更新" : "立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.optString("Downloadpath")));
						activity.startActivity(intent);
					}
				});
		if (icon != 0) {
			builder.setIcon(icon);
		}
		if (!forced) {
			builder.setNegativeButton("以后再说", null);
		}
		AlertDialog dialog = builder.show();
		if (color != 0) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
		}
	}
}
