/*
 * Lists the options of a question, each row showing the option's value followed by its HTML-parsed
 * text; a new row is inflated on every call.
 */
package com.obdera.yucaischoolphone.faq.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.faq.entity.DetialQuesOption;

import java.util.List;

public class OptionAdapter extends BaseAdapter{

	private List<DetialQuesOption> options;
	private Context context;

	public OptionAdapter(List<DetialQuesOption> options,Context context){
		this.options = options;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return options == null ? 0 : options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context, R.layout.faq_detail_ques_option, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_option);
		DetialQuesOption quesOption = options.get(position);
		// The concatenation turns the parsed Spanned into plain text, so styling is lost: value
		// "A" with option "<b>x</b>" shows "A.x".
		tv.setText(quesOption.getQuesValue() +"." + Html.fromHtml(quesOption.getQuesOption()));
		return view;
	}

}
