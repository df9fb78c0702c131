/*
 * Carries the launch parameters for EditHomeworkAndExamAct in both directions. Seven values are
 * fixed by the constructor and six optional ones are set through chained with-methods. toIntent
 * writes all thirteen as extras under string keys, and fillActivityFields reads them back into the
 * activity's fields. The key strings in the two methods must stay identical. Several keys land in
 * differently named activity fields, for example "paperName" into workName, "outerChapterID" into
 * knowledgeId and "hasChanged" into saved.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obdera.yucaischoolphone.exam.entity.ExamTeaObj;

public final class EditActivityIntentBuilder {
  private final Integer showAnswer;

  private final Integer status;

  private final String paperName;

  private final String cwID;

  private final String cwareID;

  private final String paperID;

  private final Integer isGrade;

  /**
   * Optional values stay null unless the matching with-method is called, and toIntent writes them
   * out even when null.
   */
  private String workId;

  private String classId;

  private String outerChapterId;

  private String className;

  private Boolean hasChanged;

  private ExamTeaObj paramsBean;

  public EditActivityIntentBuilder(Integer showAnswer, Integer status, String paperName,
      String cwID, String cwareID, String paperID, Integer isGrade) {
    this.showAnswer = showAnswer;
    this.status = status;
    this.paperName = paperName;
    this.cwID = cwID;
    this.cwareID = cwareID;
    this.paperID = paperID;
    this.isGrade = isGrade;
  }

  public EditActivityIntentBuilder withWorkId(String workId) {
    this.workId = workId;
    return this;
  }

  public EditActivityIntentBuilder withClassId(String classId) {
    this.classId = classId;
    return this;
  }

  public EditActivityIntentBuilder withOuterChapterId(String outerChapterId) {
    this.outerChapterId = outerChapterId;
    return this;
  }

  public EditActivityIntentBuilder withClassName(String className) {
    this.className = className;
    return this;
  }

  public EditActivityIntentBuilder withHasChanged(Boolean hasChanged) {
    this.hasChanged = hasChanged;
    return this;
  }

  public EditActivityIntentBuilder withParamsBean(ExamTeaObj paramsBean) {
    this.paramsBean = paramsBean;
    return this;
  }

  /**
   * Every field is written, including nulls, so an intent built here contains all thirteen keys.
   * Integer and Boolean fields resolve at compile time to the Serializable overload of putExtra,
   * so a null is stored as-is and is never unboxed.
   */
  public Intent toIntent(Context context) {
    Intent intent = new Intent(context, EditHomeworkAndExamAct.class);
    intent.putExtra("showAnswer", showAnswer);
    intent.putExtra("status", status);
    intent.putExtra("paperName", paperName);
    intent.putExtra("cwID", cwID);
    intent.putExtra("cwareID", cwareID);
    intent.putExtra("paperID", paperID);
    // The key is capitalised "IsGrade", unlike the others, and it must match the lookup in
    // fillActivityFields exactly.
    intent.putExtra("IsGrade", isGrade);
    intent.putExtra("workID", workId);
    intent.putExtra("classID", classId);
    intent.putExtra("outerChapterID", outerChapterId);
    intent.putExtra("className", className);
    intent.putExtra("hasChanged", hasChanged);
    intent.putExtra("paramsBean", paramsBean);
    return intent;
  }

  /**
   * Precondition: the intent must carry extras, because the Bundle is dereferenced without a
   * check. A missing key resets the field to null, overwriting any earlier value. A key holding a
   * value of another type fails at the cast with ClassCastException.
   */
  public static void fillActivityFields(Intent intent, EditHomeworkAndExamAct activity) {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("showAnswer")) {
      activity.showAnswer = (java.lang.Integer) extras.get("showAnswer");
    } else {
      activity.showAnswer = null;
    }
    if (extras.containsKey("status")) {
      activity.status = (java.lang.Integer) extras.get("status");
    } else {
      activity.status = null;
    }
    if (extras.containsKey("paperName")) {
      activity.workName = (java.lang.String) extras.get("paperName");
    } else {
      activity.workName = null;
    }
    if (extras.containsKey("cwID")) {
      activity.courseId = (java.lang.String) extras.get("cwID");
    } else {
      activity.courseId = null;
    }
    if (extras.containsKey("cwareID")) {
      activity.cwareId = (java.lang.String) extras.get("cwareID");
    } else {
      activity.cwareId = null;
    }
    if (extras.containsKey("paperID")) {
      activity.paperId = (java.lang.String) extras.get("paperID");
    } else {
      activity.paperId = null;
    }
    if (extras.containsKey("IsGrade")) {
      activity.judgeMode = (java.lang.Integer) extras.get("IsGrade");
    } else {
      activity.judgeMode = null;
    }
    if (extras.containsKey("workID")) {
      activity.workId = (java.lang.String) extras.get("workID");
    } else {
      activity.workId = null;
    }
    if (extras.containsKey("classID")) {
      activity.classId = (java.lang.String) extras.get("classID");
    } else {
      activity.classId = null;
    }
    if (extras.containsKey("outerChapterID")) {
      activity.knowledgeId = (java.lang.String) extras.get("outerChapterID");
    } else {
      activity.knowledgeId = null;
    }
    if (extras.containsKey("className")) {
      activity.className = (java.lang.String) extras.get("className");
    } else {
      activity.className = null;
    }
    // The "hasChanged" extra is stored in the activity's saved field.
    if (extras.containsKey("hasChanged")) {
      activity.saved = (java.lang.Boolean) extras.get("hasChanged");
    } else {
      activity.saved = null;
    }
    if (extras.containsKey("paramsBean")) {
      activity.paramsBean = (ExamTeaObj) extras.get("paramsBean");
    } else {
      activity.paramsBean = null;
    }
  }
}
