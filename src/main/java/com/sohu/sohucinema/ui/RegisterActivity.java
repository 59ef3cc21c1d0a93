/*
 * Collects a phone number and asks VerificationCodeController to send a code. When the code is
 * sent, it opens RegisterCommitActivity for a result with that number. A loading dialog is shown
 * while the request runs, and each controller callback dismisses it. Between onCreate and
 * onDestroy the screen listens to UserManager and finishes on login.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.VerificationCodeController;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.system.AppConstants;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.view.TopBar;
import com.sohu.sohucinema.util.DialogTools;

/**
 * First registration step: enter a phone number, request a code, then continue in
 * RegisterCommitActivity. This screen closes on any login, or when that step returns ACT_RESULT_CODE.
 */
public class RegisterActivity extends BaseActivity 
						   implements View.OnClickListener,
						   UserManager.OnUpdateUserListener{
	
	public static final String TAG = RegisterActivity.class.getSimpleName();
	private EditText phoneNumView;
	private VerificationCodeController vCodeController;
	private TextView agreementTv;
	private Button registerCommitBtn;
	private Dialog mDialog;
	private TopBar topBar;
	/**
	 * Set on each submit click and read later in the code-sent callback, so the next screen
	 * receives the number that was actually requested.
	 */
	private String mobileStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_register);
		
		initView();
		initListener();
		UserManager.getInstance().addOnUpdateUserListener(this);
	}

	@Override
	protected void initView() {
		agreementTv = (TextView)findViewById(R.id.agreementTv);
		String agreementStr = getResources().getString(R.string.text_register_tip03);
		SpannableString msbs = new SpannableString(agreementStr);
		// The underline covers fixed characters 8 to 14 (end exclusive) of text_register_tip03. If
		// that text is shorter than 14 characters, setSpan throws IndexOutOfBoundsException, so
		// edits to the string need matching offsets.
		msbs.setSpan(new UnderlineSpan(), 8, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreementTv.setText(msbs);
		
		phoneNumView = (EditText)findViewById(R.id.registerPhoneNum);
		registerCommitBtn = (Button)findViewById(R.id.registerCommitBtn);
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleStr(getString(R.string.title_register));
		// One dialog is reused for every code request.
		mDialog =  new DialogTools().buildLoadingDialog(getContext(), "");
	}

	@Override
	protected void initListener() {
		registerCommitBtn.setOnClickListener(this);
		agreementTv.setOnClickListener(this);
		phoneNumView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled once any character is typed; the length rule is applied
				// only in onClick.
				registerCommitBtn.setEnabled(s.toString().length() > 0 );
			}
		});
		
		// The controller is given the application context rather than this activity.
		vCodeController = new VerificationCodeController(SohuApplication.getInstance().getApplicationContext());
		vCodeController.setIvCodeController(new VerificationCodeController.IVerCodeController() {
			
			@Override
			public void onSuccess() {
				mDialog.dismiss();
				ToastUtils.ToastLong(SohuApplication.getInstance().getApplicationContext(), "验证码已发送");
				// Starts the commit step for a result, so RegisterActivity.onActivityResult can
				// react to its outcome.
				RegisterCommitActivity.startActForResult(RegisterActivity.this, mobileStr);
				UserActionStatistUtil.sendUserManagerLog(13010, null, TAG);
			}
			
			@Override
			public void onFailed() {
				mDialog.dismiss();
			}
			
			@Override
			public void onCancel() {
				mDialog.dismiss();
			}
		});
		
		topBar.setMylistener(new TopBar.TopBarOnClickListener() {

			@Override
			public void onTopBarRightBtnClick() {
			}
			
			@Override
			public void onTopBarLeftBtnClick() {
				RegisterActivity.this.finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerCommitBtn:
			mobileStr = phoneNumView.getText().toString();
			// Only non-empty input of at least 11 characters is sent. The characters are not
			// checked, and longer input also passes. Example: ten characters show the error toast,
			// while any eleven-character text requests a code.
			if (!StringUtils.isEmpty(mobileStr)
					&& mobileStr.length() >= 11) {
				mDialog.show();
				vCodeController.getVerCode(mobileStr, 1);
			}else{
				ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), "请填写正确的手机号码");
			}
			break;

		case R.id.agreementTv:
			WebViewActivity.startAct(this, getString(R.string.title_url_user_registration_protocol), DataRequestUtils.getUrlUserRegistrationProtocol());
			break;
			
		default:
			break;
		}
	}
	
	public static void startActivity(Activity act){
		// Plain start with fade transitions; no result comes back to the caller.
		Intent jumpIntent = new Intent(act, RegisterActivity.class);
		act.startActivity(jumpIntent);
		act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
	}
	
	public static void startActForResult(Activity act){
		Intent jumpIntent = new Intent(act, RegisterActivity.class);
		// ACT_REQUEST_CODE is what onActivityResult checks.
		act.startActivityForResult(jumpIntent, AppConstants.ACT_REQUEST_CODE);
		act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled before the reference is dropped, so late callbacks do not
		// reach this closed screen's dialog.
		if (vCodeController != null) {
			vCodeController.cancelAllRequest();
			vCodeController = null;
		}
		
		// Removes the listener added in onCreate; otherwise UserManager would keep calling a
		// destroyed activity.
		UserManager.getInstance().removeOnUpdateUserListener(this);
	}

    @Override
    public void onUpdateUser(UserSessionModel userSession, UserManager.UpdateType type) {
        // Finishes on any login reported by UserManager, not only one made through this flow.
        if(type == UserManager.UpdateType.LOGIN_TYPE){
             finish();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// ACT_RESULT_CODE from the commit step is forwarded to this screen's caller, so the whole
    	// registration chain closes.
    	if (requestCode == AppConstants.ACT_REQUEST_CODE && resultCode == AppConstants.ACT_RESULT_CODE) {
    		setResult(AppConstants.ACT_RESULT_CODE);
    		finish();
		}
    }
}
