/*
 * Minimal async helper. execute calls onPreExecute on the caller's thread and runs doInBackground
 * on a new thread. It then posts the result to a Handler, which calls onPostExecute. If
 * doInBackground throws, no message is sent and onPostExecute is not called.
 */
package com.obdera.yucaischoolphone.phone.login;

import android.annotation.SuppressLint;
import android.os.Handler;

@SuppressLint("HandlerLeak") public abstract class BackgroundTask<Params,Result> {
    /**
     * Bound to the Looper of the thread that constructs the task, so onPostExecute runs on that
     * thread.
     */
    private Handler handler=new Handler(){
        @SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg){
            BackgroundTask.this.onPostExecute((Result)msg.obj);
        };    
    };

    public  void execute(final Params params) {
        onPreExecute();
        new Thread(){
            public void run(){
                Result result= doInBackground(params);
                handler.sendMessage(handler.obtainMessage(888, result));
            }
        }.start();
    }
    public abstract  void onPreExecute();
    public abstract void onPostExecute(Result result);
    public abstract Result doInBackground(Params params);
}
