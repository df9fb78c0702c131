/*
 * Builds a fresh ordered list of five PrivacyBean entries, each pairing a display label with an
 * Android permission name: camera, audio recording, fine location, external storage read and phone
 * state. Each label joins a shared guide prefix to a per-permission word, both read from string
 * resources, so the text follows the device locale.
 */
package com.obdera.yucaischoolphone.phone.util;

import android.Manifest;
import android.content.Context;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.entity.PrivacyBean;

import java.util.ArrayList;

public class PrivacyPermissionList {

	public static ArrayList<PrivacyBean> buildPrivacyList(Context context) {
		// A new list is built on every call, so callers may change it without touching anyone
		// else's copy.
		ArrayList<PrivacyBean> privacylist = new ArrayList<PrivacyBean>();
		PrivacyBean pcamera = new PrivacyBean();
		// The prefix and the permission word are joined directly, with no separator added between
		// them.
		pcamera.setPrivacyName(context.getResources().getString(R.string.setting_permission_guide)
				+ context.getResources().getString(R.string.setting_permission_camera));
		// The rule holds the manifest permission string, in the form that permission checks take.
		pcamera.setPrivacyRule(Manifest.permission.CAMERA);
		privacylist.add(pcamera);

		PrivacyBean precord = new PrivacyBean();
		precord.setPrivacyName(context.getResources().getString(R.string.setting_permission_guide)
				+ context.getResources().getString(R.string.setting_permission_record));
		precord.setPrivacyRule(Manifest.permission.RECORD_AUDIO);
		privacylist.add(precord);

		PrivacyBean plocation = new PrivacyBean();
		plocation.setPrivacyName(context.getResources().getString(R.string.setting_permission_guide)
				+ context.getResources().getString(R.string.setting_permission_location));
		plocation.setPrivacyRule(Manifest.permission.ACCESS_FINE_LOCATION);
		privacylist.add(plocation);

		PrivacyBean pstorage = new PrivacyBean();
		pstorage.setPrivacyName(context.getResources().getString(R.string.setting_permission_guide)
				+ context.getResources().getString(R.string.setting_permission_storage));
		pstorage.setPrivacyRule(Manifest.permission.READ_EXTERNAL_STORAGE);
		privacylist.add(pstorage);

		PrivacyBean pdevice = new PrivacyBean();
		pdevice.setPrivacyName(context.getResources().getString(R.string.setting_permission_guide)
				+ context.getResources().getString(R.string.setting_permission_device));
		pdevice.setPrivacyRule(Manifest.permission.READ_PHONE_STATE);
		privacylist.add(pdevice);
		// Insertion order is the list order: camera, record, location, storage, device.
		return privacylist;
	}

}
