/*
 * Shows, page by page, the companies that have bills in a chosen month, fetched through
 * BillListRequest. The month comes from MonthPickerDialog, and the company filter comes back from
 * SearchBillActivity as an activity result. Tapping a row opens BillDetailActivity with that
 * company. Paging state (pageIndex, loadMore) is shared between the UI listeners and the request
 * callbacks. Refresh, a month change and onResume reset it to the first page; load-more advances
 * it; a failed or empty load-more rolls it back.
 */
package com.obdera.yucaischoolphone.bill.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.bill.adapter.CompanyListAdapter;
import com.obdera.yucaischoolphone.bill.bean.CompanyListBean;
import com.obdera.yucaischoolphone.bill.bean.ItemEntity;
import com.obdera.yucaischoolphone.bill.view.MonthPickerDialog;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.List;

public class CompanyListActivity extends BaseUIFragmentActivity implements
		BillListRequest.BillListCallback {
	private EditText searchInput;
	private ImageView weekImage;
	private TextView weekText;
	private ListView listView;

	private String month;
	private String companyId;

	private CompanyListAdapter adapter;

	/**
	 * Created in initListeners. The back handlers check it for null, because they can run before
	 * it exists.
	 */
	MonthPickerDialog weekDialog = null;

	private Gson jsonParser;

	private SmartRefreshLayout refreshLayout;

	private LinearLayout emptyView;

	private TextView emptyDesc;

	/**
	 * This is the start index sent to the server, and the end index is pageIndex + pageSize. The
	 * first page asks for 1..21. One load-more moves the start to 1 + 21 = 22 and asks for 22..42.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	/**
	 * When true, the reply is appended to companyList, and a failure undoes the last index
	 * advance. When false, the reply replaces the list.
	 */
	private boolean loadMore = false;

	/**
	 * This is the list the adapter shows. Item clicks index into it by position, so it must stay
	 * the same list that was last passed to the adapter.
	 */
	private List<CompanyListBean.Company> companyList;
	private BillListRequest billRequest = new BillListRequest();

	@Override
	protected View createContentView() {
		return LayoutInflater.from(this).inflate(
				R.layout.activity_bill_list, null);
	}

	@Override
	protected void afterInit() {

	}

	@Override
	protected void initViews() {
		jsonParser = new Gson();

		titleBar.setTitle("票据整理");

		adapter = new CompanyListAdapter(this);
	}

	@Override
	protected void initListeners() {
		listView = (ListView) findViewById(R.id.sign_history_lv);
		refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_out_layout);

		listView.setAdapter(adapter);

		searchInput = (EditText) findViewById(R.id.edit_search_input);
		weekImage = (ImageView) findViewById(R.id.image_week);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		listView.setEmptyView(emptyView);
		weekText = (TextView) findViewById(R.id.tv_curr_week);
		emptyDesc = (TextView)findViewById(R.id.empty_desc);
		emptyDesc.setText("还没有分配公司");
		
		weekDialog = new MonthPickerDialog(this,
				new MonthPickerDialog.MonthSelectListener() {

					@Override
					public void onMonthSelected(String time) {
						// Choosing a new month starts again from the first page and replaces the
						// list.
						loadMore = false;
						pageIndex = 1;
						month = time;
						// the request expects the month without its trailing character
						month = time.substring(0, time.length() - 1);
						weekText.setText(time);
						loadBills();
					}
				});

		searchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(CompanyListActivity.this,
						SearchBillActivity.class);
				// Request code 1 is not checked on return. Only the result code set by
				// SearchBillActivity decides what onActivityResult does.
				startActivityForResult(intent, 1);
			}
		});

		weekImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				weekDialog.show();
			}
		});
		refreshLayout.setEnableLoadMore(true);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshLayout) {
				loadMore = false;
				pageIndex = 1;
				loadBills();
			}
		});
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				loadMore = true;
				// next page starts right after the previous end index
				pageIndex += pageSize + 1;
				loadBills();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CompanyListActivity.this, BillDetailActivity.class);
				// The position maps straight into companyList, since the adapter was given that
				// same list.
				intent.putExtra("Company", (Serializable) companyList.get(position));
				startActivity(intent);
				
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SearchBillActivity returns result code 1 with an ItemEntity when a company is picked,
		// and 2 when it is left without a choice. Nothing is reloaded here, because onResume runs
		// after this on return and reloads from page 1 with the new companyId.
		if (resultCode == 1) {
			ItemEntity result = (ItemEntity) data
					.getSerializableExtra("ItemEntity");
			searchInput.setText(result.getValue());
			companyId = result.getmID();
		}
	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		// Back first closes an open month picker, and only closes the screen when no picker is
		// showing.
		if(weekDialog != null && weekDialog.isShowing()){
			weekDialog.dismiss();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isConsum = false;
		switch (keyCode) {
			// The back key is always consumed here, so the base class never sees it.
			case KeyEvent.KEYCODE_BACK:
				isConsum = true;
				if(weekDialog != null && weekDialog.isShowing()){
					weekDialog.dismiss();
				} else {
					finish();
				}
				break;

			default:

				isConsum = super.onKeyDown(keyCode, event);
				break;
		}

		return isConsum;
	}

	private void loadBills() {
		// The loading dialog opened here is dismissed in parseResult or onError, whichever the
		// request ends in.
		LoadingDialog.show(this);
		billRequest.queryBills(this, companyId, month, pageIndex, pageIndex
				+ pageSize);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first load after creation also comes through here, while companyId and month are
		// still null because no filter has been chosen yet.
		pageIndex = 1;
		loadMore = false;
		loadBills();
	}

	@Override
	public void onError(String msg) {
		// Both indicators are stopped, because the failed request may have started from either a
		// pull-to-refresh or a load-more.
		refreshLayout.finishLoadMore();
		refreshLayout.finishRefresh();
		if (loadMore) {
			pageIndex -= pageSize + 1;
			loadMore = false;
		}
		ToastUtil.show(this, msg);
		LoadingDialog.dismiss();
	}

	@Override
	public void parseResult(String result) {
		LoadingDialog.dismiss();
		refreshLayout.finishLoadMore();
		refreshLayout.finishRefresh();

		// Gson maps the reply onto CompanyListBean. The list of companies sits in its
		// companyBillList field.
		CompanyListBean companyListBean = jsonParser.fromJson(result,
				CompanyListBean.class);

		List<CompanyListBean.Company> companies = companyListBean.companyBillList;
		if (loadMore) {
			// An empty further page undoes the index advance, so the next load-more asks for the
			// same range again.
			if (companies == null || companies.size() == 0) {
				pageIndex -= pageSize + 1;
			} else {
				companyList.addAll(companies);
			}
		} else {
			// A fresh load takes the parsed list itself as companyList.
			companyList = companies;
		}
		
		loadMore = false;
		// The adapter always receives the whole accumulated list, not only the newest page.
		adapter.setCompanies(companyList);
	}
}
