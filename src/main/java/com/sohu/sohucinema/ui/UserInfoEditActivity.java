/*
 * Lets the user change their nickname. The text field is prefilled from the UserManager session.
 * The top bar's right button sends the new name to UserInfoEditController, together with the
 * session's token, passport, birthday and gender, and shows a loading dialog. Each controller
 * callback only hides that dialog. The screen closes only through the left button or through
 * onUpdateUser, which UserManager can reach between the listener registration in onCreate and its
 * removal in onDestroy.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.UserInfoEditController;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.ui.view.TopBar;
import com.sohu.sohucinema.util.DialogTools;

public class UserInfoEditActivity extends BaseActivity implements UserManager.OnUpdateUserListener{
	
	private TopBar topBar;
	private EditText nameEditText;
	
	private UserInfoEditController userInfoEditController;
	
	private Dialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_edit);
		initView();
		initListener();
		// Registered after the views and listeners exist, and removed again in onDestroy, so
		// update and logout events can close this screen.
		UserManager.getInstance().addOnUpdateUserListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserManager.getInstance().removeOnUpdateUserListener(this);
	}
	
	@Override
	protected void initView() {
		topBar = (TopBar)findViewById(R.id.topBar);
		topBar.setTitleStr(getString(R.string.title_edit_nickname));
		topBar.setRightStr(getString(R.string.save));
		
		nameEditText = (EditText)findViewById(R.id.userName);
		// A null nickname leaves the field empty rather than passing null to setText.
		if (UserManager.getInstance().getmUserSession().getNickname()!=null) {
			nameEditText.setText(UserManager.getInstance().getmUserSession().getNickname());
		}
		
		// Must be created before initListener runs, because initListener attaches its callback
		// listener to this controller.
		userInfoEditController = new UserInfoEditController();
		
		mDialog = new DialogTools().buildLoadingDialog(getContext(),"");
	}

	@Override
	protected void initListener() {
		topBar.setMylistener(new TopBar.TopBarOnClickListener() {
			@Override
			public void onTopBarRightBtnClick() {
				String userNameStr=nameEditText.getText().toString();
				// A save is sent only for a non-empty name that differs from the current nickname,
				// ignoring case. For example, "Tom" against "tom" counts as unchanged, so nothing
				// is sent and no dialog appears.
				if (StringUtils.isNotEmpty(userNameStr)) {
					if (!userNameStr.equalsIgnoreCase(UserManager.getInstance().getmUserSession().getNickname())) {
						if(null != mDialog && !mDialog.isShowing()){
				        	mDialog.show();
				        }
						userInfoEditController.startUpdateUserInfoRequest(UserManager.getInstance().getmUserSession().getAuth_token(),
								UserManager.getInstance().getmUserSession().getPassport(),
								userNameStr,
								UserManager.getInstance().getmUserSession().getBirthday(),
								UserManager.getInstance().getmUserSession().getGender());
					}
				}				
			}
			
			@Override
			public void onTopBarLeftBtnClick() {
				finish();
			}
		});
		
		// None of these callbacks finishes the activity; they only end the loading state.
		userInfoEditController.setMyListener(new UserInfoEditController.OnUserInfoEditListener() {
			@Override
			public void onSuccess() {
				mDialog.dismiss();
			}
			@Override
			public void onFail() {
				mDialog.dismiss();
			}
			@Override
			public void onCancel() {
				mDialog.dismiss();
			}
		});
	}
	
	public static void startAct(Activity act){
		Intent jumpIntent=new  Intent(act, UserInfoEditActivity.class);
		act.startActivity(jumpIntent);
		act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
	}

	@Override
	public void onUpdateUser(UserSessionModel userSession, UserManager.UpdateType type) {
		// A user update and a logout both close the screen; any other update type is ignored.
		if (type==UserManager.UpdateType.USER_UPDATE_TYPE) {
			finish();
		}else if (type==UserManager.UpdateType.LOGOUT_TYPE) {
			finish();
		}
		
	}
	
}
