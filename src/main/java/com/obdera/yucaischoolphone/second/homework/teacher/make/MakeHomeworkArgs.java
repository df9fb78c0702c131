/*
 * Carries the seven strings MakeHomeworkAct needs between screens as intent extras. toIntent
 * writes them under fixed keys, and bindArgs reads the same keys back into the activity's fields,
 * so a key renamed in one method must be renamed in the other. A field whose key is absent is set
 * to null.
 */
package com.obdera.yucaischoolphone.second.homework.teacher.make;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class MakeHomeworkArgs {
    private final String cwId;

    private final String cwareId;

    private final String classId;

    private final String chapterId;

    private final String outChapterId;

    private final String chapterName;

    private final String className;

    /**
     * The parameter order puts chapterId before outChapterId, the reverse of
     * MakeHomeworkPresenterImpl's constructor.
     */
    public MakeHomeworkArgs(
            String cwId,
            String cwareId,
            String classId,
            String chapterId,
            String outChapterId,
            String chapterName,
            String className) {
        this.cwId = cwId;
        this.cwareId = cwareId;
        this.classId = classId;
        this.chapterId = chapterId;
        this.outChapterId = outChapterId;
        this.chapterName = chapterName;
        this.className = className;
    }

    public Intent toIntent(Context context) {
        // The intent targets MakeHomeworkAct explicitly; null values are still written, so the key
        // exists and bindArgs reads it back as null.
        Intent intent = new Intent(context, MakeHomeworkAct.class);
        intent.putExtra("cwID", cwId);
        intent.putExtra("cwareID", cwareId);
        intent.putExtra("classID", classId);
        intent.putExtra("chapterID", chapterId);
        intent.putExtra("outChapterID", outChapterId);
        intent.putExtra("chapterName", chapterName);
        intent.putExtra("className", className);
        return intent;
    }

    /**
     * Every field is assigned in both branches, so values from an earlier bind are always
     * overwritten.
     */
    public static void bindArgs(Intent intent, MakeHomeworkAct target) {
        Bundle args = intent.getExtras();
        if (args.containsKey("cwID")) {
            target.cwId = (String) args.get("cwID");
        } else {
            target.cwId = null;
        }
        if (args.containsKey("cwareID")) {
            target.cwareId = (String) args.get("cwareID");
        } else {
            target.cwareId = null;
        }
        if (args.containsKey("classID")) {
            target.classId = (String) args.get("classID");
        } else {
            target.classId = null;
        }
        if (args.containsKey("chapterID")) {
            target.chapterId = (String) args.get("chapterID");
        } else {
            target.chapterId = null;
        }
        if (args.containsKey("outChapterID")) {
            target.outChapterId = (String) args.get("outChapterID");
        } else {
            target.outChapterId = null;
        }
        if (args.containsKey("chapterName")) {
            target.chapterName = (String) args.get("chapterName");
        } else {
            target.chapterName = null;
        }
        if (args.containsKey("className")) {
            target.className = (String) args.get("className");
        } else {
            target.className = null;
        }
    }
}
