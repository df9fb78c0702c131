/*
 * Lets the user browse school resources or activities, chosen by the "type" extra, filter them,
 * and collect a selection to hand back to the caller. A ViewPager holds an "all" and a "my"
 * ResoucesListFragment in resource mode, or only the "my" one in activity mode. Every tab switch,
 * filter pick or search result ends in refreshList, which reloads the visible fragment with all
 * current filter fields. Filter panels and the type loader report through handler, fragments
 * report picks through itemHandler, and tapped items arrive over the event bus. Chosen items
 * gather in selectedAction and are returned as the result on back.
 */
package com.obdera.yucaischoolphone.prepare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.LogUtil;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.yucaischoolphone.phone.util.ToastUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.net.Logger2;
import com.obdera.yucaischoolphone.golessons.ui.ActionDetailAct;
import com.obdera.yucaischoolphone.golessons.util.GsonUtils;
import com.obdera.yucaischoolphone.golessons.util.HttpHelper;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.util.EventBusHelper;
import com.obdera.yucaischoolphone.prepare.adapter.ViewPagerAdapter;
import com.obdera.yucaischoolphone.prepare.entity.SelectedResourceAction;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType.CourseListEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType.CourseListEntity.ChapterListEntity.PointListEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType.DetailTypeListEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResouceType.TypeListEntity;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem;
import com.obdera.yucaischoolphone.prepare.entity.gson.GsonResourceItem.ResourceListEntity;
import com.obdera.yucaischoolphone.prepare.ui.Fragment.ResoucesListFragment;
import com.obdera.yucaischoolphone.prepare.util.ApiUrlBuilder;
import com.obdera.yucaischoolphone.prepare.util.ResourceHelper;
import com.obdera.yucaischoolphone.prepare.view.TypeMenuView;
import com.obdera.yucaischoolphone.prepare.view.CourseChapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ResourcesActivity extends BaseFragmentActivity implements View.OnClickListener {
		
	/**
	 * Either TYPE_RESOURCE or TYPE_ACTIVITY. It decides the tab set, the labels, the cache key for
	 * type data and what tapping an item does.
	 */
	private int mode = TYPE_RESOURCE;
	private TextView backButton,allTv,myTv,searchTv,chapterTv,ideasTv,fileTypeTv,resourceTypeTv;
	private LinearLayout typeLayout;
	private ViewPager viewPager;
	private ResoucesListFragment allListFragment,myListFragment;
	/**
	 * Course filter data built by loadTypes: a "全部" course comes first, and each course's chapter
	 * list starts with a "全部" chapter.
	 */
	private List<GsonResouceType.CourseListEntity> courseList = new ArrayList<GsonResouceType.CourseListEntity>();
	private List<CourseListEntity.ChapterListEntity> chapterList = new ArrayList<CourseListEntity.ChapterListEntity>();
	/**
	 * Points of the chosen chapter, rebuilt on handler message 1. The list stays empty until a
	 * chapter with points is picked, and that gates the point filter.
	 */
	private List<CourseListEntity.ChapterListEntity.PointListEntity> pointList = new ArrayList<CourseListEntity.ChapterListEntity.PointListEntity>();	
	private List<GsonResouceType.DetailTypeListEntity> detailTypeList = new ArrayList<GsonResouceType.DetailTypeListEntity>();
	private List<GsonResouceType.TypeListEntity> typeList = new ArrayList<GsonResouceType.TypeListEntity>();
	/**
	 * Current filter ids sent to the list fragments; any id not yet set is passed as null.
	 * serverIp keeps the last address that was read successfully.
	 */
	private String courseId,pointId,resourceTypeId,fileTypeId,chapterId,searchText,prepareId,serverIp;
	private Activity thisActivity;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private int tabType;// 当前页签: 1 网校, 2 我的
	/**
	 * Values for mode; they are passed to the fragments as the strings "1" and "2".
	 */
	public static int TYPE_RESOURCE = 1,TYPE_ACTIVITY = 2;
	public final int searchRequestCode = 100;
	/**
	 * selectedFilter is the panel last asked for: 1 chapter, 2 point, 3 resource type, 4 file
	 * type. lastFilter is the panel shown before it, so a repeat tap can close the panel.
	 */
	public int selectedFilter = 1,lastFilter =0;
	private GsonResourceItem.ResourceListEntity selectedResource;
	/**
	 * 1 while a search text from SearchActivity is applied, 0 otherwise. It is sent to the
	 * fragments as a string and reset to 0 by every tab switch or filter pick.
	 */
	private int searchState = 0;
	/**
	 * Holds the chosen items and their comma-joined ids. The id string is handed to both fragments
	 * at creation, and the whole object is returned to the caller.
	 */
	private SelectedResourceAction selectedAction = new SelectedResourceAction();

	@Override
	protected void beforeInit() {
		setContentView(R.layout.activity_resources_layout);
	}

	@Override
	protected void initViews() {
		thisActivity = this;
		// Falls back to resource mode when the caller gives no "type" extra.
		mode = getIntent().getIntExtra("type", mode);
		prepareId = getIntent().getStringExtra("prepareID");
		selectedAction.getChooseItems().clear();
	}

	@Override
	protected void initData() {
		Logger2.logDebug(">]  ResourcesActivity");
		backButton = (TextView) findViewById( R.id.backButton );
		ScreenUtil.expandTouchArea(backButton,80, 80, 80, 80);
		allTv = (TextView) findViewById(R.id.all_tv);
		myTv = (TextView) findViewById(R.id.my_tv);
		searchTv = (TextView) findViewById(R.id.search_tv);		
		chapterTv = (TextView) findViewById(R.id.chapter);
		ideasTv = (TextView) findViewById(R.id.ideas);
		fileTypeTv = (TextView) findViewById(R.id.fileType);
		resourceTypeTv = (TextView) findViewById(R.id.resourceType);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		typeLayout = (LinearLayout) findViewById(R.id.type_layout);

		// The third argument is the tab number: 1 for the all list, 2 for my list. Both fragments
		// share itemHandler for picks.
		allListFragment = new ResoucesListFragment(thisActivity, String.valueOf(mode),String.valueOf(1),itemHandler,selectedAction.getChooseItemIds());
		myListFragment = new ResoucesListFragment(thisActivity,String.valueOf(mode),String.valueOf(2),itemHandler,selectedAction.getChooseItemIds());

		// Activity mode hides the all tab and puts only myListFragment in the pager, so there page
		// 0 is the my list and tabType starts at 2.
		if (mode == TYPE_ACTIVITY) {
			allTv.setText("网校活动");
			myTv.setText("我的活动");
			allTv.setVisibility(View.GONE);
			resourceTypeTv.setText("活动类别");
			fileTypeTv.setText("活动类型");
			tabType = 2;
		} else {
			allTv.setText("网校资源");
			myTv.setText("我的资源");
			tabType = 1;
			fragments.add(allListFragment);
		}

		fragments.add(myListFragment);
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		// Swiping pages goes through switchTab, which also reloads the list.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);
		allTv.setOnClickListener(this);
		myTv.setOnClickListener(this);
		searchTv.setOnClickListener(this);
		chapterTv.setOnClickListener(this);
		ideasTv.setOnClickListener(this);
		fileTypeTv.setOnClickListener(this);
		resourceTypeTv.setOnClickListener(this);
	}

	@Override
	protected void afterInit() {
		// Type data is cached per mode. On a cache hit no request is made; otherwise the response
		// arrives as handler message 5.
		String cacheResources = AppPreferences.getInstance().getResourceType(String.valueOf(mode));
		if(StringUtils.isNotEmpty(cacheResources)){
			GsonUtils gsonUtils = new GsonUtils();
			GsonResouceType entity = gsonUtils.fromJson(cacheResources, GsonResouceType.class);
			loadTypes(entity);
		}else{
			ApiUrlBuilder requestUrl = new ApiUrlBuilder();
			requestUrl.loadResourceTypes(mode,thisActivity,handler);
		}
	}
	
	/**
	 * Prepares the filter lists from the type response. A "全部" entry goes in front of the course
	 * list, and every course's chapters are replaced by a "全部" chapter followed by its own. The
	 * "全部" course borrows the chapters of the first real course. For courses A (a1, a2) and B (b1)
	 * the result is 全部 (全部, a1, a2), A (全部, a1, a2), B (全部, b1). The entity's own course list is
	 * changed in place.
	 */
	private void loadTypes(GsonResouceType entity) {
		List<GsonResouceType.CourseListEntity> list = entity.getCourseList();	
		CourseListEntity e = new CourseListEntity();
		e.setCwareName("全部");
		list.add(0, e);
		courseList.clear();		
		for(int i=0;i<list.size();i++){
			 new CourseListEntity();
			 List<CourseListEntity.ChapterListEntity> chapters = new ArrayList<CourseListEntity.ChapterListEntity>();
			 CourseListEntity.ChapterListEntity arr = new CourseListEntity.ChapterListEntity();
			 arr.setChapterName("全部");
			 chapters.add(0, arr);
			 GsonResouceType.CourseListEntity cc = list.get(i);		
			 if(i==0){
				 // "全部"项使用第一门课程的章节
				 if(list.size()>1){
					 chapters.addAll(list.get(1).getChapterList());
				 }
			 }else{
				 chapters.addAll(cc.getChapterList());
			 }
			
			 cc.setChapterList(chapters);
			 courseList.add(cc);
		}		
		// The two type lists also start with a "全部" entry before the server's entries.
		DetailTypeListEntity d = new DetailTypeListEntity();
		d.setTypeName("全部");
		detailTypeList.add(0, d);
		detailTypeList.addAll(entity.getDetailTypeList());
		
		TypeListEntity t = new TypeListEntity();
		t.setTypeName("全部");
		typeList.add(0, t);
		typeList.addAll(entity.getTypeList());
	}
	
	/**
	 * 所有具有可点击属性的，都会由此方法进行控制
	 * 
	 * @param view
	 *            触发监听器的控件
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backButton:
		    // A result is set only when something was chosen; otherwise the screen closes without
		    // one. onKeyDown does the same for the hardware back key.
		    if(selectedAction.getChooseItems().size()>0){
				 Intent intent = new Intent();
				 intent.putExtra("type", mode);
				 intent.putExtra("chooseItems", selectedAction);
				 setResult(RESULT_OK,intent);
			}
			finish();
			break;
		case R.id.all_tv:
			switchTab(1);
			break;
		case R.id.my_tv:
			switchTab(2);
			break;
		case R.id.search_tv: 
			Intent intent = new Intent(thisActivity, SearchActivity.class);
			// The reply comes back in onActivityResult under searchRequestCode.
			startActivityForResult(intent, searchRequestCode);
			break;
		case R.id.chapter:
			selectedFilter = 1;
			// The chapter panel does not use the name argument; CourseChapterView gets courseId
			// and chapterId instead.
			showFilterPanel(selectedFilter,"");
			break;
		case R.id.ideas:
			selectedFilter = 2;
			// Points exist only after a chapter with points was picked through handler message 1.
			// Otherwise a toast asks for a chapter first.
			if(pointList!=null&&pointList.size()>0){
				showFilterPanel(selectedFilter,pointId);
			}else{
				ToastUtil.show(thisActivity, "请选择章节");
			}
			break;
		case R.id.resourceType:
			selectedFilter = 3;
			showFilterPanel(selectedFilter,resourceTypeId);
			break;
		case R.id.fileType:
			selectedFilter = 4;
			showFilterPanel(selectedFilter,fileTypeId);
			break;
		}
    }
	
	/**
	 * Tab numbers are 1 for all and 2 for mine, and the page index is num-1. Switching drops any
	 * search text before reloading, so a search applies only to the tab it was made on.
	 */
	private void switchTab(int num){		
		viewPager.setCurrentItem(num-1);	
		tabType = num;	
		if(tabType == 1){//网校资源
			allTv.setBackgroundResource(R.drawable.resourse_bottom_bg);
			myTv.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_color));
		}else{//我的资源
			myTv.setBackgroundResource(R.drawable.resourse_bottom_bg);
			allTv.setBackgroundColor(getResources().getColor(R.color.title_bar_bg_color));
		}
		searchState = 0;
		searchText="";
		
		refreshList();
	}
	@Subscriber(tag = "IPSERVER_ResourcesActivity")
	public void getIpCome(String entiy) {
		LogUtil.d("AAA", "IPSERVER_ResourcesActivity:"+entiy);

		LoadingDialog.dismiss(ResourcesActivity.this);
		String sernerIp = "http://" + entiy;
		// The boolean argument tells whether this resource is already in the selection.
		ResourceHelper.getInstance().openResourceByTypeWithEntity(selectedResource.getRsc_type_id(), sernerIp,selectedResource.getFilePath(), selectedResource.getSuffix(),selectedResource.getResourceID(),
				ResourcesActivity.this,selectedAction.containsId(selectedResource.getResourceID()),selectedResource);
	}

	/**
	 * Toggles the filter area. Tapping the same filter while its panel is showing closes it;
	 * otherwise the area is rebuilt with the chapter view for type 1, or the type menu for types 2
	 * to 4. Because handler empties the area on every message, the tap after a pick opens the
	 * panel again instead of closing it.
	 */
	private void showFilterPanel(int menuType,String curentName) {
		if(typeLayout.getChildCount()>0&&lastFilter == selectedFilter){
			typeLayout.removeAllViews();
		    typeLayout.setVisibility(View.GONE);		    
		}else{
			typeLayout.removeAllViews();
			// Both views are built each time, though only one is added; both report picks to
			// handler.
			TypeMenuView mView = new TypeMenuView(thisActivity,handler,chapterList,pointList,detailTypeList,typeList,menuType,curentName);
			CourseChapterView cView = new CourseChapterView(thisActivity, courseList,handler,courseId,chapterId);
			if(menuType == 1){
				typeLayout.addView(cView.getmMenuView());
			}else{
				typeLayout.addView(mView.getmMenuView());
			}
			
			typeLayout.setVisibility(View.VISIBLE);
		}
		lastFilter = menuType;
	}

	/**
	 * Reloads one fragment with every current filter. Activity mode always targets myListFragment;
	 * resource mode picks by page, 0 for the all list and 1 for the my list.
	 */
	private void refreshList() {
		if (mode == TYPE_ACTIVITY) {
			myListFragment.reloadWithFilters(chapterId,searchText,courseId,String.valueOf(tabType),pointId,prepareId,resourceTypeId,fileTypeId,""+searchState);
		}else{			
		     if(viewPager.getCurrentItem()==0){
		    	 allListFragment.reloadWithFilters(chapterId,searchText,courseId,String.valueOf(tabType),pointId,prepareId,resourceTypeId,fileTypeId,""+searchState);
		     }else{
		    	 myListFragment.reloadWithFilters(chapterId,searchText,courseId,String.valueOf(tabType),pointId,prepareId,resourceTypeId,fileTypeId,""+searchState);
		     }
		 }
	}
	
	
	   /**
	    * Receives loaded types and filter picks: 5 type data, 1 a course in obj with the chapter
	    * index in arg1, 2 a point id, 3 a resource type id, 4 a file type id. Every message first
	    * closes the filter area, then clears the search and reloads; message 5 does this too.
	    */
	   private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				typeLayout.removeAllViews();
				typeLayout.setVisibility(View.GONE);
				switch (what) {
				case 5:
					GsonResouceType entity = (GsonResouceType) msg.obj;					
					loadTypes(entity);
					break;
				case 1:
					CourseListEntity courseListEntity = (CourseListEntity) msg.obj;			
					courseId = courseListEntity.getCourseID();
					// arg1 indexes the chapter list built by loadTypes, where index 0 is the "全部"
					// chapter, whose id loadTypes does not set.
					chapterId = courseListEntity.getChapterList().get(msg.arg1).getChapterID();
					// The point list is rebuilt as "全部" plus the chapter's points. If the chapter
					// has no points, the list ends up empty and the point button shows a toast.
					// The previous point choice is dropped either way.
					pointList.clear();
					CourseListEntity.ChapterListEntity.PointListEntity arr = new CourseListEntity.ChapterListEntity.PointListEntity();
					arr.setPointName("全部");
					pointList.add(0, arr);
					List<PointListEntity> lis= courseListEntity.getChapterList().get(msg.arg1).getPointList();
					if(lis!=null&&lis.size()>0){
						pointList.addAll(lis);
					}else{
						pointList.clear();
					}					
					typeLayout.setVisibility(View.GONE);
					pointId="";
					break;				
				case 2:
					pointId = (String) msg.obj;					
					break;	
				case 3:
					resourceTypeId = (String) msg.obj;			
					break;	
				case 4:
					fileTypeId = (String) msg.obj;								
					break;
				}
				searchState = 0;
				searchText = "";
				refreshList();
			}
		};
	/**
	 * 页卡切换监听
	 * 
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		public MyOnPageChangeListener() {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
	        // The page index plus one gives the tab number that switchTab expects.
	        switchTab(viewPager.getCurrentItem()+1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case searchRequestCode:
			// No reload happens without data or with empty text, though an empty reply still
			// overwrites searchText.
			if (data != null) {
				searchText = data.getStringExtra("text");
				LogUtil.i("content", searchText);
				if (StringUtils.isNotEmpty(searchText)) {
					searchState = 1;
					refreshList();
				}
			}
			break;
		// Codes 200 and 300 carry a chosen resource back in the "item" extra, the way
		// ShowPictureFormatActivity sets it. The resource joins the selection and the matching
		// list adapter is refreshed.
		case 200:
			if (resultCode == RESULT_OK) {
				selectedResource = (ResourceListEntity) data.getSerializableExtra("item");
				chooseResource(selectedResource);
				
				// TYPE_RESOURCE is 1, the same number as the all tab, so tab 1 refreshes
				// allListFragment and tab 2 refreshes myListFragment.
				if (tabType == TYPE_RESOURCE) {
					allListFragment.updateAdapter();
				} else {
					myListFragment.updateAdapter();
				}
			}
			break;
		case 300:
			if (resultCode == RESULT_OK) {
				selectedResource = (ResourceListEntity) data.getSerializableExtra("item");
				chooseResource(selectedResource);
				
				if (tabType == TYPE_RESOURCE) {
					allListFragment.updateAdapter();
				} else {
					myListFragment.updateAdapter();
				}
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
    public void onStart() {
        super.onStart();
        // The screen is registered only between onStart and onStop, so item-tap and server-address
        // events reach it only while it is started.
        EventBus.getDefault().register(this);
    }
	@Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
	/**
	 * Fragments send message 6 with a ResourceListEntity when an item is picked directly from the
	 * list.
	 */
	private Handler itemHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 6) {
				ResourceListEntity resourceItem = (ResourceListEntity) msg.obj;
				chooseResource(resourceItem);
			}
		}
	};
	/**
	 * Runs for each ResourceListEntity posted on the default bus. Activity mode opens the activity
	 * detail screen. Resource mode first needs the server address, so it shows a loading dialog
	 * and starts fetchServerIp, which ends in getIpCome or in an error toast.
	 */
	@Subscriber
	private void eventBusOnresponse(ResourceListEntity item) {
		selectedResource = item;
		if (mode == TYPE_ACTIVITY) { // 网校活动直接进入活动详情页
			ActionDetailAct.startForResult(thisActivity, item.getResourceTypeID(), item, selectedAction.containsId(item.getResourceID()));
		} else { // 网校资源
			LoadingDialog.show(ResourcesActivity.this, "请稍候...");
			fetchServerIp();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is handled here; repeat events go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {			
			if(selectedAction.getChooseItems().size()>0){
				 Intent intent = new Intent();
				 intent.putExtra("type", mode);
				 intent.putExtra("chooseItems", selectedAction);
				 setResult(RESULT_OK,intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
	/**
	 * Adds the item once per resource id and appends its id to the comma-joined list. Starting
	 * empty, picking ids 12 and then 34 gives "12", then "12,34"; picking 12 again changes
	 * nothing.
	 */
	private void chooseResource(GsonResourceItem.ResourceListEntity resourceItem) {			
		if(!selectedAction.containsId(resourceItem.getResourceID())){			
			selectedAction.getChooseItems().add(resourceItem);
			if(StringUtils.isNotEmpty(selectedAction.getChooseItemIds())){
				selectedAction.setChooseItemIds(selectedAction.getChooseItemIds()+","+resourceItem.getResourceID());
			}else{
				selectedAction.setChooseItemIds(resourceItem.getResourceID());
			}			
		}
	}


	/**
	 * Looks up the resource server address with a 10 second timeout and parses the response on a
	 * new thread. Only code 1 updates serverIp; with any other code the previous value, possibly
	 * null, is posted anyway. So every success callback leads to a post.
	 */
	private void fetchServerIp() {
		HttpHelper.getWithTimeout(new ApiUrlBuilder().getServerIpUrl(), new HttpHelper.ResponseCallback() {
			@Override
			public void onSuccess(final String response) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int code = jsonObject.optInt("code");
							if (code == 1) {
								serverIp = jsonObject.optString("serverIp");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						EventBusHelper.post(serverIp, "IPSERVER_ResourcesActivity");
					}
				}).start();
			}

			@Override
			public void onError() {
				LoadingDialog.dismiss(ResourcesActivity.this);
				ToastUtil.show(ResourcesActivity.this,"数据获取失败");
			}
		}, 10000);
	}
}
