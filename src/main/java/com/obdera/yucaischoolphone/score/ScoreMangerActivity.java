/*
 * Hosts the score fragment under a titled screen and sends both the title-bar left button and the
 * hardware back key through the fragment's WebView history before closing. The fragment receives
 * titleHandler. Its page script's click call posts message 1 with a student name, which this
 * activity turns into the title. Going back steps the WebView back and resets the title. When the
 * only earlier entry is a non-http page, such as the empty document the fragment loads first, the
 * activity finishes instead.
 */
package com.obdera.yucaischoolphone.score;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;

import com.obdera.yucaischoolphone.phone.ui.BaseTitleActivity;

@SuppressLint("HandlerLeak")
public class ScoreMangerActivity extends BaseTitleActivity
{
	private ScoreMangerFragment fragment;
	/**
	 * Created with the activity on the main thread, so it uses that thread's looper and the title
	 * update from the JavaScript bridge runs on the UI thread. Message 1 carries the name under
	 * key "title"; other codes are ignored.
	 */
	private Handler titleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				String title=bundle.getString("title");
				setTitle(title+"成绩分析");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle("成绩管理");
		// Repeats the logic in onKeyDown, so keep the two in step when changing either.
		getLeftView().setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if (fragment.webView.canGoBack()) 
					{
						try 
						{	
							WebBackForwardList mWebBackForwardList = fragment.webView.copyBackForwardList();
							// Current index 1 means exactly one entry lies behind the current
							// page. If that entry, at index 0, is not an http(s) URL, going back
							// would only show it, so the activity closes instead. Example: history
							// [empty document, score page] at index 1 leads to finish().
							if (mWebBackForwardList.getCurrentIndex() == 1 && mWebBackForwardList.getSize() >= 1) 
							{
								 // 找到item
				                String url = mWebBackForwardList.getItemAtIndex(0).getUrl();
				                if(!url.startsWith("http"))
				                {
				                	 // 关闭webview所在的Activity并恢复Activity堆栈
					                	finish();
				                	return;
				                }
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						fragment.webView.goBack();
						// Resets the title because the student-specific title set through the
						// handler belonged to the page being left.
						setTitle("成绩管理");
					}
					else
					{
						finish();
					}	
				}
			});
		fragment=new ScoreMangerFragment();
		// The handler must be set so that page clicks reach titleHandler; without it the bridge's
		// click calls are dropped.
		fragment.setHandler(titleHandler);
		replaceFragment(fragment);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if (fragment.webView.canGoBack()) 
			{
				try
				{
					// 获取历史记录列表
		            WebBackForwardList mWebBackForwardList = fragment.webView.copyBackForwardList();
					// Same rule as the left button: one entry behind, and that entry not http(s),
					// means close rather than go back.
					if (mWebBackForwardList.getCurrentIndex() == 1 && mWebBackForwardList.getSize() >= 1) 
					{
						 // 找到item
		                String url = mWebBackForwardList.getItemAtIndex(0).getUrl();
		                if(!url.startsWith("http"))
		                {
		                	 // 关闭webview所在的Activity并恢复Activity堆栈
			                	finish();
		                	return true;
		                }
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				fragment.webView.goBack();
				setTitle("成绩管理");
				// Consuming the key stops the default back handling, which would finish the
				// activity.
				return true;
			}
			else
			{
				finish();
			}	
		}
		return super.onKeyDown(keyCode, event);
	}
}
