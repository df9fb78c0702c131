/*
 * Relays three app broadcasts: a time action carrying this app's package name and a switch action
 * are forwarded as messages to one static Handler, while a record action opens DoQuestionActivity
 * with the broadcast's extras copied across. The Handler is shared by every receiver instance and
 * has to be installed through setHandler first; until then the time and switch messages are
 * dropped.
 */
package com.obdera.yucaischoolphone.phone.sence.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obdera.yucaischoolphone.exam.newexam.ui.DoQuestionActivity;

public class TimeReceiver extends BroadcastReceiver {

    /**
     * Static, so the receiver instance the system creates for each broadcast can reach the Handler
     * that setHandler installed; while it is null, messages are discarded.
     */
    private static Handler handler;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String packageName = intent.getStringExtra("packageName");

        if ("com.obdera.yucaischoolphone.phone.ACTION_TIME".endsWith(action)) {
            // Only broadcasts whose packageName extra matches this app's package, compared
            // ignoring case, produce a message.
            if (packageName.equalsIgnoreCase(context.getPackageName())) {
                Message message = Message.obtain();
                // The what code tells the Handler's owner which broadcast arrived; the switch
                // branch uses a different code.
                message.what = 123456;
                if ((handler != null) && (message != null)) {
                    handler.sendMessage(message);
                }
            }
        } else if ("com.obdera.yucaischoolphone.action.SWITCH".equals(action)) {
            Message message = Message.obtain();
            String switchValue = intent.getStringExtra("switch");
            int type = intent.getIntExtra("type", 0);
            message.what = 456789;
            // The switch extra travels as the message object, so the Handler gets the raw string,
            // which is null when the extra is absent.
            message.obj = switchValue;
            if ((handler != null) && (message != null))
                handler.sendMessage(message);
        } else if ("com.obdera.yucaischoolphone.action.RECORD".equals(action)) {

            try {
                // Defaults when the extras are absent are cmd 1 and showAnswer true.
                int cmd = intent.getIntExtra("cmd", 1);
                String recordType = intent.getStringExtra("recordType");
                String SceneTeachUserID = intent.getStringExtra("SceneTeachUserID");
                String siteCourseID = intent.getStringExtra("siteCourseID");
                String teacherName = intent.getStringExtra("teacherName");
                String cwID = intent.getStringExtra("cwID");
                String locationDesc = intent.getStringExtra("locationDesc");
                boolean showAnswer = intent.getBooleanExtra("showAnswer", true);

                Intent questionIntent = new Intent(context, DoQuestionActivity.class);
                // NEW_TASK is required because a receiver's Context is not an Activity; without it
                // startActivity throws, and the catch below would only log that.
                questionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                questionIntent.putExtra("cmd", cmd);
                questionIntent.putExtra("SceneTeachUserID", SceneTeachUserID);
                questionIntent.putExtra("siteCourseID", siteCourseID);
                questionIntent.putExtra("teacherName", teacherName);
                questionIntent.putExtra("recordType", recordType);
                questionIntent.putExtra("cwID", cwID);
                questionIntent.putExtra("locationDesc", locationDesc);
                // The value arrives as showAnswer but is passed on under the key isShowAnswer,
                // which is the key the activity receives.
                questionIntent.putExtra("isShowAnswer", showAnswer);
                context.startActivity(questionIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Replaces the shared Handler for all receiver instances; passing null stops delivery.
     */
    public static void setHandler(Handler handler) {
        TimeReceiver.handler = handler;
    }

}
