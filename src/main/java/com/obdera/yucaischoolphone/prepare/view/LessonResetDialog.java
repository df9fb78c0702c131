/*
 * A centered confirmation dialog that asks whether to overwrite the prepared lesson content a
 * class already has. Cancel simply closes it. Confirm sends a Volley GET built by ApiUrlBuilder
 * that shares the given lesson into classId with the cover flag set. While the request runs a
 * loading indicator is shown, and the dialog closes only when the server answers with code 1.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.simplelib.util.NetworkUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.syllabus.widget.BaseDialog;
import com.obdera.yucaischoolphone.prepare.entity.Lesson;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;

import org.json.JSONObject;

public class LessonResetDialog extends BaseDialog {
	private Context context;

	/**
	 * Stores the class id, class name and lesson for the views and for the request built later;
	 * theme goes to BaseDialog.
	 */
	public LessonResetDialog(Context context, int theme, String classId,
			Lesson lesson, String className) {
		super(context, theme);
		this.context = context;
		this.classId = classId;
		this.className = className;
		this.lesson = lesson;
	}

	private TextView cancelView;
	private TextView resetView;
	private TextView titleView;
	private String className;
	private Lesson lesson;
	private String classId;

	@Override
	public void setContainerView() {
		setContentView(R.layout.lesson_reset_layout);
	}

	/**
	 * The dialog wraps its content and is centered, unlike the bottom-sheet dialogs in this
	 * package.
	 */
	@Override
	public void initView() {
		Window dialogWindow = getWindow();
		int width = dialogWindow.getWindowManager().getDefaultDisplay()
				.getWidth();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.mystyle);
		initViews();
		this.setCanceledOnTouchOutside(true);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		// The title puts the class name in front of a fixed prompt asking whether to keep going
		// and overwrite that class's existing preparation.
		titleView.setText(className + "已有备课内容，是否继续覆盖该班级");
		resetView = (TextView) findViewById(R.id.reset_tv);
		cancelView = (TextView) findViewById(R.id.cancle_tv);

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		resetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the lesson's prepare id and title, an empty user id, the single classId,
				// and "1" as the cover flag.
				coverLesson(lesson.getPrepareID(), "", classId,
						lesson.getLessonTitle(), "1");
			}
		});

	}

	private void coverLesson(final String preparId, String userID,
			String classIDs, final String title, String isCover) {
		// Without a network connection the method returns quietly: no toast is shown and the
		// dialog stays open.
		if (!NetworkUtil.isNetworkAvailable(context))
			return;
		// Both the success and the error callback dismiss this loading indicator.
		LoadingDialog.show(context, "正在覆盖...");
		String url = new ApiUrlBuilder().getLessonShareUrl(preparId, userID,
				classIDs, title, isCover);
		// GET request
		com.android.volley.toolbox.StringRequest request = new com.android.volley.toolbox.StringRequest(
				com.android.volley.Request.Method.GET, url, new com.android.volley.Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						try {
							LoadingDialog.dismiss(context);
							JSONObject jsonObject = new JSONObject(json);
							// Only code 1 counts as success. Any other code hides the loading
							// indicator but leaves the dialog open with no message.
							if (1 == jsonObject.optInt("code")) {
								Toast.makeText(context, "覆盖备课成功",
										Toast.LENGTH_SHORT).show();
								dismiss();
							}
						} catch (Exception e) {
							// A body that cannot be parsed as JSON is only logged, so the user
							// sees no feedback after the indicator closes.
							e.printStackTrace();
						}

					}

				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						LoadingDialog.dismiss(context);
						// On a network or server error the dialog stays open, so the user can
						// press confirm again.
						Toast.makeText(context, "覆盖备课失败", Toast.LENGTH_SHORT)
								.show();
					}
				});

		// 10 s timeout, no retries
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(10000, 0, 1.0F));
		// The request goes onto the application-wide Volley queue, and Volley delivers both
		// callbacks on the main thread.
		com.obdera.baseui.activity.BaseApplication.getInstance().addToRequestQueue(request);
	}
}
