/*
 * Resolves a persistent device identifier for the app. It keeps one copy in the startup
 * preferences and, only when both external-storage read and write permissions are granted, another
 * as the first line of a file named "device" at the root of external storage. An id already held
 * in either place is returned early. Otherwise one is derived from the telephony device id, then
 * the Android ID, then the MAC address. A derived id is written back to the preferences and, with
 * permission, to the file, so later calls return it without deriving again.
 */
package com.obdera.startup.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.obdera.framework.constants.AppFramePreference;
import com.obdera.framework.utils.FileUtil;
import com.obdera.framework.utils.PhoneUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.startup.preference.StartupPreference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 设备id获取工具类
 * 
 * 
 */
public class DeviceIdUtil extends PhoneUtil {
	/** 文件的拓展名 */
	private static final String EXTENSION = "";
	/** 文件名 */
	private static final String FILE_NAME = "device";
	public static String	resolveDeviceId(Context context) {

		// Each permission string doubles as a flag: non-null means granted. Every file read or
		// write below first checks that both are non-null.
		final String permissionRead = context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED ? Manifest.permission.READ_EXTERNAL_STORAGE : null;
		final String permissionWrite = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED ? Manifest.permission.WRITE_EXTERNAL_STORAGE : null;
		String deviceIdFile = "";
		AppFramePreference preference = StartupPreference.getInstance();
		String deviceId = preference.readDeviceId();
		// Without both permissions deviceIdFile stays empty, and only a non-empty preference value
		// can end the call early.
		if (permissionRead != null && permissionWrite != null) {
			deviceIdFile = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + FILE_NAME;
			File deviceFile = new File(deviceIdFile);
			if (deviceFile.exists()) {
				try {
					InputStream in = new FileInputStream(deviceFile);
					if (in != null) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(in));
						String line = "";
						try {
							line = reader.readLine();
							reader.close();
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// A non-empty file line only fills the preference when the preference is
						// empty. If both hold values, the preference value is returned even when
						// the two differ.
						if (!StringUtils.isEmpty(line)) {
							if (StringUtils.isEmpty(deviceId)) {
								preference.writeDeviceId(line);
								deviceId = line;
							}
							
							return deviceId;
						} else {
							// The file exists but its first line is empty, so a stored preference
							// id is copied back into it. If both are empty, control falls through
							// to derivation.
							if (!StringUtils.isEmpty(deviceId)) {
								FileUtil.writeFile(deviceIdFile, deviceId, EXTENSION);
								
								return deviceId;
							}
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					if (!StringUtils.isEmpty(deviceId)) {
						return deviceId;
					}
				}

			} else {
				try {
					// The file is missing, so it is created and, in the finally block, filled with
					// the preference id if there is one. With no stored id, derivation runs and
					// later writes to this path.
					FileUtil.createFile(deviceIdFile);
				} catch (IOException e) {
					e.printStackTrace();
					deviceIdFile = "";
				} finally {
					// 已有设备id时写入文件并直接返回
					if (!StringUtils.isEmpty(deviceId)) {
						FileUtil.writeFile(deviceIdFile, deviceId, EXTENSION);
						
						return deviceId;
					}
				}
			}

		} else {
			if (!StringUtils.isEmpty(deviceId)) {
				
				return deviceId;
			}
		}
		// 获取手机设备id
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			// Only an id that passes the inherited validity check is stored. Any exception, such
			// as a denied phone permission, is caught and moves on to the Android ID.
			if (isValidDeviceid(deviceId)) {
				preference.writeDeviceId(deviceId);
				if (permissionRead != null && permissionWrite != null) {
					FileUtil.writeFile(deviceIdFile, deviceId, EXTENSION);
				}
				
				return deviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//deviceid无效，使用androidid
		try {
			deviceId = getAndroidID(context);
			if (StringUtils.isNotNull(deviceId)) {
				preference.writeDeviceId(deviceId);
				if (permissionRead != null && permissionWrite != null) {
					FileUtil.writeFile(deviceIdFile, deviceId, EXTENSION);
				}
				
				return deviceId;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//androidid无效，使用macid
		try {
			// Last source. The MAC value is stored as returned. If getMac throws, the catch stores
			// whatever deviceId already held, or the literal "1" when that is null.
			deviceId = getMac(context);
				preference.writeDeviceId(deviceId);
				if (permissionRead != null && permissionWrite != null) {
					FileUtil.writeFile(deviceIdFile, deviceId, EXTENSION);
				}
				
		} catch (Exception e) {
			e.printStackTrace();
			if(StringUtils.isNotNull(deviceId)){
				preference.writeDeviceId(deviceId);
				if (permissionRead != null && permissionWrite != null) {
					FileUtil.writeFile(deviceIdFile, deviceId, EXTENSION);
				}
			} else {
				deviceId = "1";
				preference.writeDeviceId(deviceId);
				if (permissionRead != null && permissionWrite != null) {
					FileUtil.writeFile(deviceIdFile, deviceId, EXTENSION);
				}
			}
		}
		return deviceId;
	}


}
