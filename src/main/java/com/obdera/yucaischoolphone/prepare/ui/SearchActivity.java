/*
 * Collects a search text and returns it to the caller in the "text" extra. The right-hand button
 * works as both cancel and search. Its label becomes "搜索" once text is typed and goes back to "取消"
 * when the clear icon is used, and a tap acts on whichever label it shows.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;

public class SearchActivity extends BaseActivity {

	private EditText searchEditText;
	private ImageView clearButton;
	private TextView searchButton;

	@Override
	protected void beforeInit() {
		setContentView(R.layout.search_layout);
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initData() {
		searchEditText = (EditText) findViewById(R.id.search_text);
		clearButton = (ImageView) findViewById(R.id.clear_text);
		searchButton = (TextView) findViewById(R.id.search_tv);
		// The clear icon stays hidden until the first character is typed.
		clearButton.setVisibility(View.INVISIBLE);
		
		SearchTextWatcher stw = new SearchTextWatcher();
		searchEditText.addTextChangedListener(stw);
	}

	@Override
	protected void initListeners() {
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchEditText.setText("");
				searchEditText.setHint("输入搜索内容名称");
				searchButton.setText("取消");
			}
		});
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tvStr = searchButton.getText().toString();
				ResourceHelper rh = ResourceHelper.getInstance();
				rh.hideSoftInput(SearchActivity.this);
				// The cancel branch sets RESULT_OK without an intent, so the caller receives no
				// data and keeps its current search.
				if(tvStr.equals("取消")){
					Intent intent = new Intent();
					intent.putExtra("text", "");
					SearchActivity.this.setResult(RESULT_OK);
					SearchActivity.this.finish();					
				}else{
					// Text is returned as typed, even when empty; ResourcesActivity applies it
					// only when it is not empty.
					String text = searchEditText.getText().toString();
					Intent intent = new Intent();
					intent.putExtra("text", text);//传给前一个activity
					SearchActivity.this.setResult(RESULT_OK,intent);
					SearchActivity.this.finish();					
				}
				
			}
		});
	}

	@Override
	protected void initExtras() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ResourceHelper rh = ResourceHelper.getInstance();
		// Hides the soft keyboard again as the screen goes away.
		rh.hideSoftInput(SearchActivity.this);
	}
	@Override
	protected void releaseResources() {
	}

	class SearchTextWatcher implements TextWatcher{		
		private final int threshold = 10;
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// This only ever turns the button into search. Deleting all text by hand leaves the
			// label and the clear icon as they were.
			if(searchEditText.length()>0){
				clearButton.setVisibility(View.VISIBLE);
				searchButton.setText("搜索");
			}
			
		}
		
	}
}
