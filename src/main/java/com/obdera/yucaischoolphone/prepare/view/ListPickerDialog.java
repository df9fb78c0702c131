/*
 * Shows a list of DialogListBean entries in a full-width dialog at the bottom of the screen,
 * reports the tapped one to an ItemSelectListener, then closes. The same items list feeds both the
 * adapter and the callback, so a row's position indexes both.
 */
package com.obdera.yucaischoolphone.prepare.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.prepare.adapter.DialogListAdapter2;
import com.obdera.yucaischoolphone.prepare.entity.DialogListBean;

import java.util.List;

public class ListPickerDialog extends Dialog {

	private Context context;
	private List<DialogListBean> items;
	private ListView listView;
	private ItemSelectListener listener;
	private DialogListAdapter2 adapter;

	public ListPickerDialog(Context context, List<DialogListBean> items,ItemSelectListener listener) {
		super(context, R.style.commonDialogStyle);
		this.items = items;
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		// MATCH_PARENT width with WRAP_CONTENT height makes the sheet span the screen but grow
		// only as tall as its rows.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listView = (ListView) findViewById(R.id.listview);
		adapter = new DialogListAdapter2(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Marks the row in the adapter before notifying; listener must be non-null, and
				// the dialog closes right after the callback returns.
				adapter.setSelectedIndex(position);
				listener.onItemSelected(items.get(position));
				ListPickerDialog.this.dismiss();
			}
		});
	}

	public interface ItemSelectListener {
		public void onItemSelected(DialogListBean item);
	}
}
