/*
 * Shows the signed-in user's profile as three tappable row sections (personal info, account,
 * signature) inside a pull-to-refresh scroll view, and pushes edits back to the server. The first
 * render comes from cached or locally stored user data, and every resume or pull-down then fetches
 * fresh data and rewrites the rows in place. Rows are addressed by a section type code plus a row
 * index, carried in InfoEdit. Quick edits (gender, address, birthday) are submitted here through
 * UserInfoUpdater, while text edits open PersonalModifyActivity. The host activity is told about
 * each submit's start, success or error.
 */
package com.obdera.yucaischoolphone.phone.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.frame.callback.DataCallback;
import com.obdera.frame.request.RequestListener;
import com.obdera.frame.parser.ParserFactory;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.ScreenUtil;
import com.obdera.frame.util.StringUtils;
import com.obdera.yucaischoolphone.R;
import com.obdera.yucaischoolphone.permison.PermissionDialogs;
import com.obdera.yucaischoolphone.permison.callback.ActionCallback;
import com.obdera.yucaischoolphone.phone.cache.AppPreferences;
import com.obdera.yucaischoolphone.phone.checkphone.ChangePhoneNumberActivity;
import com.obdera.yucaischoolphone.phone.parser.CachedUserDataParser;
import com.obdera.yucaischoolphone.phone.entity.PageExtra;
import com.obdera.yucaischoolphone.phone.entity.UserData;
import com.obdera.yucaischoolphone.phone.request.ObjectRequest;
import com.obdera.yucaischoolphone.phone.request.QueryType;
import com.obdera.yucaischoolphone.phone.request.RequestType;
import com.obdera.yucaischoolphone.phone.ui.PersonalModifyActivity;
import com.obdera.yucaischoolphone.phone.ui.SelectSchoolActivity;
import com.obdera.yucaischoolphone.phone.ui.widget.AddressPickerDialog;
import com.obdera.yucaischoolphone.phone.ui.widget.BottomPopupDialog;
import com.obdera.yucaischoolphone.phone.ui.widget.PhotoPickDialog;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.AvatarHolder;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.CityPicker;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.DatePickerHolder;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.InfoListHolder;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.PersonalInfoItemHolder;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.PersonalInfoItemHolder.InfoItem;
import com.obdera.yucaischoolphone.phone.ui.widget.holder.ProgressView2;
import com.obdera.yucaischoolphone.phone.util.UserInfoUpdater;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonalInfoFragment extends Fragment{
	LinearLayout contentLayout;
	
	InfoListHolder infoSection;
	InfoListHolder accountSection;
	InfoListHolder signSection;
	private final String[] permissions=new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * 性别选项
	 */
	List<PhotoPickDialog.PhotoPickItem> genderOptions;
	public AvatarHolder avatarPicker;
	ProgressView2 progressView;
	UserData userData;
	/**
	 * Set in onAttach from the host activity. It is only used by submitUserInfo.
	 */
	DataCallback<String> loadCallback;
	ScrollView scrollView;
	SwipeRefreshLayout refreshLayout;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement DataCallback<String>, or this cast throws
		// ClassCastException on attach. It receives the start, success and error notices for every
		// profile submit.
		loadCallback = (DataCallback<String>) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view= createContentView();
		buildInfoSection();
		buildAccountSection();
		// 签名信息
		buildSignSection();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if (avatarPicker!=null) {
			avatarPicker.loadAvatar();
		}
		
		refreshUserData();
	}
	
	private void buildAccountSection(){
		accountSection= new InfoListHolder(getActivity());
		List<InfoItem> infoItems= new ArrayList<InfoItem>();
		
		// Reads userData, so loadUserData must already have run (createContentView does this
		// before any build* method). Row order here fixes the indexes used by the click handler
		// and by refreshUserData.
		String phone= valueOrUnfilled(userData.getPhone());
		String email= valueOrUnfilled(userData.getEmail());
		String name=valueOrUnfilled(userData.getName());
		String wechat=TextUtils.isEmpty(userData.getUnionID())?"未绑定":"已绑定";
		// An empty member id shows as a blank row, not as "未填写". A later refresh runs it through
		// valueOrUnfilled instead.
		String accounNum=TextUtils.isEmpty(userData.getMemberid())?""
				:userData.getMemberid();
		infoItems.add(new InfoItem("账号", accounNum));
		infoItems.add(new InfoItem("姓名", name));
		infoItems.add(new InfoItem("手机号", phone));
		infoItems.add(new InfoItem("微信", wechat));
		infoItems.add(new InfoItem("邮箱", email));
		infoItems.add(new InfoItem("密码修改", ""));
		
		accountSection.addInfoItems(
				AccountType
				, infoItems);
		
		ViewGroup container = (ViewGroup) accountSection.getView();
		
		contentLayout.addView(container);
		View v= createDivider((int) (20*ScreenUtil.density));
		contentLayout.addView(v);
		
		// Each row's click handler dispatches on its index. Rows 0 and 1 do nothing, row 2 opens
		// the phone change page, row 3 does nothing, and rows 4 and 5 (email, password) open the
		// generic modify page with the row's current text.
		int count= container.getChildCount();
		for (int i = 0; i < count; i++) {
			final View view=container.getChildAt(i);
			final int position=i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position==0||position==1) {
						return;
					}else if (position==2) {
						Intent intent = new Intent(getActivity(), ChangePhoneNumberActivity.class);
						startActivity(intent);
					}else if(position==3){
						//微信怎么绑定？？？
						
					}else{
						openModifyPage(AccountType,position, getRowText(view));
					}
					
				}
			});
		}
	}
	
	private void buildSignSection(){
		signSection= new InfoListHolder(getActivity());
		List<InfoItem> infoItems= new ArrayList<InfoItem>();
		String sign= valueOrUnfilled(userData.getSign());
		infoItems.add(new InfoItem("签名档", sign));

		// The school switch row is added only for teachers, so the sign section has one row or
		// two, and case 1 below can only be reached by teachers.
		if (PageExtra.isTeacher()){
			infoItems.add(new InfoItem("切换学校",""));
		}
		
		signSection.addItemsWithMargin(infoItems, 40);

		ViewGroup container = (ViewGroup) signSection.getView();
		contentLayout.addView(container);
		
		int count= container.getChildCount();
		for (int i = 0; i < count; i++) {
			final View view=container.getChildAt(i);
			final int position=i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (position) {
					case 0:
						openModifyPage(
								SignatureType,position, getRowText(view));
						break;

						//切换学校
					case 1:
						Intent intent = new Intent(getActivity(),SelectSchoolActivity.class);
						intent.putExtra("from","personal");
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			});
		}
		
	}

	
	/**
	 * Reads the value column through the holder stored as the row view's tag. This assumes
	 * InfoListHolder tagged every row with a PersonalInfoItemHolder.
	 */
	private String getRowText(View view){
		PersonalInfoItemHolder vh = (PersonalInfoItemHolder) view.getTag();
		return vh.descView.getText().toString().trim();
	}
	
	/**
	 * Places the avatar view at the right edge of the row, pushed left past firstItem. For
	 * example, a 24px-wide arrow with a 15px right margin and a 10px left margin gives a 49px
	 * right margin for the avatar. If firstItem is not an ImageView, its width counts as 0.
	 */
	private void attachAvatarToRow(RelativeLayout container, View firstItem
			, View avatarView){
		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT
				, RelativeLayout.LayoutParams.WRAP_CONTENT);
		int imagwidth= firstItem instanceof ImageView
				?((ImageView) firstItem).getDrawable().getIntrinsicWidth()
				:0;
		RelativeLayout.LayoutParams rightArrow = (RelativeLayout.LayoutParams) firstItem.getLayoutParams();
		int margin1= imagwidth+rightArrow.rightMargin;
		int margin2= margin1+rightArrow.leftMargin;
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.rightMargin=margin2;
		avatarView.setLayoutParams(params);
		
		container.addView(avatarView);
	}
	
	/**
	 * Empty text, null and the literal string "null" (as a server may send it) all map to "未填写".
	 * Any other value is returned unchanged.
	 */
	private String valueOrUnfilled(String field){
		if (TextUtils.isEmpty(field) || "null".equals(field)){
			return "未填写";
		}else{
			return field;
		}
	}

	private void buildInfoSection() {
		infoSection= new InfoListHolder(getActivity());
		List<InfoItem> infoItems= new ArrayList<InfoItem>();
		
		// The avatar holder is created before the rows so its view can be attached to row 0 below.
		// onResume later reloads its image through this field.
		avatarPicker= new AvatarHolder(getActivity());
		int size= ScreenUtil.dip2px(30);
		int margins= ScreenUtil.dip2px(15);
		avatarPicker.init(getActivity(), size, size, margins, margins, 1
				, -1);
		
		String nickname= valueOrUnfilled(userData.getNickName());
		String sex= valueOrUnfilled(userData.getSex());
		String address= valueOrUnfilled(userData.getAddress());
		String birthday=valueOrUnfilled(userData.getBirthday());

		infoItems.add(new InfoItem("头像",""));
		infoItems.add(new InfoItem("昵称", nickname));
		infoItems.add(new InfoItem("性别", sex));
		infoItems.add(new InfoItem("所在地", address));
		infoItems.add(new InfoItem("生日", birthday));
		
		infoSection.addInfoItems(
				UserInfoType
				, infoItems);

		ViewGroup container = (ViewGroup) infoSection.getView();
		contentLayout.addView(container);
		View v= createDivider((int) (20*ScreenUtil.density));
		contentLayout.addView(v);

		//永远在第一行显示一个默认头像
		RelativeLayout firstView = (RelativeLayout) container.getChildAt(0);
		View avatarView=firstView.findViewById(R.id.iv_icon);
		attachAvatarToRow(firstView,avatarView,avatarPicker.getView());
		
		int count= container.getChildCount();
		for (int i = 0; i < count; i++) {
			final View view=container.getChildAt(i);
			final int position=i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (position) {
					// 头像
					case 0:
						// The permission request and the photo dialog both start on the same tap.
						// The dialog is shown without waiting for the callback result.
						PermissionDialogs.request(getActivity(), new ActionCallback() {
							@Override
							public void onGranted() {

							}

							@Override
							public void onDenied() {
							}
						},getActivity().getResources().getString(R.string.permission_camera_storeage_title),
								getActivity().getResources().getString(R.string.permission_camera_storeage_content),
                                permissions);
						PhotoPickDialog dialog=new PhotoPickDialog(getActivity());
						dialog.show();
						break;
					// 昵称
					case 1:
				 		openModifyPage(UserInfoType,position, getRowText(view));
						break;
					// 性别
					case 2:
						showGenderPicker();
						break;
					// 所在地
					case 3:
						showAddressPicker();
						break;
					//生日
					case 4:
						showBirthdayPicker();						
						break;

					default:
						break;
					}

				}
			});
		}
	}
	
	/**
	 * The address is submitted as info type 19 with parameters in the order province id, city id,
	 * province name, city name, and the result is shown in row 3. A null selection submits
	 * nothing.
	 */
	private void showAddressPicker(){
		AddressPickerDialog picker= new AddressPickerDialog(getActivity());
		picker.show();
		picker.setCallback(new BottomPopupDialog.CallbackAdapter<CityPicker.AddressSelection>(){
			@Override
			public void onSuccess(CityPicker.AddressSelection result) {
				if (result==null) return;
				String[] params=new String[]{result.provinceId+"", result.cityId+"", result.provinceName, result.cityName};
				submitUserInfo(19, params,3);
			}
		});
		
	}
	
	//生日
	private void showBirthdayPicker(){
		BottomPopupDialog dialog = new BottomPopupDialog(getActivity());
		dialog.show();
		dialog.setCallback(new BottomPopupDialog.CallbackAdapter<DatePickerHolder.DateValue>() {
			@Override
			public void onSuccess(DatePickerHolder.DateValue result) {
				// Whatever DateValue.toString produces is sent as the birthday (type 20) and shown
				// in row 4.
				String birthday = result.toString();
				Log.d("test", "birthday="+birthday);
				submitUserInfo(20, new String[]{birthday},4);
			}
		});
	}

	/**
	 * Packs the section type, row index and current text into a Serializable InfoEdit. It starts
	 * the page through the activity's startActivityForResult with request code 9076, so the result
	 * goes to the host activity's onActivityResult, not to this fragment's.
	 */
	private void openModifyPage(int type, int index, String content){
		Intent intent= new Intent(getActivity(), PersonalModifyActivity.class);
		intent.putExtra("page", "personal");
		InfoEdit data= new InfoEdit();
		data.value=content;
		data.type=type;
		data.index=index;
		intent.putExtra("modify_info", data);
		getActivity().startActivityForResult(intent, 9076);
	}
	
	private void showGenderPicker(){
		// The two gender options are built once and reused by every later dialog.
		if (genderOptions==null){
			genderOptions= new ArrayList<PhotoPickDialog.PhotoPickItem>();
			genderOptions.add(new PhotoPickDialog.PhotoPickItem("男", PhotoPickDialog.ACCENT_COLOR));
			genderOptions.add(new PhotoPickDialog.PhotoPickItem("女", PhotoPickDialog.ACCENT_COLOR));
		}

		// Reuses the photo picker dialog as a two-choice list. Its two action callbacks each
		// submit info type 18 with one gender value into row 2.
		PhotoPickDialog dialog= new PhotoPickDialog(getActivity()){
			@Override
			public void pickFromGallery() {
				submitUserInfo(18, new String[]{"女"},2);
			}
			@Override
			public void takePhoto() {
				submitUserInfo(18, new String[]{"男"},2);
			}
		};
		dialog.show();
		dialog.setItems(genderOptions);
	}

	/**
	 * infoType picks the server field, params are its values, and index is the row within the
	 * personal-info section that shows the result. The row is always looked up under UserInfoType,
	 * so this method only fits info-section rows.
	 */
	private void submitUserInfo(final int infoType, String[] params, final int index) {
		UserInfoUpdater.requestUserDataUpdate(getActivity()
				, infoType, params
				, new DataCallback<UserInfoUpdater.UserDataResult>() {

					@Override
					public void onSuccess(UserInfoUpdater.UserDataResult result) {
						// By default the first parameter is shown. For an address (type 19),
						// province name plus city name is shown instead, for example "广东" + "深圳"
						// gives "广东深圳". If the parameters are short, the exception is caught and
						// the first parameter is kept.
						String val=result.params[0];
						// 所在地显示为省份名加城市名
						if (infoType==19) {
							try {
								val=result.params[2]+result.params[3];
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						String tag=result.requestKey;
						InfoEdit ie= new InfoEdit(UserInfoType, val, index);
						// refreshUnsetField has to run before setRowValue. It reads the row's tag
						// as left by earlier writes, and triggers a full reload only when the row
						// had no value yet, so that data tied to the profile's completeness, such
						// as the progress percent, is reloaded.
						refreshUnsetField(ie);
						setRowValue(ie);
						loadCallback.onSuccess("修改成功");
						
						// The cache is updated with the displayed value under the key returned by
						// the request, so the next cached load shows the same text.
						CachedUserDataParser.updateCachedUserField(tag, val);
					}
					
					@Override
					public void onRequestStart() {
						// 修改前
						loadCallback.onRequestStart();
					}
					
					@Override
					public void onError(String msg) {
						loadCallback.onError(msg);
					}
				});
	}

	/**
	 * Returns a full-width, 1px-high grey line. Callers pass 20dp worth of pixels (20 × density)
	 * as its top margin.
	 */
	private View createDivider(int topMargin){
		View divider= new View(getActivity());
		divider.setBackgroundColor(Color.parseColor("#cccccc"));
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT
				, 1);
		params.topMargin=topMargin;
		divider.setLayoutParams(params);
		return divider;
	}
	
	/**
	 * First tries the cached user data parser. A parse exception is swallowed, so userData is left
	 * null and the local fallback below runs.
	 */
	private void loadUserData() {
		try {
			userData= (UserData) ParserFactory.getInstance()
					.getParser(QueryType.Query_UserData.name())
					.parse(null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 首次进来
		if (userData==null){
			String uid= PageExtra.getUid();
			userData= new UserData();
			userData.setEmail(PageExtra.getEmail(uid));			
			String phone= PageExtra.getPhone(uid);
			// The pipe character is stripped before checking. An 11-digit phone is then masked by
			// keeping the first 3 and last 4 digits, for example "13812345678" becomes
			// "138****5678". Any other string is stored unmasked.
			if (phone.contains("|")) {
				phone= phone.replace("|", "");
			}
			if (StringUtils.isPhoneNumber(phone)&&phone.length()==11){
				String begin= phone.substring(0, 3);
				String end= phone.substring(7, phone.length());
				phone= begin+"****"+end;
			}
			userData.setPhone(phone);			
			userData.setName(AppPreferences.getInstance().getFullName(uid));
			userData.setNickName(PageExtra.getUserName());
		}
	}
	
	/**
	 * Loads userData first because the build* methods read it right after this returns. The view
	 * tree is SwipeRefreshLayout, then ScrollView, then contentLayout, and the progress view is
	 * contentLayout's first child, above all sections.
	 */
	private View createContentView() {
		loadUserData();
		refreshLayout= new SwipeRefreshLayout(getActivity());
		contentLayout= InfoListHolder.createContainer(getActivity());
		progressView= new ProgressView2(getActivity());
		contentLayout.addView(progressView.getView());
		scrollView= new ScrollView(getActivity());
		scrollView.addView(contentLayout);
		refreshLayout.addView(scrollView);
		refreshLayout.setColorSchemeColors(Color.WHITE,
                Color.parseColor("#0099ff"), 
                Color.parseColor("#ff9900"), Color.WHITE);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshUserData();
			}
		});
		return refreshLayout;
	}
	
	/**
	 * The scroll to top is posted to the main thread's queue instead of run at once, so it runs
	 * after the pending layout pass for the newly set rows.
	 */
	private void finishRefreshAndScrollTop(){
		refreshLayout.setRefreshing(false);
		
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_UP);
			}
		});
	}

	/**
	 * Called on every resume and every pull-down. Without network, only the spinner stops and the
	 * progress percent comes from the data already held. The success and error callbacks both end
	 * the spinner.
	 */
	private void refreshUserData() {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			refreshLayout.setRefreshing(true);
			
			final ObjectRequest<UserData> request= new ObjectRequest<UserData>(RequestType.UserData);
			request.setListener(new RequestListener() {
				@Override
				public void onError(Throwable e) {
					finishRefreshAndScrollTop();
					progressView.setProgress(userData.getPercent());
				}
				
				@Override
				public void onSuccess() {
					finishRefreshAndScrollTop();
					
					// A null result keeps the current userData. Rows are updated only when it is
					// non-null.
					UserData result = request.getResult();
					if (result!=null){
						userData = result;
						userData.toString();
						progressView.setProgress(userData.getPercent());
						// Rows are rewritten by index to match the build order. The account
						// section's password row (index 5) and the teacher-only school row are
						// never touched.
						List<InfoEdit> editList= new ArrayList<PersonalInfoFragment.InfoEdit>();
						editList.add(new InfoEdit(UserInfoType, valueOrUnfilled(userData.getNickName()), 1));
						editList.add(new InfoEdit(UserInfoType, valueOrUnfilled(userData.getSex()), 2));
						editList.add(new InfoEdit(UserInfoType, valueOrUnfilled(userData.getAddress()), 3));
						editList.add(new InfoEdit(UserInfoType, valueOrUnfilled(userData.getBirthday()), 4));
						for (InfoEdit ie : editList) {
							setRowValue(ie);
						}
						
						List<InfoEdit> accountEditList= new ArrayList<PersonalInfoFragment.InfoEdit>();
						accountEditList.add(new InfoEdit(AccountType, valueOrUnfilled(userData.getMemberid()), 0));
						accountEditList.add(new InfoEdit(AccountType, valueOrUnfilled(userData.getName()), 1));
						accountEditList.add(new InfoEdit(AccountType, valueOrUnfilled(userData.getPhone()), 2));
						String wechat=TextUtils.isEmpty(userData.getUnionID())?"未绑定":"已绑定";
						accountEditList.add(new InfoEdit(AccountType, wechat, 3));
						accountEditList.add(new InfoEdit(AccountType, valueOrUnfilled(userData.getEmail()), 4));
						for (InfoEdit ie:accountEditList){
							setRowValue(ie);
						}

						setRowValue(new InfoEdit(SignatureType, valueOrUnfilled(userData.getSign()), 0));
					}
				}
			});
			request.execute();
		} else {
			finishRefreshAndScrollTop();
			progressView.setProgress(userData.getPercent());
		}
	}
	
	/**
	 * A null InfoEdit always reloads. Otherwise a reload runs only when the row's tag is false,
	 * meaning setRowValue has not yet seen a real value there. The cast assumes the holder put a
	 * Boolean tag on contentView.
	 */
	public void refreshUnsetField(InfoEdit ie){
		//默认全部刷新。。。
		if (ie!=null) {
			PersonalInfoItemHolder infoListHolder = findRow(ie);
			if (infoListHolder!=null) {
				TextView descView = infoListHolder.contentView;
				boolean hasVals=  (Boolean) descView.getTag();
				if (!hasVals) {
					refreshUserData();
				}
			}
			
		}else{
			refreshUserData();
		}

	}
	
	/**
	 * The tag is checked against the old text before the new value is written. So the tag becomes
	 * true only when the row already showed a real value, and once true it is never set back to
	 * false here.
	 */
	public void setRowValue(InfoEdit ie) {
		String val=ie.value;
		PersonalInfoItemHolder infoListHolder = findRow(ie);
		if (infoListHolder!=null) {
			TextView descView = infoListHolder.contentView;
			String text = descView.getText().toString();
			if (!TextUtils.isEmpty(text) && !"未填写".equals(text)) {
				descView.setTag(true);
			}
			descView.setText(val);
			descView.requestFocus();
			
		}
		
		
	}

	/**
	 * Maps the section type code to its holder and returns the row at index. An unknown type
	 * returns null, which callers treat as "no row" and skip.
	 */
	private PersonalInfoItemHolder findRow(InfoEdit ie){
		int type= ie.type;
		int index= ie.index;
		PersonalInfoItemHolder infoListHolder = null;
		switch (type) {
		case AccountType:
			infoListHolder = accountSection.getItemAt(index);
			break;
			
		case UserInfoType:
			infoListHolder = infoSection.getItemAt(index);
			break;
			
		case SignatureType:
			infoListHolder = signSection.getItemAt(index);
			break;

		default:
			break;
		}
		return infoListHolder;
	}
	
	/**
	 * Row address plus new text. It is Serializable so it can travel as the "modify_info" intent
	 * extra to PersonalModifyActivity.
	 */
	public static class InfoEdit implements Serializable {
		public InfoEdit(int type, String value, int index) {
			this.type = type;
			this.value = value;
			this.index = index;
		}
		public InfoEdit() {
		}
		public int type;
		public String value;
		public int index;
	}

	/**
	 * Section type codes used by findRow and InfoEdit.type. They only need to be distinct.
	 */
	private final static int AccountType=17;
	private final static int UserInfoType=48;
	private final static int SignatureType=80;
	
}
