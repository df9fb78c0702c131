/*
 * Wraps the inherited preferences store as a lazily created singleton with typed getters and
 * setters for app settings, per-item values and the privacy consent flag. Setters open an editor,
 * write a key and save it. Most save with commit, which writes synchronously, while saveString,
 * saveBoolean and removeKey use apply. Per-item keys are built by putting a sid or id in front of
 * a fixed suffix, so values for different items share one store. Several string getters turn a
 * stored literal "null" into an empty string.
 */
package com.obdera.yucaischoolphone.phone.cache;

import android.content.SharedPreferences.Editor;

import com.obdera.frame.extra.BasePreferences;
import com.obdera.frame.util.StringUtils;

/**
 * 偏好设置缓存的数据模型
 */

public class AppPreferences extends BasePreferences {
	/**
	 * The shared instance, created on the first getInstance call.
	 */
	protected static AppPreferences instance;

	//隐私条款授权界面
	private final  String agreePrivacyKey = "is_agree_privacy_privileges";

	// 权限授权界面，不是第一次启动app
	private final  String firstRequestKey = "is_first_request_permission";

	/**
	 * Builds the instance on first use; later calls return the same object, so every caller shares
	 * one store.
	 */
	public static AppPreferences getInstance() {
		if (instance == null) {
			instance = new AppPreferences();
		}
		return instance;
	}

	public String getName() {
		return preferences.getString("name", "");
	}
	
	public String getCode() {
		return preferences.getString("code", "");
	}
	
	/**
	 * commit writes to disk before returning; its success flag is ignored here and in the other
	 * commit-based setters.
	 */
	public void setName(String name) {
		Editor editor = preferences.edit();
		editor.putString("name", name);
		editor.commit();
	}
	
	public boolean isUpdate(){
		return preferences.getBoolean("isUpdate", false);
	}
	
	public void setUpdate(boolean update){
		Editor editor = preferences.edit();
		editor.putBoolean("isUpdate", update);
		editor.commit();
	}
	
	public void setCode(String code) {
		Editor editor = preferences.edit();
		editor.putString("code", code);
		editor.commit();
	}
	
	/**
	 * Returns 0 until setMediaCheck stores a value.
	 */
	public int getMediaCheck(){
		return preferences.getInt("mediacheck", 0);
	}
	
	public String getVideoType(){
		return preferences.getString("video_type", "0");
	}
	
	/**
	 * Falls back to the stored video type, which itself defaults to "0", so with neither key saved
	 * this returns "0".
	 */
	public String getPlayVideoType(){
		return preferences.getString("play_video_type", getVideoType());
	}
	
	public void setMediaCheck(int check) {
		Editor editor = preferences.edit();
		editor.putInt("mediacheck", check);
		editor.commit();
	}
	
	public void setPlayCheck(boolean check) {
		Editor editor = preferences.edit();
		editor.putBoolean("playcheck", check);
		editor.commit();
	}
	
	/**
	 * Defaults to true, so the flag reads as on until it is set to false.
	 */
	public boolean isPlayCheck(){
		return preferences.getBoolean("playcheck", true);
	}
	
	public void setUseExamCheck(boolean check) {
		Editor editor = preferences.edit();
		editor.putBoolean("useexamcheck", check);
		editor.commit();
	}
	
	public boolean isUseExamCheck(){
		return preferences.getBoolean("useexamcheck", true);
	}

	// 获取是否免打扰设置
	public boolean isReadDisturbCheck(){
		return preferences.getBoolean("readDisturbCheck", false);
	}

	public void setReadDisturbCheck(boolean isChecked) {
		Editor editor = preferences.edit();
		editor.putBoolean("readDisturbCheck", isChecked);
		editor.commit();
	}

	// 获取是否接受消息
	public boolean isReceiveMsg(){
		return preferences.getBoolean("is_receive_msg", true);
	}

	public void setReceiveMsg(boolean isChecked) {
		Editor editor = preferences.edit();
		editor.putBoolean("is_receive_msg", isChecked);
		editor.commit();
	}
	
	public void setPlayVideoType(String playVideoType) {
		Editor editor = preferences.edit();
		editor.putString("play_video_type", playVideoType);
		editor.commit();
	}
	
	public int getPlayer() {
		return preferences.getInt("player", 0);
	}
	
	/**
	 * Writes a fixed 1 rather than clearing the key, so after a reset getPlayer returns 1, not its
	 * default 0.
	 */
	public void resetPlayer() {
		Editor editor = preferences.edit();
		editor.putInt("player", 1);
		editor.commit();
	}
	
	/**
	 * Speed is 1 when never set.
	 */
	public int getPlaySpeed(){
		return preferences.getInt("Play_speed", 1);
	}
	
	public void setPlaySpeed(int speed){
		Editor editor = preferences.edit();
		editor.putInt("Play_speed", speed);
		editor.commit();
	}
	
	/**
	 * Returns -1 when no value has been stored.
	 */
	public int getChrominance(){
		return preferences.getInt("chrominance", -1);
	}
	
	public void setUseSysMediaPlayer(boolean playcheck) {
		Editor editor = preferences.edit();
		editor.putBoolean("isUseSysMediaPlayer_new", playcheck);
		editor.commit();
	}
	
	public boolean isUseSysMediaPlayer(){
		return preferences.getBoolean("isUseSysMediaPlayer_new", true);
	}
	
	public void setLogout(boolean logout) {
		Editor editor = preferences.edit();
		editor.putBoolean("is_logout", logout);
		editor.commit();
	}
	
	/**
	 * Defaults to true, so with no saved state the user reads as logged out.
	 */
	public boolean isLogout(){
		return preferences.getBoolean("is_logout", true);
	}

	/**
	 * Empty values and the literal "null" are ignored, so any earlier URL stays in place. The key
	 * is the trimmed sid plus a suffix: sid " 12 " gives "12image_url". sid must not be null,
	 * since trim is called on it.
	 */
	public void setImageUrl(String sid, String url) {
		if (StringUtils.isNotEmpty(url) && !"null".equals(url)) {
			Editor editor = preferences.edit();
			editor.putString(sid.trim() + "image_url", url);
			editor.commit();
		}
	}

	/**
	 * Reads the same trimmed key as setImageUrl and maps a stored "null" to an empty string.
	 */
	public String getImageUrl(String sid) {
		String string = preferences.getString(sid.trim() + "image_url", "");
		return "null".equals(string) ? "" : string;
	}
	
	/**
	 * Unlike setImageUrl, this stores any value, including "null"; getFullName turns that back
	 * into an empty string.
	 */
	public void setFullName(String sid, String fullName) {
		Editor editor = preferences.edit();
		editor.putString(sid.trim() + "full_name", fullName);
		editor.commit();
	}
	
	public String getFullName(String sid) {
		String string = preferences.getString(sid.trim() + "full_name", "");
		return "null".equals(string) ? "" : string;
	}
	
	/**
	 * Stored per trimmed sid; an empty string back means no refresh time was saved.
	 */
	public void setLastFreshTime(String sid,String time){
		Editor editor = preferences.edit();
		editor.putString(sid.trim()+ "lastfreshtime",time);
		editor.commit();
	}
	
	public String getLastFreshTime(String sid){
		return preferences.getString(sid.trim()+ "lastfreshtime","");
	}
	
	/**
	 * Reads a per-sid flag that defaults to false.
	 */
	public boolean isSubject(String sid){
		return preferences.getBoolean(sid.trim()+ "is_subject",false);
	}
	
	public void setShowGuide(boolean isShow){
		Editor editor = preferences.edit();
		editor.putBoolean("show_guide",isShow);
		editor.commit();
	}
	
	public boolean isShowGuide(){
		return preferences.getBoolean("show_guide",true);
	}

	/**
	 * Overrides of the base class hooks: keys are used exactly as given and written with commit.
	 */
	@Override
	public void writeString(String filed, String string) {
		Editor editor = preferences.edit();
		editor.putString(filed, string);
		editor.commit();
	}

	/**
	 * Returns def when the key is absent.
	 */
	@Override
	public String readString(String filed, String def) {
		return preferences.getString(filed, def);
	}

	@Override
	public void writeBoolean(String key, boolean is) {
		Editor editor = preferences.edit();
		editor.putBoolean(key, is);
		editor.commit();
	}

	@Override
	public boolean readBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}
	
	/**
	 * Keyed by trimmed pointId plus a fixed suffix; the getter defaults to false.
	 */
	public void setChangeEncryptPsw(String pointId,boolean ischange){
		Editor editor = preferences.edit();
		editor.putBoolean(pointId.trim() + "is_change_encrypt_psw",ischange);
		editor.commit();
	}
	
	public boolean isChangeEncryptPsw(String pointId){
		return preferences.getBoolean(pointId.trim() + "is_change_encrypt_psw",false);
	}
	
	public void setDown(boolean state) {
		Editor editor = preferences.edit();
		editor.putBoolean("is_down",state);
		editor.commit();
	}
	
	public void setPrivateKey(String sid) {
		Editor editor = preferences.edit();
		editor.putString("preference_private_key",sid);
		editor.commit();
	}
	
	public String getPrivateKey(){
		return preferences.getString("preference_private_key","");
	}
	
	public void setLongTime(String longTime) {
		Editor editor = preferences.edit();
		editor.putString("preference_long_time",longTime);
		editor.commit();
	}
	
	/**
	 * Kept as a string; "0" is returned when nothing is saved.
	 */
	public String getLongTime(){
		return preferences.getString("preference_long_time","0");
	}
	
	public void setNewTime(boolean isNewTime) {
		Editor editor = preferences.edit();
		editor.putBoolean("preference_new_time",isNewTime);
		editor.commit();
	}
	
	public boolean isNewTime(){
		return preferences.getBoolean("preference_new_time",false);
	}
	
	public int getTimeOut(){
		return preferences.getInt("preference_time_out",0);
	}
	
	public void setTimeOut(int timeOut){
		Editor editor = preferences.edit();
		editor.putInt("preference_time_out",timeOut);
		editor.commit();
	}
	
	public boolean isUseRgbDisplay(){
		return preferences.getBoolean("use_rgb_display",false);
	}
	
	public void setUseRgbDisplay(boolean useRgbDisplay) {
		Editor editor = preferences.edit();
		editor.putBoolean("use_rgb_display",useRgbDisplay);
		editor.commit();
	}
	
	public void setExaming(boolean isExaming) {
		Editor editor = preferences.edit();
		editor.putBoolean("isExaming", isExaming);
		editor.commit();
	}
	
	/**
	 * Defaults to true when never set, as does isStoreExam below.
	 */
	public boolean isExaming(){
		return preferences.getBoolean("isExaming",true);
	}
	
	public void setStoreExam(boolean isStoreExam) {
		Editor editor = preferences.edit();
		editor.putBoolean("store_exam", isStoreExam);
		editor.commit();
	}
	
	public boolean isStoreExam(){
		return preferences.getBoolean("store_exam",true);
	}
	
	/**
	 * The caller supplies the key. getLongValue returns 0 for a missing key, so a stored 0 and no
	 * value read the same.
	 */
	public void setLongValue(long value, String key) {
		Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public long getLongValue(String key) {
		return preferences.getLong(key, 0);
	}
	
	public void setFenluQuesInfo(String json) {
		Editor editor = preferences.edit();
		editor.putString("SP_FENLU_QUES_INFO",json);
		editor.commit();
	}
	
	/**
	 * Unlike most string getters here, returns null rather than an empty string when nothing is
	 * stored.
	 */
	public String getFenluQuesInfo(){
		return preferences.getString("SP_FENLU_QUES_INFO",null);
	}
	
	/**
	 * Stored per trimmed sid; getCourseData maps a stored "null" to an empty string.
	 */
	public void setCourseData(String sid, String data) {
		Editor editor = preferences.edit();
		editor.putString(sid.trim() + "Course_data", data);
		editor.commit();
	}
	
	public String getCourseData(String sid){
		String data = preferences.getString(sid.trim() + "Course_data", "");
		return "null".equals(data) ? "" : data;
	}
	
	/**
	 * The id is not trimmed, so " 5" and "5" address different entries.
	 */
	public void setResourceType(String id,String value) {
		Editor editor = preferences.edit();
		editor.putString(id + "RESOUCE_TYPE",value);
		editor.commit();
	}
	
	public String getResourceType(String id){
		String type = preferences.getString(id + "RESOUCE_TYPE","");
		return "null".equals(type) ? "" : type;
	}
	
	/**
	 * Uses the same untrimmed-id rule as setResourceType; getPrepareId maps "null" to an empty
	 * string.
	 */
	public void setPrepareId(String id,String value) {
		Editor editor = preferences.edit();
		editor.putString(id + "prepareID", value);
		editor.commit();
	}
	
	public String getPrepareId(String id){
		String prepareId = preferences.getString(id + "prepareID", "");
		return "null".equals(prepareId) ? "" : prepareId;
	}
	
	/**
	 * Only ever writes true. The key joins the trimmed sid, group and course with underscores: sid
	 * "7", group "3" and course "9" give "7_3_9_key_select_group".
	 */
	public void setKeySelectGroup(String sid,String groupId, String courseId){
		Editor editor = preferences.edit();
		editor.putBoolean(sid.trim() + "_" + groupId +"_" + courseId +
				"_key_select_group",true);
		editor.commit();
	}
	
	/**
	 * False until setKeySelectGroup has run for this exact combination.
	 */
	public boolean isKeySelectGroup(String sid,String groupId, String courseId){
		return preferences.getBoolean(sid.trim() + "_" + groupId +"_" + courseId +
				"_key_select_group",false);
	}

	//******************************************************
	// PUBLIC METHOD
	//******************************************************


	/**
	 * 保存字符串
	 */
	public void saveString(String key, String value) {
		// apply updates the in-memory values at once and writes to disk in the background, so
		// getString sees the value immediately.
		Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * 读取字符串
	 */
	public String getString(String key) {
		// Missing keys read as an empty string.
		return preferences.getString(key, "");
	}

	public void saveBoolean(String key, boolean value) {
		Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}

	public boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	/**
	 * 根据key清除字段值
	 */
	public void removeKey(String key) {
		// Also uses apply; a later read of the key returns the caller's default.
		Editor editor = preferences.edit();
		editor.remove(key);
		editor.apply();
	}

	// 隐私条款和权限申请授权界面
	/**
	 * 保存协议授权情况  true:同意
	 * */
	public void setAgreePrivacyPrivileges(boolean agree){
		// Committed synchronously, so when the privacy page stores true and then finishes, the
		// flag is already on disk.
		Editor editor = preferences.edit();
		editor.putBoolean(agreePrivacyKey, agree);
		editor.commit();
	}

	/**
	 * False until consent is saved, so a fresh install reads as not agreed.
	 */
	public boolean isAgreePrivacyPrivileges(){
		return preferences.getBoolean(agreePrivacyKey,false);
	}


	/**
	 * 获取是否不是第一次申请权限
	 */
	public boolean isFirstRequestPermission(){
		// Returns the value stored under firstRequestKey, or false when it was never saved.
		return preferences.getBoolean(firstRequestKey,false);
	}

	/**
	 * 保存不是第一次启动
	 */
	public void setFirstRequestPermission(boolean firstRequest){
		// Stores the given value unchanged under firstRequestKey.
		Editor editor = preferences.edit();
		editor.putBoolean(firstRequestKey,firstRequest);
		editor.commit();
	}

	/**
	 * 保存设备 IMEI
	 */
	public void setDeviceIdImei(String deviceIdImei){
		// Writes the value under "device_id_imei" with commit; this class has no matching getter.
		Editor editor = preferences.edit();
		editor.putString("device_id_imei" ,deviceIdImei);
		editor.commit();
	}

}
