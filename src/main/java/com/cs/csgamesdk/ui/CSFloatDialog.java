/*
 * Builds the floating account panel: the header shows the user's name, phone binding and real-name
 * status, and below it sit a top row of up to three menu entries, a grid of menu entries, and two
 * preference switches. processLogic sends three posts, and their callbacks fill shared state that
 * later taps read. The user-info reply sets username, which is used in web view URLs. The menu
 * reply is split by position and device whitelist into the top row and the grid. The support-info
 * reply is cached in kefuInfoData and in shared preferences. A tap on a flagged entry reports its
 * red point as read, then every tap dispatches by funType to a native dialog, an SDK web view or
 * the system browser.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.entity.FloatMenu;
import com.cs.csgamesdk.entity.KefuInfoData;
import com.cs.csgamesdk.http.response.KefuInfoResponse;
import com.cs.csgamesdk.http.response.MenuResponse;
import com.cs.csgamesdk.http.response.UserInfoResponse;
import com.cs.csgamesdk.http.utils.CSGameSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.view.badgeview.Badge;
import com.cs.csgamesdk.ui.view.badgeview.QBadgeView;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.L;
import com.cs.csgamesdk.util.OaIdUtils;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SensorManagerHelper;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.SpConfig;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSFloatDialog extends BaseFloatDialog {

	/**
	 * Context given to the constructor; most dialogs, requests and Glide loads use it, while
	 * preference reads and toasts mostly go through getContext().
	 */
	private Context mContext;

	private TextView cs_float_dialog_username;
	private TextView cs_float_dialog_mobile;
	private ImageView cs_imageview_user_settting;
	private ImageView cs_circle_imageview;
	private GridView gridview_float_dialog;
	private ImageView cs_imageview_realname;
	private CheckBox checkbox_cs_float_menu_switch;
	private CheckBox checkbox_cs_auto_login_switch;
	private View middleView;

	/**
	 * Filled only by a successful user-info response; OpenSDKWebView appends it to URLs, so a tap
	 * before that response arrives adds the text "null".
	 */
	private String username;
	/**
	 * Set by the kefu_info response when its status is "1"; qqJoinGroup reads the QQ group key
	 * from it.
	 */
	private KefuInfoData kefuInfoData;
	private LinearLayout cs_style_view_l1;
	private ImageView cs_style_setting_iv1;
	private TextView cs_style_setting_title;
	private ImageView cs_head_portrait_redPoint;
	private LinearLayout cs_style_view_1;
	private TextView cs_style_view_tv1;
	private ImageView cs_style_view_iv1;
	private LinearLayout cs_style_view_2;
	private TextView cs_style_view_tv2;
	private ImageView cs_style_view_iv2;
	private LinearLayout cs_style_view_0;
	private TextView cs_style_view_tv0;
	private ImageView cs_style_view_iv0;

	public CSFloatDialog(Context context) {
		super(context);
		mContext=context;
	}

	@Override
	protected void findViewById() {
		cs_float_dialog_username=findViewById("cs_float_dialog_username");
		cs_float_dialog_mobile=findViewById("cs_float_dialog_mobile");
		cs_imageview_user_settting=findViewById("cs_imageview_user_settting");
		cs_circle_imageview=findViewById("cs_circle_imageview");
		gridview_float_dialog=findViewById("gridview_float_dialog");
		cs_imageview_realname=findViewById("cs_imageview_realname");
		checkbox_cs_float_menu_switch=findViewById("checkbox_cs_float_menu_switch");
		checkbox_cs_auto_login_switch=findViewById("checkbox_cs_auto_login_switch");
		cs_style_view_l1=findViewById("cs_style_view_l1");
		cs_style_setting_iv1=findViewById("cs_style_setting_iv1");
		cs_style_setting_title=findViewById("cs_style_setting_title");
		cs_head_portrait_redPoint=findViewById("cs_head_portrait_redPoint");
		middleView=findViewById("cs_layout_middle");

		// These row views are looked up inside middleView rather than the dialog root, with ids
		// resolved by name through ResourceUtil.
		cs_style_view_1=middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_1"));
		cs_style_view_2=middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_2"));
		cs_style_view_0=middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_0"));
		cs_style_view_iv1=middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_iv1"));
		cs_style_view_iv2=middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_iv2"));
		cs_style_view_iv0=middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_iv0"));
		cs_style_view_tv1=middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_tv1"));
		cs_style_view_tv2=middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_tv2"));
		cs_style_view_tv0=middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_tv0"));

		// Must run after the lookups above, because it sets the visibility of
		// cs_head_portrait_redPoint and attaches the click handler to cs_style_view_l1.
		initHeadBottomView();
	}

	@Override
	protected void processLogic() {

		// user setting
		checkbox_cs_float_menu_switch.setChecked((Boolean)SharedPreferenceUtil.getPreference(mContext, "is_open_float_menu", true));
		checkbox_cs_auto_login_switch.setChecked((Boolean)SharedPreferenceUtil.getPreference(mContext, "is_auto_login", true));


		// The user-info request is identified by the fixed m/c/a values plus the logged-in user
		// name from CSGameSDK.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("m", "User");
		params.put("c", "Index");
		params.put("a", "info");
		params.put("username", CSGameSDK.userName);

		CSGameSDKMasterAsyTask.newInstance().doPost(getContext(), CSGameSDK.API_URL, params, "正在取得个人信息...", false, new CSMasterHttpCallBack() {

			@Override
			public void onResponse(String response) {
				try {
					UserInfoResponse data = JSON.parseObject(response, UserInfoResponse.class);
					// A null parse result returns quietly. A reply whose status or data is missing
					// throws instead, and so reaches the catch block below.
					if (data == null) {
						return;
					}
					if (data.getStatus().equals("0")) {
						username = data.getData().getUsername();
						cs_float_dialog_username.setText("账号:"+data.getData().getUsername());
						// When the phone is marked bound but the number is empty, the mobile label
						// keeps whatever the layout set.
						if (data.getData().getBind_cellphone()==1) {
							String phoneNumber=data.getData().getPhone();
							if(!TextUtils.isEmpty(phoneNumber)){
								cs_float_dialog_mobile.setText("手机:"+phoneNumber);
								L.e("手机号码", phoneNumber);
							}
						}else{
							cs_float_dialog_mobile.setText("手机:未绑定");
						}
						// Any non-empty ID card number counts as certified; an empty or missing
						// one shows the not-certified icon.
						if(!TextUtils.isEmpty(data.getData().getIdCardNumber())){
							cs_imageview_realname.setImageResource(ResourceUtil.getDrawableId(getContext(),"cs_certified"));
						}else{
							cs_imageview_realname.setImageResource(ResourceUtil.getDrawableId(getContext(),"cs_not_certified"));
						}
					}
				} catch (Exception e) {
					// Any failure while reading the user-info reply is treated as a lost session.
					// The panel closes, the game's listener gets onLogout, the float button is
					// hidden, the sensor helper is stopped, and a re-login message is shown.
					e.printStackTrace();
					dismiss();
					if (CSGameSDK.listener != null) {
						CSGameSDK.listener.onLogout();
					}
					FloatMenuManager.getInstance().hideFloatMenu();
					SensorManagerHelper.getInstance(getContext());
					SensorManagerHelper.stop();
					CommonUtil.showMessage(getContext(), "请重新登录！");
				}
			}

			@Override
			public void onCancel() {

			}
			

		});
		
		// The menu request carries the game id, user name and SDK version, so the server can
		// tailor entries per game and user.
		Map<String, Object> menuParams = new HashMap<String, Object>();
		menuParams.put("game_id", CSGameSDK.mGameParams.getGameId());
		menuParams.put("username", CSGameSDK.userName);
		menuParams.put("sdk_version", CSGameSDK.SDK_VERSION);

		CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "https://sdk-api.example/api/sdk/v1/menu.php", menuParams, null, false, new CSMasterHttpCallBack() {

			@Override
			public void onResponse(String response) {
				final MenuResponse data;
				try {
					data = JSON.parseObject(response, MenuResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// This endpoint signals success with status "1", while the user-info call above
				// uses "0". An empty body or one that is not valid JSON leaves the menu empty.
				if (data != null && "1".equals(data.getStatus())) {
					List<FloatMenu> menuList = data.getData();
					final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
					final List<Map<String, String>> leftList = new ArrayList<Map<String, String>>();
					final List<Map<String, String>> headBtmList = new ArrayList<Map<String, String>>();
					final Map<String, Badge> badgeMap = new HashMap<String, Badge>();
					final Map<String, Badge> badgeMapLeft = new HashMap<String, Badge>();
					// Each entry is routed by position. "top" goes to the top row list and
					// "head_bottom" to its own list. Anything else goes to the grid, unless
					// newsdk_hide is "1".
					for (FloatMenu menu : menuList) {
						// An entry with an empty whitelist is shown on every device. For example,
						// an entry with no whitelist and position "grid" is added to the grid.
						if(TextUtils.isEmpty(menu.getImeiWhiteList())){
							Map<String, String> map = new HashMap<String, String>();
							// ItemImage packs the icon URL and the red-point flag as "icon,flag",
							// for example "a.png,1". The ViewBinder and the top-row code split it
							// at the comma.
							map.put("ItemImage", menu.getIcon()+","+menu.getShowRedPoint());
							map.put("name", menu.getName());
							map.put("showRedPoint", menu.getShowRedPoint());
							map.put("notifyId", menu.getNotifyId());
							map.put("menuId", menu.getId());
							map.put("funType", menu.getFunType());
							map.put("funMethodOrUrl", menu.getFunMethodOrUrl());
							map.put("funParams", menu.getFunParams());
							if(menu.getPosition().equals("top")){
								leftList.add(map);
								continue;
							}
							if(menu.getPosition().equals("head_bottom")){
								headBtmList.add(map);
								continue;
							}
							if (!menu.getNewsdk_hide().equals("1")) {
								list.add(map);
							}
							continue;
						}

						// whitelisted menus are only shown to devices whose IMEI or OAID is listed
						if(!TextUtils.isEmpty(DeviceManager.getInstance().getImei(mContext))||!TextUtils.isEmpty(OaIdUtils.getOAID())){
							String imei=DeviceManager.getInstance().getImei(mContext);
							String oaid=OaIdUtils.getOAID();
							if((!TextUtils.isEmpty(imei)&&menu.getImeiWhiteList().contains(imei))||(!TextUtils.isEmpty(oaid)&&menu.getImeiWhiteList().contains(oaid))){
								Map<String, String> map = new HashMap<String, String>();
								map.put("ItemImage", menu.getIcon()+","+menu.getShowRedPoint());
								map.put("name", menu.getName());
								map.put("showRedPoint", menu.getShowRedPoint());
								map.put("notifyId", menu.getNotifyId());
								map.put("menuId", menu.getId());
								map.put("funType", menu.getFunType());
								map.put("funMethodOrUrl", menu.getFunMethodOrUrl());
								map.put("funParams", menu.getFunParams());
								if(menu.getPosition().equals("top")){
									leftList.add(map);
									continue;
								}
								if(menu.getPosition().equals("head_bottom")){
									headBtmList.add(map);
									continue;
								}
								if (!menu.getNewsdk_hide().equals("1")) {
									list.add(map);
								}
							}
						}
					}

					// The top row is filled before the grid adapter is built; an empty top list
					// hides the whole middle section.
					initLeftMenuView(leftList,badgeMapLeft);
					
					// SimpleAdapter binds "ItemImage" to the icon view and "name" to the label, in
					// the row layout cs_adapter_menu.
					final SimpleAdapter adapter = new SimpleAdapter(mContext, list, ResourceUtil.getLayoutId(getContext(),
							"cs_adapter_menu"),

							// String[] from：定义每行组件的键名
							new String[] { "ItemImage","name"},
							new int[] {ResourceUtil.getId(mContext, "cs_head_portrait_item_image"),ResourceUtil.getId(mContext, "cs_menu_name")});
					adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
						// The binder handles only ImageViews, because their value is the composite
						// "icon,flag" string. Returning false for the label lets SimpleAdapter set
						// the text itself.
						public boolean setViewValue(View view, Object data, String textRepresentation) {
							if ((view instanceof ImageView)) {
								ImageView iv = (ImageView) view;
								String icon=data.toString().split(",")[0];
								Glide.with(mContext).load(icon).into(iv);
								String showRedPoint=data.toString().split(",")[1];
								if("1".equals(showRedPoint)){
									// Badges are stored under the full ItemImage string. Two
									// entries with the same icon and flag share one key, so the
									// badge bound last replaces the earlier one.
									badgeMap.put(data.toString(),new QBadgeView(getContext()).bindTarget(iv).setBadgeNumber(-1));
								}else{
									badgeMap.put(data.toString(),new QBadgeView(getContext()).bindTarget(iv));
								}
								return true;
							}
							return false;
						}
					});

					gridview_float_dialog.setAdapter(adapter);
					gridview_float_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The position indexes the same list the adapter was built from, so it
							// maps straight to the tapped entry's map.
							if("1".equals(list.get(position).get("showRedPoint"))){
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("game_id", CSGameSDK.mGameParams.getGameId());
								params.put("username", CSGameSDK.userName);
								params.put("menu_id", list.get(position).get("menuId"));
								params.put("notify_id", list.get(position).get("notifyId"));
								params.put("sdk_version", CSGameSDK.SDK_VERSION);
								CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "https://sdk-api.example/api.php?m=Sdk&c=Menu&a=redPointRead", params, null, false, new CSMasterHttpCallBack() {

									@Override
									public void onResponse(String response) {
										// The badge exists only after its row has been bound. A
										// missing key or null value makes the read callback do
										// nothing, and the response body is not checked.
										if(!badgeMap.containsKey(list.get(position).get("ItemImage"))||badgeMap.get(list.get(position).get("ItemImage"))==null){
											return;
										}
										badgeMap.get(list.get(position).get("ItemImage")).hide(false);
									}

									@Override
									public void onCancel() {
									}
								});
							}
							// Dispatch by funType. For nativeFun, funMethodOrUrl names a native
							// action. For webviewFun, it is a URL and funParams picks the web view
							// variant. For browserFun, it is opened externally, and an empty or
							// null value shows a short toast instead.
							if("nativeFun".equals(list.get(position).get("funType"))){
								String funParams=list.get(position).get("funMethodOrUrl");
								ToNativeFunView(funParams);
							}else if("vipkefu".equals(list.get(position).get("funType"))){
								String url=list.get(position).get("funMethodOrUrl");
							}else if("webviewFun".equals(list.get(position).get("funType"))){
								String url=list.get(position).get("funMethodOrUrl");
								String funParams=list.get(position).get("funParams");
								String title=list.get(position).get("name");
								OpenSDKWebView(url,funParams,title);
							}else if("browserFun".equals(list.get(position).get("funType"))){
								String url=list.get(position).get("funMethodOrUrl");
								if(url!=null&&!url.equals("")){
									openSystemBrowser(url);
								}else{
									Toast.makeText(getContext(), "参数不全", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			}

			@Override
			public void onCancel() {
			}
		});


		Map<String, Object> kefuParams = new HashMap<String, Object>();
		kefuParams.put("game_id", CSGameSDK.mGameParams.getGameId());
		kefuParams.put("sdk_version", CSGameSDK.SDK_VERSION);

		CSGameSDKMasterAsyTask.newInstance().doPost(
				getContext(), "https://sdk-api.example/api/sdk/v1/kefu_info.php", kefuParams, null, false,
				new CSMasterHttpCallBack() {

					@Override
					public void onResponse(String responseString) {
						try {
							// A null parse result makes getStatus throw into the empty catch
							// below, so a failed or empty reply leaves kefuInfoData unchanged.
							KefuInfoResponse response = JSON.parseObject(responseString,
									KefuInfoResponse.class);
							if ("1".equals(response.getStatus())) {
								kefuInfoData = response.getData();

								// Each optional section is cached in shared preferences only when
								// present. An exception in any step is swallowed and skips every
								// step after it, including the two protocol flags.
								if(kefuInfoData.getAgreement()!=null) {
									SharedPreferenceUtil.savePreference(getContext(), "register_agreement_url", kefuInfoData.getAgreement().getContent());
								}
								if(kefuInfoData.getPrivacy_agreement()!=null) {
									SharedPreferenceUtil.savePreference(getContext(), "privacy_agreement_url", kefuInfoData.getPrivacy_agreement().getContent());
								}
								if(kefuInfoData.getAccountCancellation()!=null) {
									SharedPreferenceUtil.savePreference(getContext(), "account_cancellation_url", kefuInfoData.getAccountCancellation().getContent());
								}
								if(kefuInfoData.getWechatPublic()!=null) {
									SharedPreferenceUtil.savePreference(getContext(), "wechat_public_image_url", kefuInfoData.getWechatPublic().getImage());
								}
								if(kefuInfoData.getHotLine()!=null) {
									SharedPreferenceUtil.savePreference(getContext(), "hotLine_phone_number", kefuInfoData.getHotLine().getContent());
								}
								if(kefuInfoData.getQqGroup()!=null){
									if(!TextUtils.isEmpty(kefuInfoData.getQqGroup().getContent())) {
										String key = kefuInfoData.getQqGroup().getContent();
										SharedPreferenceUtil.savePreference(CSGameSDK.mContext, "cs_qq_group_key", key);
									}
								}
								//记录服务器当前是否开启了隐私协议
								if(response.getData().getProtocolSelect()!=null){
									// Content must be exactly "1" to store true. A section present
									// with null content throws here and skips the protocol-pop
									// flag.
									boolean isOpen=response.getData().getProtocolSelect().getContent().equals("1");
									SpConfig.storeProtocolState(CSGameSDK.mContext, isOpen);
								}
								//记录服务器当前是否开启了每次启动弹窗
								if(response.getData().getProtocolPop()!=null){
									boolean isOpen=response.getData().getProtocolPop().getContent().equals("1");
									SpConfig.storeProtocolPop(CSGameSDK.mContext, isOpen);
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onCancel() {
					}
				});

	}

    private void OpenSDKWebView(String url,String funParams,String title){
		// The vipkefu variant puts username before game_id and opens a different web view class.
		if(funParams!=null&&funParams.equals("vipkefu")){
			if(!TextUtils.isEmpty(url)){
				if(! url.contains("?")){
					url=url+"?username=" + username + "&game_id="+ CSGameSDK.mGameParams.getGameId()+"&sid="+ SharedPreferenceUtil.getPreference(getContext(),"cs_zone_id","");
				}else{
					url=url+"&username=" + username + "&game_id="+ CSGameSDK.mGameParams.getGameId()+"&sid="+ SharedPreferenceUtil.getPreference(getContext(),"cs_zone_id","");
				}
			}
			CSVIPPrettyKeFuWebview csFloatWebview = new CSVIPPrettyKeFuWebview(mContext, url, title,funParams);
			csFloatWebview.show();
		}else{
			if(!TextUtils.isEmpty(url)){
				if(! url.contains("?")){
					url=url+"?game_id="+CSGameSDK.mGameParams.getGameId()+"&username="+ username+"&sid="+ SharedPreferenceUtil.getPreference(getContext(),"cs_zone_id","");
				}else{
					url=url+"&game_id="+CSGameSDK.mGameParams.getGameId()+"&username="+username+"&sid="+SharedPreferenceUtil.getPreference(getContext(),"cs_zone_id","");
				}
			}
			// For "packet", the final URL, with its appended parameters, and the title are saved
			// to preferences before the view opens.
			if("packet".equals(funParams)){
				SharedPreferenceUtil.savePreference(mContext,"red_bag_url",url);
				SharedPreferenceUtil.savePreference(mContext,"red_bag_name",title);
			}
			CSFloatWebview csFloatWebview = new CSFloatWebview(mContext, url, title,funParams);
			csFloatWebview.show();
		}
	}

	/**
	 * Maps a native action key to a screen. Most branches close this panel before showing the next
	 * dialog, but qq_group and info_feedback keep it open. An unknown key does nothing.
	 */
	private void ToNativeFunView(String funParams){
		if("account_security".equals(funParams)){
			dismiss();
			CSAccountSecurity csAccountSecurity = new CSAccountSecurity(mContext);
			csAccountSecurity.show();
		}else if("vip_kefu".equals(funParams)){
			dismiss();
			CSVIPKefuDialog csvipKefuDialog = new CSVIPKefuDialog(mContext);
			csvipKefuDialog.show();
		}else if("qq_group".equals(funParams)){
			qqJoinGroup();
		}else if("wechat_public".equals(funParams)){
			dismiss();
			CSWechatPublicDialog csWechatPublicDialog = new CSWechatPublicDialog(mContext);
			csWechatPublicDialog.show();
		}else if("kefu".equals(funParams)){
			dismiss();
			CSKefuDialog csKefuDialog=new CSKefuDialog(mContext);
			csKefuDialog.show();
		}else if("realname".equals(funParams)){
			dismiss();
			CSRealNameDialog csRealNameDialog = new CSRealNameDialog(mContext);
			csRealNameDialog.show();
		}else if("account_switch".equals(funParams)){
			// Switching account repeats the lost-session steps without the message. It also marks
			// the game offline and cancels the pending check-time callback when that handler
			// exists.
			dismiss();
			if(CSGameSDK.listener!=null){
				CSGameSDK.listener.onLogout();
			}
			FloatMenuManager.getInstance().hideFloatMenu();
			SensorManagerHelper.getInstance(getContext());
			SensorManagerHelper.stop();
			CSGameSDK.defaultSDK().gameOnline(mContext,false);
			if(CSGameSDK.mainThreadCheckHandler!=null) {
				CSGameSDK.mainThreadCheckHandler.removeCallbacks(CSGameSDK.checkTimeRunnable);
			}
		}else if("info_feedback".equals(funParams)){
			Intent intent = new Intent(mContext, CSFeedbackActivity.class);
            mContext.startActivity(intent);
		}else if("gift_list".equals(funParams)){
			dismiss();
			CSGiftListDialog csGiftListDialog=new CSGiftListDialog(mContext);
			csGiftListDialog.show();
		}else if("share".equals(funParams)){
			dismiss();
			CSShareDialog csShareDialog=new CSShareDialog(getContext(),"","from_float");
			csShareDialog.show();
		}else if("svip".equals(funParams)){
			dismiss();
			CSShareDialog csShareDialog=new CSShareDialog(getContext(),"","from_float");
			csShareDialog.show();
		}
	}

	/**
	 * Called only after the caller has checked that the URL is non-empty.
	 */
	private void openSystemBrowser(String url){
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		mContext.startActivity(intent);
	}

	/**
	 * Shows the header red point until the settings entry has been opened once. Tapping it records
	 * that in preferences, so later panels start without the dot.
	 */
	private void initHeadBottomView() {
		Boolean frist_time_open_setting=(Boolean)SharedPreferenceUtil.getPreference(getContext(), "cs_frist_time_open_setting", true);
		if(frist_time_open_setting){
			cs_head_portrait_redPoint.setVisibility(View.VISIBLE);
		}else{
			cs_head_portrait_redPoint.setVisibility(View.GONE);
		}
		cs_style_view_l1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				CSAccountSecurity csAccountSecurity = new CSAccountSecurity(mContext);
				csAccountSecurity.show();
				SharedPreferenceUtil.savePreference(getContext(), "cs_frist_time_open_setting", false);
				cs_head_portrait_redPoint.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows only the first header entry; an empty list hides the settings row. The dot is cleared
	 * locally only after the read request returns, and showRedPoint is set to "0" so another tap
	 * does not report it again.
	 */
	private void initHeadBottomView(final List<Map<String, String>> headList){
		if(headList.size()==0){
			cs_style_view_l1.setVisibility(View.GONE);
			return;
		}
		final Map<String, String> map=headList.get(0);
		Glide.with(mContext).load(map.get("ItemImage").split(",")[0]).into(cs_style_setting_iv1);
		cs_style_setting_title.setText(map.get("name"));
		String showRedPoint=map.get("showRedPoint");
		if("1".equals(showRedPoint)){
			cs_head_portrait_redPoint.setVisibility(View.VISIBLE);
		}else{
			cs_head_portrait_redPoint.setVisibility(View.GONE);
		}
		cs_style_view_l1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if("1".equals(map.get("showRedPoint"))){
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("game_id", CSGameSDK.mGameParams.getGameId());
					params.put("username", CSGameSDK.userName);
					params.put("menu_id", map.get("menuId"));
					params.put("notify_id", map.get("notifyId"));
					params.put("sdk_version", CSGameSDK.SDK_VERSION);
					CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "https://sdk-api.example/api.php?m=Sdk&c=Menu&a=redPointRead", params, null, false, new CSMasterHttpCallBack() {

						@Override
						public void onResponse(String response) {
							cs_head_portrait_redPoint.setVisibility(View.GONE);
							map.put("showRedPoint","0");
						}

						@Override
						public void onCancel() {
						}
					});
				}
				dismiss();
				CSAccountSecurity csAccountSecurity = new CSAccountSecurity(mContext);
				csAccountSecurity.show();
			}
		});
	}

	/**
	 * Fills at most three slots, 0 to 2, found by id names ending in the slot index. All three are
	 * hidden first, and only those with an entry are shown. With five top entries, the last two
	 * are dropped; with one, only slot 0 appears.
	 */
	private void initLeftMenuView(final List<Map<String, String>> leftList, final Map<String, Badge> badgeMapLeft){
		if(leftList.size()==0){
			middleView.setVisibility(View.GONE);
			return;
		}

		cs_style_view_0.setVisibility(View.GONE);
		cs_style_view_1.setVisibility(View.GONE);
		cs_style_view_2.setVisibility(View.GONE);
		for(int i=0;i<leftList.size()&&i<=2;i++){
			final int index=i;
			final Map<String, String> map=leftList.get(i);
			// Layout ids must follow the naming cs_style_view_N, cs_style_view_ivN,
			// cs_style_view_tvN and cs_style_view_rdN for the lookup by index to work.
			LinearLayout childView=middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_"+i));
			childView.setVisibility(View.VISIBLE);
			Log.e("LeftMenuView",i + " ItemImage:"+ map.get("ItemImage").split(",")[0]+" name:"+map.get("name")+" funMethodOrUrl:"+map.get("funMethodOrUrl")+" funParams:"+map.get("funParams"));
			Glide.with(mContext).load(map.get("ItemImage").split(",")[0]).into((ImageView) middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_iv"+i)));
			TextView titleText=middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_tv"+i));
			titleText.setText(map.get("name"));
			if("1".equals(map.get("showRedPoint"))){
				middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_rd"+i)).setVisibility(View.VISIBLE);
			}else{
				middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_rd"+i)).setVisibility(View.GONE);
			}
			middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_"+i)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if("1".equals(map.get("showRedPoint"))){
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("game_id", CSGameSDK.mGameParams.getGameId());
						params.put("username", CSGameSDK.userName);
						params.put("menu_id", map.get("menuId"));
						params.put("notify_id", map.get("notifyId"));
						params.put("sdk_version", CSGameSDK.SDK_VERSION);
						CSGameSDKMasterAsyTask.newInstance().doPost(mContext, "https://sdk-api.example/api.php?m=Sdk&c=Menu&a=redPointRead", params, null, false, new CSMasterHttpCallBack() {

							@Override
							public void onResponse(String response) {
								// index is the final copy of i, so the callback clears the dot of
								// the slot that was tapped and not the loop's last value.
								middleView.findViewById(ResourceUtil.getId(getContext(),"cs_style_view_rd"+index)).setVisibility(View.GONE);
								map.put("showRedPoint","0");
							}

							@Override
							public void onCancel() {
							}
						});
					}

					// Same dispatch as the grid, except that only nativeFun, webviewFun and
					// browserFun are handled here.
					if("nativeFun".equals(map.get("funType"))){
						ToNativeFunView(map.get("funMethodOrUrl"));
					}else if("webviewFun".equals(map.get("funType"))){
						OpenSDKWebView(map.get("funMethodOrUrl"),map.get("funParams"),map.get("name"));
					}else if("browserFun".equals(map.get("funType"))) {
						String url=map.get("funMethodOrUrl");
						if(url!=null&&!url.equals("")){
							openSystemBrowser(url);
						}else{
							Toast.makeText(getContext(), "参数不全", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			String showRedPoint=map.get("ItemImage").split(",")[1];
			if("1".equals(showRedPoint)){ }
		}
	}

	/**
	 * kefuInfoData is set only once the kefu_info response has arrived. Tapping before then, or
	 * after that request fails, shows the same message as a game with no QQ group.
	 */
	private void qqJoinGroup() {
		if(kefuInfoData==null||kefuInfoData.getQqGroup()==null){
			CommonUtil.showMessage(getContext(), "游戏暂未创建QQ群");
			return;
		}
		if(TextUtils.isEmpty(kefuInfoData.getQqGroup().getContent())){
			CommonUtil.showMessage(getContext(), "游戏暂未创建QQ群");
			return;
		}
		// Saves the key under the same preference as the kefu_info handler, then appends it to an
		// already URL-encoded join link.
		String key=kefuInfoData.getQqGroup().getContent();
		SharedPreferenceUtil.savePreference(CSGameSDK.mContext, "cs_qq_group_key", key);
		Intent intent = new Intent();
		intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// Starting the activity throws when no installed app handles the scheme; the catch
			// turns that into a message.
			getContext().startActivity(intent);
		} catch (Exception e) {
			CommonUtil.showMessage(getContext(),"未安装手机QQ或安装的版本不支持");
			Log.e("JoinQQGroup","msg:"+e+" :  没有安装QQ类似软件");
		}
	}

	/**
	 * Compares calendar year and day of year in the default time zone. A time from yesterday at
	 * 23:00 gives a difference of 1 and returns false. A time from 31 December, checked on 1
	 * January, fails the year test and also returns false.
	 */
	private static boolean isToday(Long timeStamp) {
		Calendar todayCalendar = Calendar.getInstance();
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		if (calendar.get(Calendar.YEAR)== todayCalendar.get(Calendar.YEAR)) {
			int diffDay=todayCalendar.get(Calendar.DAY_OF_YEAR)-calendar.get(Calendar.DAY_OF_YEAR);
			if(diffDay==0){
				return true;
			}
		}
		return false;
	}

	@Override
	protected void setListener() {
		cs_imageview_user_settting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		// float menu open switch
		checkbox_cs_float_menu_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new state is saved on every click. Only turning the switch off can show the
				// close prompt.
				SharedPreferenceUtil.savePreference(mContext, "is_open_float_menu", checkbox_cs_float_menu_switch.isChecked());
				if (!checkbox_cs_float_menu_switch.isChecked()) {
					// The prompt appears when the first-time flag is still true, or when the
					// stored prompt time is not today.
					boolean first=(Boolean)SharedPreferenceUtil.getPreference(mContext, "is_show_close_float_menu_prompt", true);
					if(first){
						dismiss();
						CSCloseFloatMenuDialog csCloasFloatMenuDialog = new CSCloseFloatMenuDialog(getContext());
						csCloasFloatMenuDialog.show();
					}else{
						// When no time is stored, the default is now. isToday then returns true,
						// so no prompt is shown.
						Long time_=(Long)SharedPreferenceUtil.getPreference(mContext, "close_float_mentu_prompt_time", System.currentTimeMillis());
						if(!isToday(time_)){
							dismiss();
							CSCloseFloatMenuDialog csCloasFloatMenuDialog = new CSCloseFloatMenuDialog(getContext());
							csCloasFloatMenuDialog.show();
						}
					}
				}
			}
		});


		// auto login open switch
		checkbox_cs_auto_login_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferenceUtil.savePreference(mContext, "is_auto_login", checkbox_cs_auto_login_switch.isChecked());
			}
		});


	}

	@Override
	protected void loadLayout() {
		// The layout is resolved by name through the base class's setContentView(String).
		setContentView("cs_float_dialog");
	}
}
