/*
 * Stores string values in the private SharedPreferences file "exam". Each saveString call uses a
 * new editor.
 */
package com.obdera.yucaischoolphone.exam.widget;

import android.content.Context;
import android.content.SharedPreferences;

public class ExamPreferences {

  private SharedPreferences preferences;
  public ExamPreferences(Context context){
    preferences = context.getSharedPreferences("exam",Context.MODE_PRIVATE);
  }

  public void saveString(String key,String value){
    SharedPreferences.Editor editor = preferences.edit();
    editor.putString(key,value);
    // commit writes to disk synchronously on the calling thread, and its boolean result is
    // ignored.
    editor.commit();
  }
}
