/*
 * Lets the user pick a company and returns it to the calling screen. On start it loads the
 * companies through CompanyListRequest, turns each one into an ItemEntity with a pinyin-based sort
 * letter, and sorts them. It then shows them in an alphabetical list with section headers and a
 * letter side bar, plus a fuzzy-search overlay that filters as the user types. Picking an entry in
 * either list finishes with result code 1 and the ItemEntity. Leaving without a choice finishes
 * with result code 2. Which mode is active depends on focus: the search field holding focus means
 * searching, and focusHolder holding focus means browsing.
 */
package com.obdera.yucaischoolphone.bill.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.bill.adapter.FuzzySearchAdapter;
import com.obdera.yucaischoolphone.bill.adapter.ItemListAdapter;
import com.obdera.yucaischoolphone.bill.bean.ItemEntity;
import com.obdera.yucaischoolphone.bill.bean.SearchCompanyBean;
import com.obdera.yucaischoolphone.bill.fuzzysearch.pinyin.PinyinUtil;
import com.obdera.yucaischoolphone.bill.fuzzysearch.azlist.AZWaveSideBarView;
import com.obdera.yucaischoolphone.bill.fuzzysearch.azlist.PinyinComparator;
import com.obdera.yucaischoolphone.bill.fuzzysearch.azlist.SectionDecoration;
import com.obdera.yucaischoolphone.bill.view.RecyclerViewEmptySupport;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchBillActivity extends BaseUIFragmentActivity implements
		CompanyListRequest.CompanyListCallback {

	/**
	 * A view that takes focus away from the search field. When it is focused, no search is in
	 * progress.
	 */
	private View focusHolder;
	private ImageView cancelImage;
	private EditText searchInput;
	private RecyclerView recyclerList;

	private AZWaveSideBarView sideBar;
	private ViewGroup fuzzyLayout;
	private RecyclerViewEmptySupport fuzzyList;

	private ItemListAdapter itemAdapter;
	private FuzzySearchAdapter fuzzyAdapter;

	private Gson jsonParser;

	private SearchCompanyBean searchResult;

	private CompanyListRequest companyRequest = new CompanyListRequest();

	@Override
	protected View createContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_bill_search, null);
	}

	@Override
	protected void afterInit() {

	}

	@Override
	protected void initViews() {
		focusHolder = findViewById(R.id.view_holder_for_focus);
		searchInput = (EditText) findViewById(R.id.edit_search_input);
		cancelImage = (ImageView) findViewById(R.id.text_search_cancel);
		recyclerList = (RecyclerView) findViewById(R.id.recycler_list);
		recyclerList.setLayoutManager(new LinearLayoutManager(this));
		recyclerList
				.addItemDecoration(new SectionDecoration(
						new SectionDecoration.SectionCallback(this)));

		sideBar = (AZWaveSideBarView) findViewById(R.id.bar_list);
		fuzzyLayout = (ViewGroup) findViewById(R.id.layout_fuzzy_search);
		fuzzyList = (RecyclerViewEmptySupport) findViewById(R.id.recycler_fuzzy_search_list);
		fuzzyList.setLayoutManager(new LinearLayoutManager(this));
		jsonParser = new Gson();
		// The dialog shown here is closed in parseResult or onError.
		LoadingDialog.show(this);
		companyRequest.queryCompanies(this);
	}

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	protected void initListeners() {

		cancelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				exitSearch();
			}
		});
		sideBar.setOnLetterChangeListener(new AZWaveSideBarView.OnLetterChangeListener() {
			@Override
			public void onLetterChange(String s) {
				// Stays null until the companies have loaded, so side-bar touches before that do
				// nothing.
				if (itemAdapter == null) {
					return;
				}
				// A result of -1 means no entry starts with that letter, so the list is not
				// scrolled.
				int section = itemAdapter.getPositionForLetter(s);
				if (section != -1) {
					if (recyclerList.getLayoutManager() instanceof LinearLayoutManager) {
						((LinearLayoutManager) recyclerList.getLayoutManager())
								.scrollToPositionWithOffset(section, 0);
					} else {
						recyclerList.getLayoutManager().scrollToPosition(section);
					}
				}
			}
		});

		searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// The fuzzy overlay is tied to focus. Moving focus to focusHolder in exitSearch is
				// what hides it.
				if (hasFocus) {
					fuzzyLayout.setVisibility(View.VISIBLE);
				} else {
					fuzzyLayout.setVisibility(View.GONE);
				}
			}
		});

		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				// Text typed before the companies have loaded is not filtered. Clearing the text
				// in exitSearch filters with an empty query.
				if (fuzzyAdapter != null) {
					fuzzyAdapter.getFilter().filter(charSequence);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	private void showCompanies() {
		// The overlay is hidden again once data arrives. This matters if the search field already
		// had focus while loading.
		fuzzyLayout.setVisibility(View.GONE);
		List<SearchCompanyBean.Company> companies = searchResult.companyList;
		if (companies != null) {
			List<ItemEntity> dataList = toItemEntities(companies);
			// The list is sorted once before it goes to both adapters, so the side bar, the
			// section headers and the fuzzy results all share the same order.
			Collections.sort(dataList, new PinyinComparator());
			itemAdapter = new ItemListAdapter(dataList);
			recyclerList.setAdapter(itemAdapter);
			fuzzyAdapter = new FuzzySearchAdapter(dataList);
			fuzzyList.setAdapter(fuzzyAdapter);
			itemAdapter
					.setOnItemClickListener(new ItemListAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(ItemEntity entity, int position) {
							Intent intent = new Intent(SearchBillActivity.this,
									CompanyListActivity.class);
							intent.putExtra("ItemEntity", entity);
							// Result code 1 is the only code that CompanyListActivity acts on. It
							// then reads the "ItemEntity" extra.
							setResult(1, intent);
							finish();
						}
					});
			fuzzyAdapter
					.setOnItemClickListener(new FuzzySearchAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(ItemEntity entity, int position) {
							Intent intent = new Intent(SearchBillActivity.this,
									CompanyListActivity.class);
							intent.putExtra("ItemEntity", entity);
							setResult(1, intent);
							finish();
						}
					});
		}
	}

	/**
	 * Uses the uppercased first character of a company's first pinyin string as its sort letter,
	 * falling back to "#". For example, a first pinyin of "zhang" gives "Z". A first pinyin that
	 * starts with a digit, or a name with no pinyin list at all, gives "#".
	 */
	private List<ItemEntity> toItemEntities(
			List<SearchCompanyBean.Company> companies) {
		List<ItemEntity> dataList = new ArrayList<>();
		for (SearchCompanyBean.Company company : companies) {
			String name = company.companyName;
			List<String> pins = PinyinUtil.getPinyinList(name);
			String sortLetters = "#";
			if (pins != null && !pins.isEmpty()) {
				String pin = pins.get(0);
				sortLetters = pin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortLetters.matches("[A-Z]")) {
					sortLetters = sortLetters.toUpperCase();
				} else {
					sortLetters = "#";
				}
			}
			// The full pinyin list is kept in the entity along with the id, name and letter.
			ItemEntity itemEntity = new ItemEntity(company.companyID,
					name, sortLetters, pins);
			dataList.add(itemEntity);
		}
		return dataList;
	}

	private void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService can return null, so the keyboard is hidden only when the service is
		// available.
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same two-step exit as the cancel icon.
		exitSearch();
	}

	/**
	 * This exit takes two steps. While a search is active, it clears the text, hides the keyboard
	 * and moves focus to focusHolder, which also hides the fuzzy overlay. Once nothing is being
	 * searched, it finishes with result code 2, which the caller ignores.
	 */
	public void exitSearch() {
		if (focusHolder.isFocused()) {
			setResult(2);
			finish();
		} else {
			searchInput.setText("");
			hideKeyboard(this, searchInput);
			focusHolder.requestFocus();
		}
	}

	@Override
	public void parseResult(String result) {
		LoadingDialog.dismiss();
		// Gson returns null for an empty reply. The check below then leaves the lists empty.
		searchResult = jsonParser.fromJson(result, SearchCompanyBean.class);
		if (searchResult != null) {
			showCompanies();
		}
	}

	@Override
	public void onError(String msg) {
		// On failure, nothing is shown except the message, so the lists stay empty and itemAdapter
		// stays null.
		LoadingDialog.dismiss();
		ToastUtil.show(this, msg);
	}

}
