/*
 * Reads and writes course settings through the preferences object inherited from BasePreferences,
 * using one lazily created shared instance. Getters fall back to defaults when a key was never
 * written, and the play video type falls back to the stored video type. Every write uses commit,
 * so the value is stored before the call returns.
 */
package com.obdera.yucaischoolphone.course.data;

import android.content.SharedPreferences;

import com.obdera.frame.extra.BasePreferences;

public class CourseSettings extends BasePreferences
{
  protected static CourseSettings instance;

  public static CourseSettings getInstance()
  {
    // Created on the first call and reused after that.
    if (instance == null)
      instance = new CourseSettings();
    return instance;
  }

  public int getMediaCheck()
  {
    return preferences.getInt("mediacheck", 0);
  }

  public String getVideoType()
  {
    return preferences.getString("video_type", "0");
  }

  public String getPlayVideoType()
  {
    // When this key is absent the result is getVideoType, which itself defaults to "0".
    return preferences.getString("play_video_type", getVideoType());
  }

  public boolean getPlayCheck()
  {
    // Defaults to true when never written.
    return preferences.getBoolean("playcheck", true);
  }

  @Override
  public void writeString(String key, String value)
  {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key, value);
    // Because commit is synchronous, a read straight after this sees the new value.
    editor.commit();
  }

  @Override
  public String readString(String key, String def)
  {
    return preferences.getString(key, def);
  }

  @Override
  public void writeBoolean(String key, boolean value)
  {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  @Override
  public boolean readBoolean(String key, boolean def)
  {
    return preferences.getBoolean(key, def);
  }
  
  public void setVideoUpdateTime(String videoUpdateTime){
	  SharedPreferences.Editor editor = preferences.edit();
	  editor.putString("video_updateTime", videoUpdateTime);
	  editor.commit();
  }
  
  public String getVideoUpdateTime(){
	 // Returns an empty string until setVideoUpdateTime has run; CourseVideoRequest writes this
	 // value while parsing a video list.
	 return  preferences.getString("video_updateTime", "");
  }
  
  public void setCwareUpdateTime(String cwareUpdateTime){
	  SharedPreferences.Editor editor = preferences.edit();
	  editor.putString("cware_updateTime", cwareUpdateTime);
	  editor.commit();
  }
  
  public String getCwareUpdateTime(){
	 // Stored under its own key, separate from the video update time, and also defaults to empty.
	 return  preferences.getString("cware_updateTime", "");
  }
}
