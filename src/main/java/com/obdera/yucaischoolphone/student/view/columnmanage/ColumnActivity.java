/*
 * Shows the selected and optional columns in two grids, with adapters that start from the
 * ColumnManager lists, and moves a tapped column from one adapter to the other. Changes stay in
 * the adapters until save() writes both lists back through the manager. That happens when the user
 * leaves by tapping a selected column or by pressing back. The edit label only flips the selected
 * adapter's mode, and that mode decides what a tap on the selected grid does.
 */
package com.obdera.yucaischoolphone.student.view.columnmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.phone.ui.ModelApplication;

/**
 * 课堂栏目管理: 上方为已选栏目, 下方为可选栏目。编辑时点已选栏目移到可选中(第一个除外), 点可选栏目加入已选;
 * 非编辑时点已选栏目返回该栏目(RESULT_OK, extra columnId)。返回时保存, 有改动时结果为2。
 */
public class ColumnActivity extends Activity {
	private ColumnManager manager;
	private ColumnEditAdapter selectedAdapter;
	private ColumnAdapter optionalAdapter;
	private TextView editView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_column);
		manager = ColumnManager.getInstance(ModelApplication.getInstance().getColumnManager());
		selectedAdapter = new ColumnEditAdapter(this, manager.getSelectedColumns());
		optionalAdapter = new ColumnAdapter(this, manager.getOptionalColumns());
		GridView selectedGrid = (GridView) findViewById(R.id.column_selected_grid);
		GridView optionalGrid = (GridView) findViewById(R.id.column_optional_grid);
		selectedGrid.setAdapter(selectedAdapter);
		optionalGrid.setAdapter(optionalAdapter);
		editView = (TextView) findViewById(R.id.column_edit);
		editView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedAdapter.setEditMode(!selectedAdapter.isEditMode());
				editView.setText(selectedAdapter.isEditMode() ? "完成" : "编辑");
			}
		});
		findViewById(R.id.column_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		selectedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taken before any removal, so the column is still at this position.
				Column column = selectedAdapter.getItemAt(position);
				if (!selectedAdapter.isEditMode()) {
					save();
					setResult(RESULT_OK, new Intent().putExtra("columnId", column.getId()));
					finish();
				} else if (position != 0) {
					// Position 0 is skipped, so the first column always stays selected.
					// setRemovePosition is called just before removeItem, the same order the
					// optional grid uses.
					selectedAdapter.setRemovePosition(position);
					selectedAdapter.removeItem();
					optionalAdapter.addItem(column);
				}
			}
		});
		// There is no edit-mode check here, so an optional column moves to the selected grid on
		// any tap.
		optionalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Column column = optionalAdapter.getItemAt(position);
				optionalAdapter.setRemovePosition(position);
				optionalAdapter.removeItem();
				selectedAdapter.addItem(column);
			}
		});
	}

	private void save() {
		if (selectedAdapter.isDataChanged()) {
			// The table is cleared before both lists are written, so no row from the old layout
			// survives beside the new ones.
			manager.clearColumns();
			manager.saveSelected(selectedAdapter.getItems());
			manager.saveOptional(optionalAdapter.getItems());
		}
	}

	@Override
	public void onBackPressed() {
		save();
		// Read after save(). setResult comes before super.onBackPressed() finishes the activity,
		// so the caller gets code 2.
		if (selectedAdapter.isDataChanged()) {
			setResult(2);
		}
		super.onBackPressed();
	}
}
