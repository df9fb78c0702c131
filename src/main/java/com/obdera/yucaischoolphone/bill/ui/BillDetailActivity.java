/*
 * Shows one company's bills for one month as swipeable images and lets the user file each bill
 * into a category. loadBills asks the presenter for the month's data, and parseResult turns the
 * JSON into billDetail, rebuilds the horizontal category menu and gives the pager either the
 * unsorted bills (noPlanList) or one category's bills. selectedMenu decides which: -1 means the
 * unsorted view, and any other value is the index of the long-pressed category. Tapping a category
 * files the current bill through updateBillLabel, and onLabelSuccess then drops that bill from the
 * pager and raises the category's count.
 */
package com.obdera.yucaischoolphone.bill.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.bill.adapter.BaseRecyclerAdapter;
import com.obdera.yucaischoolphone.bill.adapter.BaseViewHolder2;
import com.obdera.yucaischoolphone.bill.adapter.BillDetailPageAdapter;
import com.obdera.yucaischoolphone.bill.bean.BillDetailBean;
import com.obdera.yucaischoolphone.bill.bean.BillMenuBean;
import com.obdera.yucaischoolphone.bill.bean.CompanyListBean;
import com.obdera.yucaischoolphone.bill.view.BillDetailTipDialog;
import com.obdera.yucaischoolphone.bill.view.ExitConfirmDialog;
import com.obdera.yucaischoolphone.bill.vibrate.VibrateUtil;
import com.obdera.yucaischoolphone.faq.widget.ViewPagerFixed;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.ui.BaseUIFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class BillDetailActivity extends BaseUIFragmentActivity implements
		BillMarkRequest.MarkCallback {
	private ViewPagerFixed viewPager;
	private BillDetailPageAdapter pageAdapter;
	/**
	 * Bills backing the pager: noPlanList in the unsorted view, or one category's list otherwise.
	 * The same list is handed to pageAdapter and is edited in place by onLabelSuccess.
	 */
	private List<BillDetailBean.Bill> bills;
	private Gson jsonParser = new Gson();
	private CompanyListBean.Company company;
	private BillDetailBean billDetail;
	private TextView backButton;
	private TextView titleView;
	private TextView fixView;
	private TextView numView;
	private TextView markView;
	private TextView emptyDesc;
	private TextView timeView;
	private ImageView imageToggle;
	private ImageView changeImage;
	private LinearLayout emptyLayout;
	private LinearLayout markLayout;
	private RecyclerView menuRecycler;
	private BaseRecyclerAdapter<BillMenuBean> menuAdapter;
	private List<BillMenuBean> menuList;
	private RelativeLayout topBar;
	private RelativeLayout bottomBar;
	private boolean pageIdle; //viewpager是否停止
	/**
	 * Runs both the month query and the label update, with this activity passed in as the
	 * MarkCallback.
	 */
	private BillMarkRequest presenter = new BillMarkRequest();// 标记发送器

	private int selectedMenu = -1; //所选menu在列表中的位置，-1表示未整理
	private int selectedMenuPosition; //所选item在recycleView中的位置
	// 用于修改标记
	private String menuId;
	private String billId;

	@Override
	protected View createContentView() {
		// Keeps the screen awake while bills are being viewed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		return LayoutInflater.from(this).inflate(
				R.layout.activity_bill_detail, null);
	}

	@Override
	protected boolean hasTitleBar() {
		return false;
	}

	@Override
	protected void afterInit() {
	}

	@Override
	protected void initViews() {
		// The query and the title bar both read this company, so it has to arrive as the "Company"
		// extra.
		company = (CompanyListBean.Company) getIntent().getSerializableExtra(
				"Company");
		// 提示弹窗
		if (!AppPreferences.getInstance().getBoolean("BillDetailTipDialog",
				false)) {
			new BillDetailTipDialog(this, R.style.MyDialogStyle,
					new BillDetailTipDialog.TipConfirmListener() {
						@Override
						public void onConfirm(boolean ischecked) {
							if (ischecked)
								AppPreferences.getInstance().writeBoolean(
										"BillDetailTipDialog", true);
						}
					}).show();
		}

		// 加载数据
		loadBills();
	}

	/**
	 * 获取数据
	 */
	private void loadBills() {
		LoadingDialog.show(this);
		// The loading dialog stays up until parseResult or onMonthError dismisses it.
		presenter.queryMonthBills(this, company.companyID, company.year,
				company.month);
	}

	/**
	 * 构建menu数据
	 */
	private void buildMenu() {
		// Rebuilt from scratch on every result so the counts match the latest billDetail. Each
		// bean's first value is the category id that is later sent as menuId, so the ids don't
		// follow display order: 成本 is 9, 工资 is 10, and 月末事项, shown last, is 7.
		menuList = new ArrayList<>();
		menuList.add(new BillMenuBean(1, billDetail.saleList.size(), R.drawable.bill_normal_1, "销售"));
		menuList.add(new BillMenuBean(2, billDetail.buyList.size(), R.drawable.bill_normal_2, "采购"));
		menuList.add(new BillMenuBean(3, billDetail.costList.size(), R.drawable.bill_normal_3, "费用"));
		menuList.add(new BillMenuBean(4, billDetail.accountList.size(), R.drawable.bill_normal_4, "收款"));
		menuList.add(new BillMenuBean(5, billDetail.payList.size(), R.drawable.bill_normal_5, "付款"));
		menuList.add(new BillMenuBean(6, billDetail.tranList.size(), R.drawable.bill_normal_6, "转账"));
		// primeList and salaryList can be null, so a null list is shown with a count of 0 and size
		// is never called on it.
		if (billDetail.primeList != null)
			menuList.add(new BillMenuBean(9, billDetail.primeList.size(), R.drawable.bill_normal_8, "成本"));
		else
			menuList.add(new BillMenuBean(9, 0, R.drawable.bill_normal_8, "成本"));
		if (billDetail.salaryList != null)
			menuList.add(new BillMenuBean(10, billDetail.salaryList.size(), R.drawable.bill_normal_9, "工资"));
		else
			menuList.add(new BillMenuBean(10, 0, R.drawable.bill_normal_9, "工资"));
		menuList.add(new BillMenuBean(7, billDetail.monthList.size(), R.drawable.bill_normal_7, "月末事项"));
	}

	@Override
	protected void initListeners() {
		backButton = (TextView) findViewById(R.id.bar_left);
		titleView = (TextView) findViewById(R.id.bar_title);
		fixView = (TextView) findViewById(R.id.tv_fix);
		titleView.setText(company.companyName);
		timeView = (TextView) findViewById(R.id.bar_time);
		timeView.setText(company.year + "-" + company.month);
		numView = (TextView) findViewById(R.id.bar_num);
		markView = (TextView) findViewById(R.id.tv_mark);
		imageToggle = (ImageView) findViewById(R.id.bar_image);
		emptyLayout = (LinearLayout) findViewById(R.id.linear_empty);
		markLayout = (LinearLayout) findViewById(R.id.linear_mark);
		emptyDesc = (TextView) findViewById(R.id.empty_desc);
		viewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
		changeImage = (ImageView) findViewById(R.id.image_change);
		menuRecycler = (RecyclerView) findViewById(R.id.recyclerview);
		topBar = (RelativeLayout) findViewById(R.id.real_top);
		bottomBar = (RelativeLayout) findViewById(R.id.real_bottom);
		// In a category view this returns to the unsorted view by reloading and clearing
		// selectedMenu. In the unsorted view it closes the screen, the same as onBackPressed.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedMenu != -1) {
					loadBills();
					selectedMenu = -1;
				} else {
					finish();
				}
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Refreshes the remark text for the new page so an open panel never shows the
				// previous bill's note.
				BillDetailBean.Bill bill = bills.get(position);
				if (!TextUtils.isEmpty(bill.billMark))
					markView.setText("  " + bill.billMark);
				else
					markView.setText("票据未添加备注");

				// Only category views show a k/n position, for example 3/5 on the third of five
				// bills; the unsorted view keeps the total set by refreshPageInfo.
				if (selectedMenu != -1) {
					numView.setText((position + 1) + "/" + bills.size());
					fixView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// pageIdle is false only while a drag is in progress. The "last one" toast fires
				// when the state goes straight from DRAGGING to IDLE on the last page. A swipe
				// that passes through SETTLING sets pageIdle to true first, so no toast appears.
				switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					if (viewPager.getCurrentItem() == pageAdapter.getCount() - 1 && !pageIdle){
						ToastUtil.show(BillDetailActivity.this, "已是最后一张");
					}
					pageIdle = true;
					break;
				case ViewPager.SCROLL_STATE_DRAGGING:
					pageIdle = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					pageIdle = true;
					break;
				}
			}
		});
		imageToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the current bill's remark before toggling the panel, so the panel
				// matches the page on screen.
				BillDetailBean.Bill bill = bills.get(viewPager
						.getCurrentItem());
				if (!TextUtils.isEmpty(bill.billMark))
					markView.setText("  " + bill.billMark);
				else
					markView.setText("票据未添加备注");

				if (markLayout.isShown())
					markLayout.setVisibility(View.GONE);
				else
					markLayout.setVisibility(View.VISIBLE);
			}
		});
		changeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pager's current index is also the adapter's fragment index. Each click turns
				// that bill's image a further 90 degrees.
				BillDetailFragment fragment = (BillDetailFragment) pageAdapter
						.getFragment(viewPager.getCurrentItem());
				fragment.rotate();
			}
		});

	}

    /**
     * 将当前票据整理到所选类别
     */
    private void requestBillsByMenu() {
        LoadingDialog.show(this);
        // Uses the billId and menuId captured by the confirm button of the menu-click dialog.
        // onLabelSuccess and onLabelError each dismiss this loading dialog.
        presenter.updateBillLabel(this, billId, menuId);
    }

    /**
     * 加载完成
     */
    @Override
    public void parseResult(String result) {
        LoadingDialog.dismiss();
        // Each result replaces billDetail entirely, and the menu counts and pager below are
        // rebuilt from it.
        billDetail = jsonParser.fromJson(result, BillDetailBean.class);

        // 保留所选menu的名称,用于消去当前已经添加项
        String oldMenuId = null;
        // selectedMenu indexes the old menuList, so the category name must be read before
        // buildMenu replaces the list. The name then finds the same category in the new list and
        // picks its bills.
        if (selectedMenu != -1)
            oldMenuId = menuList.get(selectedMenu).name;

        buildMenu();
        if (selectedMenu != -1) {
            //消去当前menu
            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i).name.equals(oldMenuId)) {
                    menuList.remove(i);
                    break;
                }
            }
            menuAdapter.setItems(menuList);
        }

        // page adpater data,在选择menu时展示对应的bills数据
        if (selectedMenu != -1) {
            backButton.setText(oldMenuId + "类");
            // Maps the remembered display name back to its list in billDetail. A name not listed
            // here leaves bills pointing at the previous list.
            switch (oldMenuId) {
                case "销售":
                    bills = billDetail.saleList;
                    break;
                case "采购":
                    bills = billDetail.buyList;
                    break;
                case "费用":
                    bills = billDetail.costList;
                    break;
                case "收款":
                    bills = billDetail.accountList;
                    break;
                case "付款":
                    bills = billDetail.payList;
                    break;
                case "转账":
                    bills = billDetail.tranList;
                    break;
                case "月末事项":
                    bills = billDetail.monthList;
                    break;
                case "成本":
                    bills = billDetail.primeList;
                    break;
                case "工资":
                    bills = billDetail.salaryList;
                    break;
            }
        } else {
            bills = billDetail.noPlanList;
            backButton.setText("未整理");
        }


        // menu adapter
        if (menuAdapter == null) {
            menuAdapter = new BaseRecyclerAdapter<BillMenuBean>(this,
                    menuList, R.layout.item_bill_menu) {
                @Override
                public void bindItem(BaseViewHolder2 holder,
                                     BillMenuBean item, int position, boolean isScrolling) {
                    ImageView imageView = (ImageView) holder.getViewById(R.id.image);
                    TextView numView = (TextView) holder.getViewById(R.id.num);
                    TextView nameView = (TextView) holder.getViewById(R.id.tv_name);
                    // A zero count hides the badge with INVISIBLE, which keeps its space in the
                    // layout.
                    if (item.num == 0)
                        numView.setVisibility(View.INVISIBLE);
                    else {
                        numView.setVisibility(View.VISIBLE);
                        numView.setText(item.num + "");
                    }
                    nameView.setText(item.name);
                    imageView.setImageDrawable(BillDetailActivity.this.getResources().getDrawable(
                            item.picUrl));
                }
            };
            menuRecycler.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.HORIZONTAL, false));
            menuRecycler.setAdapter(menuAdapter);
        } else {
            menuAdapter.setItems(menuList);
        }

        // viewpager adapter
        if (pageAdapter == null) {
            // Built once, and later results only call setBills. Fragments get their tap callback
            // through the provider, which returns pageListener so that taps on a bill image toggle
            // this activity's bars.
            pageAdapter = new BillDetailPageAdapter(
                    getSupportFragmentManager(), bills,
                    new BillDetailPageAdapter.DetailSourceProvider() {
                        @Override
                        public BillDetailFragment.OnBillTapListener getSource() {
                            return pageListener;
                        }
                    });
            viewPager.setAdapter(pageAdapter);
        } else {
            pageAdapter.setBills(bills);
        }

        refreshPageInfo();
        // The listeners are set again after every result, replacing the earlier ones. They read
        // menuList, bills and selectedMenu at click time.
        setupMenuListeners();
    }

    /**
     * menu 监听器
     */
    private void setupMenuListeners() {
        menuAdapter.setOnItemClickListener(
                new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View view,
                                            final int position) {
                        // Filing needs a current bill, so clicks do nothing while the pager is
                        // empty.
                        if (bills == null || bills.size() <= 0) return;

                        // 判断类别或未整理
                        selectedMenuPosition = position;
                        String tipWord;
                        if (selectedMenu == -1)
                            tipWord = "整理到  " + menuList.get(position).name + "类";
                            // （初始状态：未整理）
                        else
                            tipWord = "重新整理到  " + menuList.get(position).name + "类";
                        // （已在某类中）

                        // 显示
                        final ExitConfirmDialog dialog = new ExitConfirmDialog(BillDetailActivity.this);
                        dialog.show();
                        ExitConfirmDialog.ExitConfirmView contentView = dialog.getContentView();
                        contentView.tipText.setText(tipWord);
                        contentView.exitButton.setText("确定");
                        dialog.setExitListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // 请求
                                BillMenuBean bean = menuList.get(position);
                                menuId = bean.id + "";
                                billId = bills.get(
                                        viewPager.getCurrentItem()).billID;

                                requestBillsByMenu();
                            }
                        });
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelable(false);
                    }
                });
        menuAdapter.setOnItemLongClickListener(
                new BaseRecyclerAdapter.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(RecyclerView parent, View view,
                                                   final int position) {
                        // A short vibration marks the long press before the confirm dialog
                        // appears.
                        VibrateUtil.vibrate(BillDetailActivity.this, 100);
                        String tipWord = "查看已整理到" + menuList.get(position).name + "类的票据";

                        // 显示
                        final ExitConfirmDialog dialog = new ExitConfirmDialog(BillDetailActivity.this);
                        dialog.show();
                        ExitConfirmDialog.ExitConfirmView contentView = dialog.getContentView();
                        contentView.tipText.setText(tipWord);
                        contentView.exitButton.setText("确定");
                        dialog.setExitListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // 重设viewpager
                                selectedMenu = position;
                                loadBills();
                            }
                        });
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelable(false);
                        return false;
                    }
                });
    }

    /**
     * 标记添加成功
     */
    @Override
    public void onLabelSuccess(String result) {
        LoadingDialog.dismiss();
        // 移除旧的票据数据
        bills.remove(viewPager.getCurrentItem());
        pageAdapter.setBills(bills);
        // pager上展示
        refreshPageInfo();
        // 更新菜单项中这一个的num
        menuList.get(selectedMenuPosition).num = menuList.get(selectedMenuPosition).num + 1;
        menuAdapter.setItems(menuList);
    }

    /**
     * viewpager界面显示初始化
     */
    private void refreshPageInfo() {
        // null and empty are treated alike: the paging controls hide, and the empty panel says
        // either that every bill is filed (unsorted view) or that the category has none.
        if (bills == null || bills.size() == 0) {
            numView.setVisibility(View.GONE);
            imageToggle.setVisibility(View.GONE);
            changeImage.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            if (selectedMenu == -1)
                emptyDesc.setText("票据已全部整理！");
            else
                emptyDesc.setText("无票据");
        } else {
            numView.setVisibility(View.VISIBLE);
            imageToggle.setVisibility(View.VISIBLE);
            changeImage.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // The unsorted view shows a total, such as 未整理3张. A category view shows position over
        // size, such as 2/7 on the second of seven.
        if (selectedMenu == -1) {// 未整理
            numView.setText("未整理" + (bills != null ? bills.size() : 0) + "张");
            fixView.setVisibility(View.GONE);
        } else if (bills != null) {
            numView.setText((viewPager.getCurrentItem() + 1) + "/"
                    + bills.size());
            fixView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMonthError(String msg) {
        LoadingDialog.dismiss();
        ToastUtil.show(this, msg);
    }

    @Override
    public void onLabelError(String msg) {
        LoadingDialog.dismiss();
        ToastUtil.show(this, msg);
    }

    // 点击事件
    public BillDetailFragment.OnBillTapListener pageListener = new BillDetailFragment.OnBillTapListener() {
        @Override
        public void onBillTap() {
            // A tap on the image closes the remark panel and flips both bars, using bottomBar's
            // visibility as the current state.
            if (markLayout.isShown())
                markLayout.setVisibility(View.GONE);
            if (bottomBar.isShown()) {
                toggleBars(false);
            } else {
                toggleBars(true);
            }
        }
    };

    // bar动画
    private void toggleBars(boolean toShow) {
        // The bars are made visible first so the slide-in can be seen. Each starts one bar height
        // off-screen and moves to 0; a 120 px top bar, for example, slides from -120 to 0, while
        // the bottom bar comes up from +height.
        if (toShow) { // 设置进入过程
            bottomBar.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            topBar.startAnimation(createSlideAnimation(0, 0,
                    topBar.getHeight() * -1, 0, true));
            bottomBar.startAnimation(createSlideAnimation(0, 0,
                    bottomBar.getHeight(), 0, true));
        } else { // 退出过程
            // Slides each bar out by its own height, the top bar upward and the bottom bar
            // downward, and then sets both to GONE.
            topBar.startAnimation(createSlideAnimation(0, 0, 0,
                    topBar.getHeight() * -1, false));
            bottomBar.startAnimation(createSlideAnimation(0, 0, 0,
                    bottomBar.getHeight(), false));
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    // 创建动画
    private TranslateAnimation createSlideAnimation(float fromX, float toX,
                                                    float fromY, float toY, boolean after) {
        TranslateAnimation mHiddenAction = new TranslateAnimation(fromX, toX,
                fromY, toY);
        // after is true only when showing, so bars that slide in keep their final position. Every
        // slide lasts 300 ms.
        mHiddenAction.setFillAfter(after);
        mHiddenAction.setDuration(300);
        return mHiddenAction;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // VibrateUtil.cancel runs when the screen is destroyed, after the base class's own
        // cleanup.
        VibrateUtil.cancel();
        pageAdapter = null;
    }

    /**
     * 返回键：有menu选择时重新加载并回到"未整理"，否则退出
     */
    @Override
    public void onBackPressed() {
        if (selectedMenu != -1) {
            loadBills();
            selectedMenu = -1;
        } else {
            finish();
        }
    }
}
