package com.obdera.startup.update;

public interface UpdateCallback {
	public void onUpdateFound(UpdateInfo info);
	public void onError();
}
