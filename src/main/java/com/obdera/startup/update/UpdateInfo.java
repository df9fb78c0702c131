package com.obdera.startup.update;

public class UpdateInfo {
	private String versionCode = "0";
	private String versionName;
	private String updateFlag;
	private String downloadPath;
	private String infoText;
	private String ignoreDay;

	public String getIgnoreDay() {
		return ignoreDay;
	}

	public void setIgnoreDay(String ignoreDay) {
		this.ignoreDay = ignoreDay;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public String getDownloadPath() {
		return this.downloadPath;
	}

	public void setUpdateFlag(String updateFlag) {
		this.updateFlag = updateFlag;
	}

	public String getUpdateFlag() {
		return this.updateFlag;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return this.versionName;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionCode() {
		return this.versionCode;
	}

	public String getInfoText() {
		return this.infoText;
	}

	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}

}
