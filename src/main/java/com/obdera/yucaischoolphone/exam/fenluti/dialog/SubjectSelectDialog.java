/*
 * Bottom-anchored dialog that lets the user walk a three-level subject tree in three lists, and
 * writes the chosen path into the fragment's subjectText when closed or backed out of. show
 * inflates the layout, creates the selection map and calls initViews, which wires the listeners
 * and calls reload. reload rebuilds the tree from the flat list, binds the adapters and preselects
 * the first entry of each level. The choice for each level lives in selectedMap under
 * firstMapColor, secondMapColor or thirdMapColor, which the adapters also read to color rows.
 */
package com.obdera.yucaischoolphone.exam.fenluti.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.frame.widget.CustomDialog;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.exam.fenluti.ExamJournalizingFragment;
import com.obdera.yucaischoolphone.exam.fenluti.adapter.SubjectNameAdapter;
import com.obdera.yucaischoolphone.exam.fenluti.model.EntrySubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubjectSelectDialog extends CustomDialog implements
		View.OnClickListener {
	private Context context;
	private LinearLayout rootLayout;
	private TextView closeButton;
	private ListView firstList;
	private ListView secondList;
	private ListView thirdList;
	/**
	 * This is the flat list passed to show; the tree is derived from parentId and classifyId
	 * links.
	 */
	private List<EntrySubject> subjects;// 所有的数据
	private List<EntrySubject> firstLevel = new ArrayList<EntrySubject>();// 一级数据
	private List<EntrySubject> secondLevel = new ArrayList<EntrySubject>();// 二级数据
	/**
	 * Holds the children of the first top-level subject, which the second list shows after reload.
	 */
	private List<EntrySubject> secondDefault = new ArrayList<EntrySubject>();// 二级默认的数据
	private List<EntrySubject> thirdLevel = new ArrayList<EntrySubject>();// 三级数据
	/**
	 * Holds the children of the first child of the first top-level subject, which the third list
	 * shows after reload.
	 */
	private List<EntrySubject> thirdDefault = new ArrayList<EntrySubject>();// 三级默认的数据

	/**
	 * Created anew on each show call; reload, selectItem and every adapter share this one
	 * instance.
	 */
	private HashMap<String, EntrySubject> selectedMap;// 保存各自被选中的元素
	private View contentView;
	private ExamJournalizingFragment fragment;
	private SubjectNameAdapter firstAdapter;
	private SubjectNameAdapter secondAdapter;
	private SubjectNameAdapter thirdAdapter;

	public SubjectSelectDialog(Context context) {
		super(context);
		this.context = context;

	}

	@SuppressLint("InflateParams")
	public void show(ExamJournalizingFragment fragment,
			List<EntrySubject> subjects) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.subjects = subjects;
		this.fragment = fragment;
		contentView = inflater.inflate(R.layout.name_list_popup, null);
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(contentView);
		// The map must exist before initViews, because reload clears it and the adapters keep a
		// reference to it.
		selectedMap = new HashMap<String, EntrySubject>();
		initViews();
	}

	/**
	 * Each first- and second-level subject triggers a full scan of the flat list. Example: A with
	 * parentId -1 and classifyId 1, B with parentId 1 and classifyId 2, and C with parentId 2 give
	 * A the children [B] and B the children [C], so secondDefault becomes [B] and thirdDefault
	 * [C].
	 */
	private void buildLists() {
		// 筛选出一级
		for (EntrySubject subject : this.subjects) {
			if ("-1".equals(subject.getParentId())) {
				firstLevel.add(subject);
			}
		}
		// 从一级中筛选出二级
		for (EntrySubject firstSubject : firstLevel) {
			List<EntrySubject> list = new ArrayList<EntrySubject>();
			for (EntrySubject subject : this.subjects) {
				if (firstSubject.getClassifyId().equals(subject.getParentId())) {
					list.add(subject);
				}
			}
			firstSubject.setChildren(list);
			
			// On the first pass firstLevel.get(0) is the subject just processed, so the default
			// second level is always the first top-level subject's children.
			if (secondDefault.isEmpty()) {
				if (!firstLevel.get(0).getChildren().isEmpty()) {
					secondDefault.addAll(firstLevel.get(0).getChildren());
				}
			}
			
			for (EntrySubject secondSubject : list) {
				// 从二级中筛选出三级
				List<EntrySubject> children = new ArrayList<EntrySubject>();
				for (EntrySubject subject : this.subjects) {
					if (secondSubject.getClassifyId().equals(subject.getParentId())) {
						children.add(subject);
					}
				}
				secondSubject.setChildren(children);
				
				if (thirdDefault.isEmpty()) {
					if (!list.get(0).getChildren().isEmpty()
							&& firstLevel.get(0).getChildren() == list) {
						thirdDefault.addAll(list.get(0).getChildren());
					}
				}
			}
		}
		
		// secondLevel and thirdLevel start as copies of the defaults, and the defaults stay intact
		// for putDefaultSelection.
		secondLevel.clear();
		thirdLevel.clear();
		secondLevel.addAll(secondDefault);
		thirdLevel.addAll(thirdDefault);
	}

	/**
	 * Resets every level and the selection, rebuilds and rebinds, then selects the first item of
	 * each non-empty list; it needs show to have run, since the map and the list views are created
	 * there.
	 */
	public void reload() {
		firstLevel.clear();
		secondLevel.clear();
		thirdLevel.clear();
		secondDefault.clear();
		thirdDefault.clear();
		selectedMap.clear();
		buildLists();
		bindAdapters();
		
		// Defaults are stored only after binding, because putDefaultSelection checks the adapter's
		// count; firstLevel, secondDefault and thirdDefault hold the same items as the bound
		// lists.
		putDefaultSelection(firstList, "firstMapColor",firstLevel);
		putDefaultSelection(secondList, "secondMapColor", secondDefault);
		putDefaultSelection(thirdList, "thirdMapColor", thirdDefault);
	}

	private void initViews() {
		firstList = (ListView) contentView.findViewById(R.id.lv_first);
		secondList = (ListView) contentView.findViewById(R.id.lv_second);
		thirdList = (ListView) contentView.findViewById(R.id.lv_third);
		rootLayout = (LinearLayout) contentView.findViewById(R.id.root_layout);
		closeButton = (TextView) contentView.findViewById(R.id.iv_close_dialog);
		closeButton.setOnClickListener(this);

		setListeners();
		
		reload();
	}

	private void putDefaultSelection(ListView listView, String key, List<EntrySubject> nameList) {
		// 设置默认选中的元素
		if (listView.getAdapter() != null) {
			if (listView.getAdapter().getCount() > 0) {
				selectedMap.put(key, nameList.get(0));
			}
		}
	}

	private void bindAdapters() {
		// 绑定一级数据
		bindAdapter(firstList, firstLevel, firstAdapter, true ,"firstMapColor");
		// 默认绑定二级数据
		bindAdapter(secondList, secondLevel,secondAdapter, true ,"secondMapColor");
		// 默认绑定三级数据
		bindAdapter(thirdList, thirdLevel, thirdAdapter, false ,"thirdMapColor");
	}

	private void setListeners() {
		firstList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// selectItem returns true when the top-level choice changed or was set for the
				// first time, so the third list stays hidden until a second-level item is picked;
				// picking the same item again leaves it visible.
				EntrySubject subject = firstLevel.get(position);
				if(selectItem("firstMapColor", subject)){
					//更换一级了
					thirdList.setVisibility(View.INVISIBLE);
				}
				// The second list is refilled from the clicked subject's children even when the
				// same item is picked again.
				secondLevel.clear();
				secondLevel.addAll(subject.getChildren());
				bindAdapter(secondList, secondLevel, secondAdapter, true, "secondMapColor");
			}
		});

		secondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EntrySubject subject = secondLevel.get(position);
				selectItem("secondMapColor", subject);
				// 绑定三级数据
				thirdLevel.clear();
				thirdLevel.addAll(subject.getChildren());
				bindAdapter(thirdList, thirdLevel, thirdAdapter, false, "thirdMapColor");
				
				thirdList.setVisibility(View.VISIBLE);
			}
		});

		thirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EntrySubject thrid = thirdLevel.get(position);
				selectItem("thirdMapColor", thrid);
			}
		});
	}

	/**
	 * 选择某一项的方法
	 * 
	 */
	protected boolean selectItem(String key, EntrySubject value) {
		// Returns false only when the same item is chosen again under this key. A new choice first
		// drops the deeper levels' selections, then stores the value and repaints that level's
		// list. Example: choosing another top-level item removes secondMapColor and thirdMapColor,
		// so those lists show no highlight until clicked.
		if (value != null) {
			EntrySubject mapValue = selectedMap.get(key);
			if (mapValue != null) {
				if (mapValue.equals(value)) {
					return false;
				} else {
					clearSelectionsAfter(key);
					selectedMap.put(key, value);
				}
			} else {
				selectedMap.put(key, value);
			}
			BaseAdapter adapter = null;
			switch (key) {
			case "firstMapColor":
				adapter = (BaseAdapter) firstList.getAdapter();
				break;
			case "secondMapColor":
				adapter = (BaseAdapter) secondList.getAdapter();
				break;
			case "thirdMapColor":
				adapter = (BaseAdapter) thirdList.getAdapter();
				break;
			default:
				break;
			}
			adapter.notifyDataSetChanged();
		}
		return true;
	}

	private void clearSelectionsAfter(String key) {
		switch (key) {
		case "firstMapColor":
			// firstMapColor改变之后, secondMapColor和thirdMapColor都请空行
			selectedMap.remove("secondMapColor");
			selectedMap.remove("thirdMapColor");
			break;
		case "secondMapColor":
			// secondMapColor改变之后, 将thirdMapColor清空
			selectedMap.remove("thirdMapColor");

			break;
		default:
			break;
		}

	}

	/**
	 * The adapter fields passed here stay null in this class, so every call installs a new
	 * SubjectNameAdapter over the given list and the shared map.
	 */
	private void bindAdapter(ListView listView, List<EntrySubject> list, SubjectNameAdapter subjectNameAdapter, boolean showArrow, String key) {
		if(subjectNameAdapter == null){
			listView.setAdapter(new SubjectNameAdapter(context,
					list, showArrow, selectedMap, key));
		}else{
			subjectNameAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close_dialog:
			// The text is written before dismissing, as it is on back press.
			updateResultText();
			dismiss();
			break;

		default:
			break;
		}
	}

	private void updateResultText() {
			EntrySubject thirdData = selectedMap
					.get("thirdMapColor");
			EntrySubject secondData = selectedMap
					.get("secondMapColor");
			// With a third-level choice the text is the second name, ——, then the third name, or
			// only the third name when the two names match. Without one, the second name is shown
			// only if that subject has no children; otherwise the text is left unchanged.
			if (thirdData != null) {
				if (!thirdData.getSubjectName().equals(
						secondData.getSubjectName())) {
					fragment.subjectText.setText(secondData.getSubjectName()
							+ "——" + thirdData.getSubjectName());
				} else {
					fragment.subjectText.setText(thirdData.getSubjectName());
				}
			} else {
				EntrySubject secondData2 = selectedMap
						.get("secondMapColor");
				if (secondData2 != null) {
					List<EntrySubject> children = secondData2.getChildren();
					if (children != null) {
						// 第三级数据为空的时候显示第二级数据
						if (children.size() == 0) {
							fragment.subjectText.setText(secondData2
									.getSubjectName());
						}
					} else {
						fragment.subjectText
								.setText(secondData2.getSubjectName());
					}
				}
			}
	}
	
	@Override
	public void onBackPressed() {
		updateResultText();
		super.onBackPressed();
	}

}
