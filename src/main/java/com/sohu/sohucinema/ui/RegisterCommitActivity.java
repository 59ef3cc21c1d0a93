/*
 * Second registration step. It shows the number from the "phoneNum" extra, counts down before
 * allowing a new code, and submits number, password and code through LoginController. The
 * countdown is a Runnable that sends one message to InnerHandler each second and reposts itself;
 * the handler decrements timeRemainder and removes the Runnable at zero. A successful resend
 * resets the counter and posts the Runnable again. When UserManager reports a login, the screen
 * finishes and sends "action_login". onDestroy clears queued handler work and cancels both
 * controllers' requests.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.control.VerificationCodeController;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.system.AppConstants;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.view.TopBar;
import com.sohu.sohucinema.util.DialogTools;

import java.lang.ref.WeakReference;

public class RegisterCommitActivity extends BaseActivity implements
		View.OnClickListener,
		UserManager.OnUpdateUserListener{

	private LoginController loginController;
	private Button commitBtn;
	private EditText verificationCodeView;
	private EditText passWordView;
	private TextView timerCountView;
	private TextView phoneNumTip;
	private TextView resendView;
	private VerificationCodeController vCodeController;
	private Dialog mDialog;
	private TopBar topBar;
	/**
	 * Created during field initialization, which happens on the thread that creates the activity,
	 * so its messages are handled on the main looper.
	 */
	private InnerHandler handler= new InnerHandler(this);
	/**
	 * Each run queues one tick message and then schedules itself 1000 ms later. The message is
	 * handled after run returns, so at zero removeCallbacks finds the repost and removes it.
	 */
	private Runnable updateRunable = new Runnable() {
		
		@Override
		public void run() {
			handler.sendEmptyMessage(what_update);
			handler.postDelayed(this, 1000);
		}
	};;
	
	private String phoneNum = "";
	private final int REMINDER_SUM = 60;
	/**
	 * Starts at 60. initView posts the Runnable at once, so the first tick shows 59. Ticks reach 0
	 * about 59 seconds later, and then resend is enabled.
	 */
	private int timeRemainder = REMINDER_SUM;
	/**
	 * Message code compared in handleMessage through the activity reference.
	 */
	private int what_update = 1001;
	
	/**
	 * Static, with a weak reference to the activity, so queued ticks do not keep a finished
	 * activity alive; ticks that arrive after it is collected are ignored.
	 */
	private static class InnerHandler extends Handler {
		private WeakReference<RegisterCommitActivity> actReference;

		public InnerHandler(RegisterCommitActivity act) {
			super();
			this.actReference = new WeakReference<RegisterCommitActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RegisterCommitActivity act = actReference.get();
			if (act != null) {
				if (msg.what == act.what_update) {
					act.timeRemainder--;
					act.timerCountView.setText(act.timeRemainder+"秒");
					if (act.timeRemainder == 0) {
						removeCallbacks(act.updateRunable);
						act.timerCountView.setVisibility(View.INVISIBLE);
						act.resendView.setEnabled(true);
					}
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_commit);
		parseIntent();
		initView();
		initListener();
		UserManager.getInstance().addOnUpdateUserListener(this);
	}
	
	private void parseIntent(){
		if (getIntent() != null) {
			// getStringExtra returns null when the extra is missing. The tip text then shows
			// "null", and that null is what gets sent.
			phoneNum = getIntent().getStringExtra("phoneNum");
		}
	}

	@Override
	protected void initView() {
		timerCountView = (TextView)findViewById(R.id.timerCountView);
		timerCountView.setText(timeRemainder+"秒");
		timerCountView.setVisibility(View.VISIBLE);
		// The countdown starts as soon as the screen is built, since the previous screen has just
		// requested a code.
		handler.post(updateRunable);
		resendView = (TextView)findViewById(R.id.resendView);
		resendView.setEnabled(false);
		
		verificationCodeView = (EditText)findViewById(R.id.verificationCodeView);
		verificationCodeView.addTextChangedListener(new TextWatcher() {
			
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
				// The product of the two lengths is positive only when both fields hold text.
				// passWordView and commitBtn are assigned further down, and this watcher runs only
				// on user edits made after initView.
				commitBtn.setEnabled(s.toString().length() * passWordView.getText().toString().length() > 0); 
			}
		});
		
		passWordView = (EditText)findViewById(R.id.passwordView);
		passWordView.addTextChangedListener(new TextWatcher() {
			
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
				commitBtn.setEnabled(s.toString().length() * verificationCodeView.getText().toString().length() > 0); 
			}
		});
		
		commitBtn = (Button)findViewById(R.id.commitBtn);
		
		phoneNumTip = (TextView)findViewById(R.id.registerPhoneTip);
		String tipStr = getResources().getString(R.string.text_register_commit_tip01);
		SpannableString msbs = new SpannableString(tipStr + phoneNum);
		// Colors fixed character ranges 3 to 6 and 10 to 21 of the tip plus the phone number. If
		// that combined text is shorter than 21 characters, setSpan throws
		// IndexOutOfBoundsException.
		msbs.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_c3a060)), 3, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		msbs.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_c3a060)), 10, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		phoneNumTip.setText(msbs);
		
		mDialog =  new DialogTools().buildLoadingDialog(getContext(), "");
		
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTitleStr(getString(R.string.title_login));
	}

	@Override
	protected void initListener() {
		resendView.setOnClickListener(this);
		commitBtn.setOnClickListener(this);
		loginController = new LoginController(this);
		loginController.setLoginListener(new LoginController.LoginListener() {
			
			@Override
			public void onSuccess() {
				// Success only dismisses the dialog; the screen closes when UserManager reports
				// the login in onUpdateUser.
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
		
		vCodeController = new VerificationCodeController(SohuApplication.getInstance().getApplicationContext());
		vCodeController.setIvCodeController(new VerificationCodeController.IVerCodeController() {
			
			@Override
			public void onSuccess() {
				mDialog.dismiss();
				ToastUtils.ToastLong(SohuApplication.getInstance().getApplicationContext(), "验证码已发送");
				// Resend is disabled again and the counter is reset to 60 before the Runnable
				// restarts. Resend is only clickable at zero, so one Runnable runs at a time.
				resendView.setEnabled(false);
				timeRemainder = REMINDER_SUM;
				timerCountView.setText(timeRemainder+"秒");
				timerCountView.setVisibility(View.VISIBLE);
				handler.post(updateRunable);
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
				RegisterCommitActivity.this.finish();
			}
		});
	}
	
	@Override
	public void onUpdateUser(UserSessionModel userSession, UserManager.UpdateType type) {
		if(type == UserManager.UpdateType.LOGIN_TYPE){
             // Finishes this screen, then sends "action_login" through Context.sendBroadcast, not
             // the local broadcast manager.
             finish();
             sendBroadcast(new Intent("action_login"));
        }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resendView:
			mDialog.show();
			// A resend uses the same number received in the intent; the second argument matches
			// the one RegisterActivity passes.
			vCodeController.getVerCode(phoneNum, 1);
			break;

		case R.id.commitBtn:
			mDialog.show();
			// Trimmed text is not used: password and code are sent exactly as typed, and every
			// LoginListener callback dismisses the dialog.
			loginController.doRegisteWithPhoneNum(phoneNum, passWordView.getText().toString(), verificationCodeView.getText().toString());
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Starts without a result, so no result reaches RegisterActivity.onActivityResult.
	 */
	public static void startActivity(Activity act, String phoneNum){
		Intent jumpIntent = new Intent(act, RegisterCommitActivity.class);
		jumpIntent.putExtra("phoneNum", phoneNum);
		act.startActivity(jumpIntent);
		act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
	}
	
	public static void startActForResult(Activity act, String phoneNum){
		Intent jumpIntent = new Intent(act, RegisterCommitActivity.class);
		jumpIntent.putExtra("phoneNum", phoneNum);
		// ACT_REQUEST_CODE matches the check in RegisterActivity.onActivityResult.
		act.startActivityForResult(jumpIntent, AppConstants.ACT_REQUEST_CODE);
		act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			// Passing null removes every queued tick message and the reposting Runnable, so no
			// tick runs after the handler is set to null.
			handler.removeCallbacksAndMessages(null);
			handler=null;
		}
		if (vCodeController != null) {
			vCodeController.cancelAllRequest();
			vCodeController = null;
		}
		
		if (loginController != null) {
			loginController.cancelAllRequest();
			loginController=null;
		}
		
		UserManager.getInstance().removeOnUpdateUserListener(this);
	}

}
