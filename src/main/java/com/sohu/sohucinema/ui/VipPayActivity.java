/*
 * Shows the signed-in user's membership status and a list of membership products fetched from the
 * server. Each product row has a button that leads either to login or to a payment flow. onCreate
 * reads the launch extras, binds views, wires listeners and starts the product request. A
 * successful response stores the product list and redraws both the status header and the rows,
 * while the mask controller switches between loading, normal and retry states. Any user update
 * from UserManager restarts the request, and when a child screen returns result 9000 the
 * pay-success code is passed back to the caller before closing.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.CommoditieModel;
import com.sohu.sohucinema.model.CommoditiesDataModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.ui.widget.ErrorMaskView;
import com.sohu.sohucinema.ui.widget.ViewMaskController;
import com.sohu.sohucinema.util.UserSessionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VipPayActivity extends BaseActivity implements UserManager.OnUpdateUserListener {
	private final String TAG = VipPayActivity.class.getSimpleName();
	private static final int DELAY_MILL = 200;
	private TextView tv_username,tv_vip,tv_vip_state,tv_customer_service,tv_customer_service2;
	private LinearLayout layout_commodities;
	private ArrayList<CommoditieModel> commonditieModelList;
	private LayoutInflater inflater;
	private InnerHandler mHandler = new InnerHandler(this);
	/** 开通还是续费*/
	private boolean isRenew;
	private Button btn_back;
	private ViewMaskController mViewController;
	private View layout_active_code;
	private ImageView iv_vip;
	/**
	 * Video id from the launch extras, passed unchanged into the payment intent; stays 0 when the
	 * extra is absent.
	 */
	private long vid;
	
	/**
	 * When true, finishActivity sets result 1002 just before closing.
	 */
	public boolean isLoginSuccessBack;
	public static final int PAY_SUCCESS_RESULT_CODE = 36864;//支付成功码
	public final int CODE_SUCCESS = 100;//支付成功码
	public final int CODE_FAILED = 200;//支付失败码
	public final int CODE_CANCEL = 300;//支付取消码
	/**
	 * Launch source from EXTRA_ACTIVITY_FROM; any nonzero value makes finishActivity check whether
	 * this is the last activity in its task.
	 */
	private int mFrom;
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_pay);
		parserIntent();
		// initView must run before initListener, which dereferences the views and the mask
		// controller that initView creates.
		initView();
		initListener();
		startCommoditiesHttpRequest(true);
	}
	
	/**
	 * Copies only the extras that are present, so a missing key leaves the earlier value (0, or
	 * the empty channel string). It is also called from onNewIntent, so a relaunch updates vid,
	 * channel and source without rebuilding the screen.
	 */
	private void parserIntent() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("EXTRA_ACTIVITY_FROM")) {
				mFrom = bundle.getInt("EXTRA_ACTIVITY_FROM");
			}
			if (bundle.containsKey("EXTRA_VIDEO_ID")) {
				vid = bundle.getLong("EXTRA_VIDEO_ID");
			}
			if (bundle.containsKey("EXTRA_CHANNEL_ED")) {
				channel_ed = bundle.getString("EXTRA_CHANNEL_ED");
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// parserIntent reads getIntent(), so the new intent has to be stored first or the old
		// extras would be parsed again.
		setIntent(intent);
		parserIntent();
	}

	@Override
	protected void initView() {
		btn_back = (Button) findViewById(R.id.titleBackBtn);
		TextView tv_title  = (TextView) findViewById(R.id.title);
		tv_title.setText(getResources().getString(R.string.commodities_title));
		tv_username = (TextView) findViewById(R.id.tv_username);
		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		tv_vip = (TextView) findViewById(R.id.tv_vip);
		tv_vip_state = (TextView) findViewById(R.id.tv_vip_state);
		layout_commodities = (LinearLayout) findViewById(R.id.layout_commodities);
		tv_customer_service = (TextView) findViewById(R.id.tv_customer_service);
		SpannableString msp = new SpannableString(getResources().getString(R.string.commodities_customer_service));
		// Underlines characters 8 through 15 (the end index 16 is exclusive); the string resource
		// must be at least 16 characters long or setSpan throws.
		msp.setSpan(new UnderlineSpan(), 8, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_customer_service.setText(msp);
		tv_customer_service2 = (TextView) findViewById(R.id.tv_customer_service2);
		SpannableString msp2 = new SpannableString(getResources().getString(R.string.commodities_customer_service2));
		// Underlines characters 6 through 17, so this string resource must be at least 18
		// characters long.
		msp2.setSpan(new UnderlineSpan(), 6, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_customer_service2.setText(msp2);
		layout_active_code = findViewById(R.id.layout_active_code);
		
		inflater = LayoutInflater.from(this);
		ErrorMaskView maskView = (ErrorMaskView) findViewById(R.id.maskView);
		mViewController = new ViewMaskController(maskView);
		// Draws the header from the locally stored session right away; on first creation the
		// product list is still null, so no rows appear until the request returns.
		updateVipLayout();
		updateCommoditiesLayout();
	}

	@Override
	protected void initListener() {
		// Registered here and removed in onDestroy; every user update triggers a fresh product
		// request with the loading mask.
		UserManager.getInstance().addOnUpdateUserListener(this);
		mViewController.setOnRefreshListener(new ViewMaskController.OnRefreshListener() {
			
			@Override
			public void onRetryRefresh() {
				startCommoditiesHttpRequest(true);
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishActivity();
			}
		});
		
		tv_customer_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();        
				intent.setAction("android.intent.action.VIEW");    
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				Uri uri = Uri.parse("http://cinema.example/upload/store/mall/agreement.html?qq-pf-to=pcqq.c2c");   
				intent.setData(uri);    
				startActivity(intent);
			}
		});
		
		tv_customer_service2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400-000-0000"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		layout_active_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserActionStatistUtil.sendCommoditiesLog(21106, null, TAG);
				Intent intent = new Intent(VipPayActivity.this, ActiveCodeActivity.class);
				// The result comes back through onActivityResult, where only result code 9000 is
				// acted on.
				startActivityForResult(intent, 1001);				
			}
		});
	}

	/**
	 * Passing false skips the loading mask, which the silent retry after a session expiry uses.
	 * Outcomes: status 40006 clears the local session and requests again; a body with data redraws
	 * and shows the normal page; a null response, null data or a transport failure shows the retry
	 * mask, whose refresh calls this again with the mask.
	 */
	public void startCommoditiesHttpRequest(boolean isLoading) {
		if (isLoading) {
			mViewController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_LOADING);
		}
		
		final DaylilyRequest req = DataRequestUtils.getVipPriceRequest();
		DefaultResultParser parser = new DefaultResultParser(CommoditiesDataModel.class);
		mRequestManagerEx.startDataRequestAsync(req, new IDataResponseListener() {

			@Override
			public void onSuccess(Object response, boolean fromCache) {
				CommoditiesDataModel data = (CommoditiesDataModel) response;
				//40006 会话过期
				if (data != null && data.getStatus() == 40006) {
					// Clears the stored session and repeats the request without the loading mask;
					// each further 40006 response repeats this step.
					UserSessionUtil.clear(VipPayActivity.this);	
					startCommoditiesHttpRequest(false);
				} else if (data != null && data.getData() != null) {
					// A null commodities list keeps the previously stored list instead of clearing
					// it.
					if (data.getData().getCommodities() != null) {
						commonditieModelList = (data.getData().getCommodities());
					}
					updateVipLayout();
					updateCommoditiesLayout();
					mViewController.showViewStatus(ViewMaskController.PagerViewState.PAGER_NORMAL);
				} else {
					mViewController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_RETRY);
				}
			}

			@Override
			public void onFailure(ErrorType errorType) {
				mViewController.showViewStatus(ViewMaskController.PagerViewState.EMPTY_RETRY);
				LogUtils.d(TAG, "onFailure errorType=");
			}

			@Override
			public void onCancelled() {
			}
		}, parser);
	}
	
	/**
	 * Starts SplashActivity before closing only when mFrom is nonzero and the most recent task
	 * holds at most one activity. Example: opened directly with mFrom=2 and numActivities=1, the
	 * splash is started; opened from inside the app with numActivities=3, the screen just
	 * finishes.
	 */
	protected void finishActivity() {
		if(isLoginSuccessBack){
			// Runs after any earlier setResult, so when the flag is set, 1002 replaces the
			// PAY_SUCCESS_RESULT_CODE set by onActivityResult.
			setResult(1002);
		}
		if (mFrom != 0) {
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				// Asks for at most one task, the most recently active one.
				List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
				if (appTask != null && appTask.size() > 0 && appTask.get(0).numActivities <= 1) {
					Intent intent = new Intent(this, SplashActivity.class);
					startActivity(intent);
				}
			}
		}
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back is routed through finishActivity so the result code and splash check apply, and the
		// event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Reads the local session on every call and covers three cases. Logged out or not a member
	 * gives the not-opened text with isRenew false; an expired member gives the expired text with
	 * isRenew false; an active member gives the expiry-date text with isRenew true. isRenew must
	 * be set here before updateCommoditiesLayout, which uses it for the button labels.
	 */
	private void updateVipLayout() {
		UserSessionModel user = UserSessionUtil.getLocalUserSession(VipPayActivity.this);
		if (user != null) {
			// Example: nickname "Ann" with mobile "123" shows "Ann(123)"; a blank mobile shows
			// just "Ann".
			tv_username.setText(user.getNickname() + (StringUtils.isNotBlank(user.getMoblie()) ? ("(" + user.getMoblie() + ")" ) : ""));
		} else {
			tv_username.setText(getResources().getString(R.string.please_login));
		}
		if (user != null && UserSessionUtil.isVip(user)) {
			tv_vip.setText(getResources().getString(R.string.vip));
			if (UserSessionUtil.isExpire(user)) {
				isRenew = false;
				iv_vip.setBackgroundResource(R.drawable.commodities_not_vip_icon);
				tv_vip_state.setText(getResources().getString(R.string.vip_expire));
			} else {
				isRenew = true;
				iv_vip.setBackgroundResource(R.drawable.commodities_vip_icon);
				tv_vip_state.setText(UserSessionUtil.getExpireTimeDateStr(user) + getResources().getString(R.string.expire));
			}
		} else {
			isRenew = false;
			iv_vip.setBackgroundResource(R.drawable.commodities_not_vip_icon);
			tv_vip.setText(getResources().getString(R.string.non_vip));
			tv_vip_state.setText(getResources().getString(R.string.vip_notopened));
		}
	}
	
	/**
	 * Does nothing while the list is null, so rows already shown stay. Otherwise it removes all
	 * rows and inflates one item per product, in list order.
	 */
	private void updateCommoditiesLayout() {
		if (commonditieModelList != null) {
			layout_commodities.removeAllViews();
			for (final CommoditieModel model : commonditieModelList) {
				final View view = inflater.inflate(R.layout.item_commodities_layout, layout_commodities, false);
				TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
				TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
				TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
				tv_info.setText(model.getName());
				// The server price and getPriceF values are shown with a fixed prefix character
				// and suffix characters around them.
				tv_price.setText("\uffe5 " + model.getPriceStr());
				tv_date.setText(model.getPriceF() + "/\u6708");
				
				Button btn_pay = (Button) view.findViewById(R.id.btn_pay);
				// The tag carries the model so the click handler reads it back from the clicked
				// view.
				btn_pay.setTag(model);
				if (isRenew) {
					btn_pay.setText(getResources().getString(R.string.vip_renew));
				} else {
					btn_pay.setText(getResources().getString(R.string.vip_open));
				}
				btn_pay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Without a local session, login is opened instead of payment, using the
						// same request code 1001.
						if (UserSessionUtil.getLocalUserSession(VipPayActivity.this) == null) {
							Intent intent = new Intent(VipPayActivity.this, LoginActivity.class);
							startActivityForResult(intent, 1001);
						} else {
							CommoditieModel model = (CommoditieModel) view.getTag();
							if (model != null) {
								UserActionStatistUtil.sendCommoditiesLog(21103, model.getId() + "", TAG);
							}
							// isRenew is read at click time, so it reflects the most recent
							// updateVipLayout; the literal 3 is passed to IntentTools unchanged.
							Intent intent = IntentTools.getChooseTypeAndPayIntent(VipPayActivity.this, 3, isRenew, model, vid, channel_ed);
							startActivityForResult(intent, 1001);
						}
					}
				});
				layout_commodities.addView(view);
				
				// the last item hides its divider
				if (commonditieModelList.indexOf(model) == (commonditieModelList.size() - 1)) {
					View view_line = view.findViewById(R.id.view_line);
					if (view_line != null) {
						view_line.setVisibility(View.INVISIBLE);	
					}
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in initListener, so UserManager stops calling back into this
		// destroyed activity.
		UserManager.getInstance().removeOnUpdateUserListener(this);
		super.onDestroy();
	}
	
	/**
	 * Field initializers run before onCreate, so both fields are ready even though they are
	 * declared here; channel_ed stays empty when the launch extra is absent.
	 */
	private RequestManagerEx mRequestManagerEx = new RequestManagerEx();
	private String channel_ed = "";
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 9000 from a child is handled: the pay-success code is set and the screen
		// closes through finishActivity, which may still replace it with 1002. Any other result
		// leaves this screen open.
		if (resultCode == 9000) {
			setResult(PAY_SUCCESS_RESULT_CODE);
			finishActivity();
		}

	}
	/**
	 * Holds the activity through a WeakReference so a queued message cannot keep a destroyed
	 * activity alive; handleMessage checks for a cleared reference first.
	 */
	private static class InnerHandler extends Handler {
		private WeakReference<VipPayActivity> atyReference ;
		public InnerHandler(VipPayActivity aty) {
			atyReference = new WeakReference<VipPayActivity>(aty);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			VipPayActivity aty = atyReference.get();
			if (aty != null) {
				final int what = msg.what;
				switch (what) {
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Uses request code 1001, so the caller's onActivityResult receives PAY_SUCCESS_RESULT_CODE or
	 * 1002 when this screen closes.
	 */
	public static void startCommoditiesActivity(Activity activity, long vid, String channel_ed) {
		Intent intent = IntentTools.getVipPayActivityIntent(activity, vid, channel_ed);
        activity.startActivityForResult(intent, 1001);
	}

	@Override
	public void onUpdateUser(UserSessionModel userSession, UserManager.UpdateType type) {
		startCommoditiesHttpRequest(true);
	}
	
}
