/*
 * Shows the user center: avatar, name, membership and film-coin rows, plus rows that open other
 * screens. onCreate registers the activity with the UserManager singleton as an update listener,
 * and onDestroy removes it. setUserInfo draws the screen from the current session, both at start
 * and after every login, logout or user update. When the user is logged in, initListener also
 * shows a loading dialog and refreshes the user by token through LoginController, closing the
 * dialog on any outcome. The avatar loads through RequestManagerEx, and HeadImgResponse applies
 * the result when it arrives.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.ImageUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.view.UserCenterItemView;
import com.sohu.sohucinema.util.CommonUtils;
import com.sohu.sohucinema.util.DialogTools;
import com.sohu.sohucinema.util.UserSessionUtil;

public class UserCenterActivity extends BaseActivity implements UserManager.OnUpdateUserListener {
	public static final String TAG = UserCenterActivity.class.getSimpleName();

	private Button backBtn;
	private SohuImageView headImg;
	private TextView userName;
	private UserCenterItemView itemFilmList;
	private UserCenterItemView itemMember;
	private UserCenterItemView itemPayOrderList;
	private UserCenterItemView itemFilmCoin;
	private UserCenterItemView itemExchangeCode;
	private UserCenterItemView itemSetting;
	private UserCenterItemView itemScan;
	
	/**
	 * Holds the same singleton that onCreate registers with and onDestroy unregisters from.
	 */
	private UserManager userManager;
	private LoginController loginController;
	private Dialog mDialog;
	/**
	 * Created with the object, so setUserInfo can use it during initView; it is cancelled and
	 * released in onDestroy.
	 */
	private RequestManagerEx requestManagerEx = new RequestManagerEx();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manager);
		userManager = UserManager.getInstance();
		// This registration is paired with the removal in onDestroy, so the singleton keeps no
		// reference to a finished activity.
		UserManager.getInstance().addOnUpdateUserListener(this);
		initView();
		initListener();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestManagerEx.cancelAllRequest();
		// Cleared only after all pending requests are cancelled.
		requestManagerEx = null;
		UserManager.getInstance().removeOnUpdateUserListener(this);
	}

	@Override
	protected void initView() {
		backBtn = (Button)findViewById(R.id.backBtn);
		headImg = (SohuImageView)findViewById(R.id.userHead);
		userName = (TextView)findViewById(R.id.userName);
		itemFilmList = (UserCenterItemView)findViewById(R.id.filmListItem);
		itemFilmList.initData(R.drawable.user_info_icon_filmlist, R.string.item_film_list,-1,R.drawable.arrow_right);
		itemMember = (UserCenterItemView)findViewById(R.id.memberItem);
		itemMember.initData(R.drawable.user_info_icon_isvip, R.string.item_vip,"",R.drawable.arrow_right);
		itemPayOrderList = (UserCenterItemView)findViewById(R.id.payOrderListItem);
		itemPayOrderList.initData(R.drawable.user_info_icon_pay_order, R.string.item_pay_order_list,"",R.drawable.arrow_right);
		itemFilmCoin = (UserCenterItemView)findViewById(R.id.filmCoinItem);
		// The film-coin row is disabled and, unlike the other rows, gets no click listener below,
		// so it only displays the balance text.
		itemFilmCoin.initData(R.drawable.user_info_icon_filmcoin, R.string.item_film_coin,"",-1);
		itemFilmCoin.setMyViewEnabled(false);
		itemExchangeCode = (UserCenterItemView)findViewById(R.id.exchangeCodeItem);
		itemExchangeCode.initData(R.drawable.user_info_icon_redeem_code, R.string.item_exchange_code,"",R.drawable.arrow_right);
		itemScan = (UserCenterItemView)findViewById(R.id.scanItem);
		itemScan.initData(R.drawable.user_info_icon_scan, R.string.item_scan,"",R.drawable.arrow_right);
		itemSetting = (UserCenterItemView)findViewById(R.id.settingItem);
		itemSetting.initData(R.drawable.user_info_icon_setting, R.string.item_setting,"",R.drawable.arrow_right);
		setUserInfo();
		// The dialog must exist before initListener runs, because initListener may show it at
		// once; onCreate keeps initView first.
		mDialog = new DialogTools().buildLoadingDialog(getContext(), "");
	}

	@Override
	protected void initListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserCenterActivity.this.finish();
			}
		});
		headImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Repeated taps that come too quickly are logged and ignored; every row handler
				// below starts with the same guard.
				if(CommonUtils.isFastFrequentlyClick()){
					LogUtils.e(TAG, "onClick event is frequently click...");
					return;
				}
				// Only the session object is checked here, not the stored login state that
				// setUserInfo also requires.
				if(UserCenterActivity.this.userManager.getmUserSession() != null  ){
				  UserInfoActivity.startAct(UserCenterActivity.this);
				}else{
				  LoginActivity.startAct(UserCenterActivity.this);
				}
			}
		});


		itemFilmList.setOnRightArrowClickListener(new UserCenterItemView.OnRightArrowClickListener() {
			
			@Override
			public void onClick() {
				if(CommonUtils.isFastFrequentlyClick()){
					LogUtils.e(TAG, "onClick event is frequently click...");
					return;
				}
				FilmListActivity.startAct(UserCenterActivity.this);
			}
		});
		itemMember.setOnRightArrowClickListener(new UserCenterItemView.OnRightArrowClickListener() {
			
			@Override
			public void onClick() {
				if(CommonUtils.isFastFrequentlyClick()){
					LogUtils.e(TAG, "onClick event is frequently click...");
					return;
				}				
                // Opens the membership purchase screen, then sends the statistics log for this
                // click.
                VipPayActivity.startCommoditiesActivity(UserCenterActivity.this, 0L, "");
                UserActionStatistUtil.sendCommoditiesLog(21102, null, UserCenterActivity.TAG);
			}
		});
		itemPayOrderList.setOnRightArrowClickListener(new UserCenterItemView.OnRightArrowClickListener() {
			
			@Override
			public void onClick() {
				if(CommonUtils.isFastFrequentlyClick()){
					LogUtils.e(TAG, "onClick event is frequently click...");
					return;
				}		
				OrderListActivity.startActivity(UserCenterActivity.this);
			}
		});
		itemExchangeCode.setOnRightArrowClickListener(new UserCenterItemView.OnRightArrowClickListener() {
			
			@Override
			public void onClick() {
				if(CommonUtils.isFastFrequentlyClick()){
					LogUtils.e(TAG, "onClick event is frequently click...");
					return;
				}		
				// Redeeming a code needs a login; without one the login screen opens instead.
				if(UserCenterActivity.this.userManager.isLogin()){
				    UserActionStatistUtil.sendActivateCodeLog(39027, UserCenterActivity.TAG);
					ActiveCodeActivity.startAct(UserCenterActivity.this);
				}else{
				    LoginActivity.startAct(UserCenterActivity.this);
				}
			}
		});
		itemScan.setOnRightArrowClickListener(new UserCenterItemView.OnRightArrowClickListener() {
			
			@Override
			public void onClick() {
				if(CommonUtils.isFastFrequentlyClick()){
					LogUtils.e(TAG, "onClick event is frequently click...");
					return;
				}
				UserActionStatistUtil.sendScanLog(21029, UserCenterActivity.TAG);
				CaptureActivity.startAct(UserCenterActivity.this);
			}
		});
		itemSetting.setOnRightArrowClickListener(new UserCenterItemView.OnRightArrowClickListener() {
			
			@Override
			public void onClick() {
				if(CommonUtils.isFastFrequentlyClick()){
					LogUtils.e(TAG, "onClick event is frequently click...");
					return;
				}						
				UserSettingActivity.startAct(UserCenterActivity.this);
			}
		});
		
		// The refresh runs once per screen creation, under the same two login conditions
		// setUserInfo uses. The dialog is shown before the request.
		if(UserManager.getInstance().getmUserSession() != null
				&& UserSessionUtil.isLogin(SohuApplication.getInstance().getApplicationContext())){
			mDialog.show();
			loginController = new LoginController(getContext());
			loginController.doUpdateByToken(UserManager.getInstance().getmUserSession().getPassport(), 
					UserManager.getInstance().getmUserSession().getAuth_token());
			// All three outcomes only close the dialog; any new user data comes back through
			// onUpdateUser.
			loginController.setLoginListener(new LoginController.LoginListener() {
				
				@Override
				public void onSuccess() {
					mDialog.dismiss();
				}
				
				@Override
				public void onFailure() {
					mDialog.dismiss();
				}
				
				@Override
				public void onCancel() {
					mDialog.dismiss();
				}
			});
		}
	}
	
	private void setUserInfo(){
		// The logged-in branch needs both a session object and the stored login state; if either
		// is missing, the screen shows the logged-out view.
		if((userManager.getmUserSession() != null && UserSessionUtil.isLogin(SohuApplication.getInstance().getApplicationContext()))){
			userName.setText(userManager.getmUserSession().getNickname());
			if(StringUtils.isNotEmpty(userManager.getmUserSession().getSmallimg())){
				 // The request asks for a 79 dp square converted to pixels. A bitmap returned at
				 // once is shown with rounded corners; if the call returns null, the default
				 // avatar stays until HeadImgResponse receives the result.
				 Bitmap bitmap = requestManagerEx.startImageRequestAsync(userManager.getmUserSession().getSmallimg(), 
						 DisplayUtils.dipToPx(SohuApplication.getInstance().getApplicationContext(),79.f), 
						 DisplayUtils.dipToPx(SohuApplication.getInstance().getApplicationContext(),79.f)
						 , new HeadImgResponse(headImg));
				 if (bitmap != null){
					 headImg.setDisplayImage(ImageUtils.getRoundCornerBitmap(bitmap));
				 }else{
					 headImg.setDisplayImage(DefaultImageTools.getUserHeadDefaultBitmap(getContext()));
				 }
			}else{
				headImg.setDisplayImage(DefaultImageTools.getUserHeadDefaultBitmap(getContext()));
			}
			// A member sees either the expired text or the expiry date followed by "到期"; a
			// non-member sees the non-member text.
			if(UserSessionUtil.isVip(userManager.getmUserSession())){
				if(UserSessionUtil.isExpire(userManager.getmUserSession())){
					itemMember.setItemContent(getString(R.string.vip_expire));
				}else{
					itemMember.setItemContent(UserSessionUtil.getExpireTimeDateStr(userManager.getmUserSession()) + "到期");
				}
			}else{
				itemMember.setItemContent(getString(R.string.non_vip));
			}
			itemFilmCoin.setItemContent("剩余" + UserSessionUtil.getTokenPrice(userManager.getmUserSession()) + "个影币");
		}else{
			// Each field is reset so that after a logout no detail of the previous user stays on
			// screen.
			userName.setText(R.string.user_status_unLogin);
			headImg.setDisplayImage(DefaultImageTools.getUserHeadDefaultBitmap(getContext()));
			itemMember.setItemContent(getString(R.string.non_vip));
			itemFilmCoin.setItemContent("");
		}
	}
	

	@Override
	public void onUpdateUser(UserSessionModel userSession, UserManager.UpdateType type) {
		if(type == UserManager.UpdateType.LOGIN_TYPE){
			setUserInfo();
		}else if(type == UserManager.UpdateType.LOGOUT_TYPE){
			setUserInfo();
		}else if(type == UserManager.UpdateType.USER_UPDATE_TYPE){
			setUserInfo();
		}
	}
	
    public static void startAct(Activity act){
    	Intent jumpIntent = new Intent(act, UserCenterActivity.class);
    	act.startActivity(jumpIntent);
    	// Replaces the default transition with a fade for this screen.
    	act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
    }
    
	/**
	 * An inner class, so each instance also holds a reference to the activity.
	 */
	class HeadImgResponse implements IImageResponseListener {

		private SohuImageView imgView;

		public HeadImgResponse(SohuImageView imgView) {
			this.imgView = imgView;
		}
		@Override
		public void onFailure() {
			// Both outcomes set FIT_XY; a success also rounds the corners and fades the image in,
			// while a failure shows the default avatar.
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setDisplayImage(DefaultImageTools.getUserHeadDefaultBitmap(SohuApplication.getInstance().getApplicationContext()));
		}
		@Override
		public void onSuccess(Bitmap bitmap, boolean isCache) {
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setDisplayImageInAnimation(ImageUtils.getRoundCornerBitmap(bitmap));
		}
	}
}
