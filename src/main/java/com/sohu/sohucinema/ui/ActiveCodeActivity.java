/*
 * Screen for redeeming an activation code, which can be typed in, passed in as an intent extra, or
 * reached through the scan button. A code passed in the intent is sent as soon as the screen
 * opens. A tap on submit checks that the code is exactly 18 characters, then sends the code with
 * the session passport, auth token and a fixed channel id. A reply with status 200 and a non-empty
 * privilege list builds a summary message and asks LoginController to refresh the user by token.
 * The controller's onSuccess callback then shows that message and finishes the screen with result
 * 1002. The loading dialog is shown when a request starts and cancelled on the failure paths and
 * the refresh callbacks.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.ActiveCodeDataModel;
import com.sohu.sohucinema.model.ActiveCodeModel;
import com.sohu.sohucinema.model.ActiveCodePrivilegesModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.util.DialogTools;

/**
 * Implements LoginListener so that the token refresh started after a successful redemption reports
 * back to onSuccess and onFailure here.
 */
public class ActiveCodeActivity extends BaseActivity implements LoginController.LoginListener{
	private final String TAG = ActiveCodeActivity.class.getSimpleName();
	
	/**
	 * Fixed channel id sent with every redemption request.
	 */
	private final String CHANNEL_ID = "1004";
	
	private TextView tv_title;
	private Button btn_back;
	private Button btn_2dcode;
	private EditText et_active_code;
	private Button btn_active;
	
	/**
	 * Set only from the intent extra. Requests always read the EditText, so later typing does not
	 * update this field.
	 */
	private String mActiveCode;
	
	/**
	 * Built in the request's success callback and shown later in onSuccess, so the token refresh
	 * must finish after the string is built.
	 */
	private String mToastStr = "";
	
	private RequestManagerEx mRequestManagerEx;
	
	private Dialog mLoadingDialog;
	
	private LoginController mLoginController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_code);
        
        // Order matters: initView pre-fills the field from mActiveCode, and the auto-submit below
        // needs both the loading dialog from initView and mLoginController.
        parserIntent();
        
        initView();
        
        initListener();
        
        mRequestManagerEx = new RequestManagerEx();
        mLoginController = new LoginController(this);
        mLoginController.setLoginListener(this);
        
        // An intent-supplied code is sent without the 18-character check that the submit button
        // applies.
        if(StringUtils.isNotBlank(mActiveCode)) {
        	startActiveCodeHttpRequest();
        }
    }

	/**
	 * Reads the EXTRA_ACTIVE_CODE string; a missing intent, extras or key leaves mActiveCode null.
	 */
	public void parserIntent() {
		if(getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if(bundle != null) {
				if(bundle.containsKey("EXTRA_ACTIVE_CODE")) {
				    mActiveCode = bundle.getString("EXTRA_ACTIVE_CODE");
				}
			}
		}
	}
	

    @Override
    protected void initView() {
    	tv_title = (TextView) findViewById(R.id.title);
    	tv_title.setText(getResources().getString(R.string.commodities_active_code));
    	
        btn_back = (Button) findViewById(R.id.titleBackBtn);
    	btn_2dcode = (Button) findViewById(R.id.titleRightBtn);
    	btn_2dcode.setVisibility(View.VISIBLE);
    	btn_2dcode.setBackgroundResource(R.drawable.user_info_icon_scan);
        et_active_code = (EditText) findViewById(R.id.et_active_code);
        btn_active = (Button) findViewById(R.id.btn_active);
        
        // Filled before initListener attaches the TextWatcher, so this setText does not change
        // btn_active's enabled state.
        if(StringUtils.isNotBlank(mActiveCode)) {
        	et_active_code.setText(mActiveCode);
        }
        
        // Built once and reused for every request on this screen.
        mLoadingDialog = new DialogTools().buildLoadingDialog(this, getResources().getString(R.string.loading));
    }
    
    @Override
    protected void initListener() {
    	et_active_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			    
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			    // Any non-empty text enables the button; the exact length check is deferred to the
			    // click handler.
			    if(s.toString().length() > 0) {
			        btn_active.setEnabled(true);
			    } else {
			        btn_active.setEnabled(false);
			    }
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
		
		btn_2dcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    CaptureActivity.startAct(ActiveCodeActivity.this);
			}
		});
		
		btn_active.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    
			    // Example: typing "ABC" (length 3) shows the active_code_err toast and sends
			    // nothing; only exactly 18 non-blank characters go through.
			    if (StringUtils.isBlank(et_active_code.getText().toString())
			            || et_active_code.getText().toString().length() != 18) {
			        ToastUtils.ToastShort(ActiveCodeActivity.this, 
			                getResources().getString(R.string.active_code_err));
			        return ;
			    }
			    
			    // Statistic code 21107 marks a submit tap; 21108 and 21109 later mark server
			    // success and failure.
			    UserActionStatistUtil.sendCommoditiesLog(21107, null, TAG);
			    
			    startActiveCodeHttpRequest();
			}
		});
    }
    
    private void startActiveCodeHttpRequest() {
        mLoadingDialog.show();
        // With no session, the dialog is closed and the login screen opens instead of sending a
        // request.
        UserSessionModel model = UserManager.getInstance().getmUserSession();
        if(model != null) {
            String passport = model.getPassport();
            String authToken = model.getAuth_token();
            DaylilyRequest request = DataRequestUtils.getActiveCodeRequest(passport, 
                    authToken, 
                    et_active_code.getText().toString(),
                    CHANNEL_ID);
            // The parser turns the response into ActiveCodeDataModel, which onSuccess casts the
            // result back to.
            DefaultResultParser parser = new DefaultResultParser(ActiveCodeDataModel.class);
            
            mRequestManagerEx.startDataRequestAsync(request, new IDataResponseListener() {
                @Override
                public void onSuccess(Object object, boolean respCache) {
                    if(object != null) {
                        ActiveCodeDataModel model = (ActiveCodeDataModel)object;
                        // Status 200 means the code was accepted; any other status shows the
                        // server's statusText as a toast.
                        if(model.getStatus() == 200) {// success result
                            
                            UserActionStatistUtil.sendCommoditiesLog(21108, null, TAG);
                            
                            ActiveCodeModel dataModel = model.getData();
                            if(dataModel != null && dataModel.getPrivileges() != null
                                    && dataModel.getPrivileges().size() > 0) {
                                // Reset before concatenating so a second redemption does not add
                                // to the previous message. Example: a privilege named "VIP" with
                                // amount 30 and unit "天" adds "VIP 30天激活成功。".
                                mToastStr = "";
                                for(ActiveCodePrivilegesModel privilegesModel : dataModel.getPrivileges()) {
                                    mToastStr += privilegesModel.getName() + " " + privilegesModel.getAmount() 
                                            + privilegesModel.getUnit() + "激活成功。";
                                }
                                
                                // The loading dialog stays up; the LoginController callbacks
                                // onSuccess and onFailure close it.
                                mLoginController.doUpdateByToken(passport, authToken);
                            } else {
                                // Accepted but with no privileges: the dialog closes with no
                                // message, and the screen stays open.
                                mLoadingDialog.cancel();
                            }
                        } else {// failed
                            UserActionStatistUtil.sendCommoditiesLog(21109, null, TAG);
                            mLoadingDialog.cancel();
                            ToastUtils.ToastShort(ActiveCodeActivity.this, model.getStatusText());
                        }
                    }
                }
                
                @Override
                public void onFailure(ErrorType errorType) {
                    // Transport failure: the dialog closes and a generic network-error toast is
                    // shown.
                    mLoadingDialog.cancel();
                    ToastUtils.ToastShort(ActiveCodeActivity.this, 
                            getResources().getString(R.string.netError));
                }
                
                @Override
                public void onCancelled() {
                    
                }
            }, parser);
        } else {
            mLoadingDialog.cancel();
            LoginActivity.startAct(this);
        }
    }
    
    @Override
    public void onSuccess() {
        mLoadingDialog.cancel();
        
        new AlertDialog.Builder(this)
        .setTitle(getResources().getString(R.string.tips))
        .setMessage(mToastStr)
        .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // A result is delivered only to a caller that used startActivityForResult;
                // startAct and startActiveCodeActivity use plain startActivity.
                ActiveCodeActivity.this.setResult(1002);
                ActiveCodeActivity.this.finish();
            }
        })
        .setCancelable(false)
        .show();
    }

    @Override
    public void onFailure() {
        // Refresh failed after the redemption was accepted: the dialog closes and no message is
        // shown.
        mLoadingDialog.cancel();
    }

    @Override
    public void onCancel() { }

    /**
     * Opens the screen with no code extra, so nothing is sent automatically, and applies a fade
     * transition.
     */
    public static void startAct(Activity act) {
        Intent jumpIntent = new Intent(act, ActiveCodeActivity.class);
        act.startActivity(jumpIntent);
        act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
    }
    
    /**
     * startActiveCodeActivity:(激活码界面). <br/>
     *
     * @param act
     * @param activeCode
     */
    public static void startActiveCodeActivity(Context act, String activeCode) {
        Intent intent = IntentTools.getActiveCodeActivityIntent(act, activeCode);
        act.startActivity(intent);
    }
}
