/*
 * Lets a logged-in user view and edit their profile (avatar, nickname, birthday, gender) and log
 * out, with every value read from the session held by the UserManager singleton. Gender and
 * birthday edits go through UserInfoEditController with the rest of the session fields resent
 * unchanged. The avatar runs gallery or camera, then a crop screen, then a private JPEG file, then
 * a multipart POST. Logout goes through LoginController. The activity registers itself as a
 * UserManager listener: a USER_UPDATE_TYPE update re-renders the items, and a LOGOUT_TYPE update
 * clears local play history and closes the screen.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.ImageUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StorageUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.control.UserInfoEditController;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.AvatarDataModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.provider.VideoSystemProviderHelper;
import com.sohu.sohucinema.service.RegisterPushService;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.dialog.CustDatePickerDialog;
import com.sohu.sohucinema.ui.dialog.PersonalInfoEditDialog;
import com.sohu.sohucinema.ui.view.TopBar;
import com.sohu.sohucinema.ui.view.UserInfoItemView;
import com.sohu.sohucinema.util.DialogTools;
import com.sohu.sohucinema.util.UserSessionUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * @description 用户的个人信息界面
 *              1、Item形式展示
 *              2、跳转到更改昵称的二级页面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, UserManager.OnUpdateUserListener {

    public static final String TAG = UserInfoActivity.class.getSimpleName();

    /**
     * One name is used for two files: the camera and crop output on external storage, and the
     * cropped avatar saved in this app's private files directory.
     */
    private static final String IMAGE_FILE_NAME = "ava_header.jpg";
    /**
     * Size limit in bytes for the saved avatar, 1024 * 1024; a file of exactly this length already
     * counts as too large.
     */
    private static final int PHOTO_MAX = 1048576;

    /**
     * 请求码
     */
    private static final int REQUEST_GALLERY = 30;// 请求图库
    /**
     * The three request codes let onActivityResult tell the gallery, camera and crop results
     * apart, so each value must stay distinct.
     */
    private static final int REQUEST_CAMERA = 31; // 请求照相
    private static final int REQUEST_RESIZE = 32; // 照相或图片裁剪后返回
    private static final String IMAGE_UNSPECIFIED = "image/*";

    private TopBar topBar;
    private UserInfoItemView userHeadItem;// 头像
    private UserInfoItemView nickNameItem;// 昵称
    private UserInfoItemView birthdayItem;// 生日
    private UserInfoItemView genderItem;// 性别
    private UserInfoItemView accountItem;// 帐号
    private UserInfoItemView mobileItem;// 手机
    private Button logoutBtn;// 注销登录

    /**
     * Birthday parts used to seed the date picker; mMonth is 1-based here, as parsed from the
     * stored "yyyy-MM-dd" string.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Set after a successful avatar upload, so the next initUserInfo shows the locally saved file
     * instead of requesting the remote image; initUserInfo clears it after one use.
     */
    private boolean isHeadImgChanged;
    
    private UserInfoEditController userInfoEditController;
    private RequestManagerEx requestManagerEx = new RequestManagerEx();
    private LoginController loginCroller;
    private Dialog mDialog;
    private VideoSystemProviderHelper helper;

    /**
     * Rebuilt on every initUserInfo call, so after a profile update it opens on the newly stored
     * birthday.
     */
    private CustDatePickerDialog datePicerDialog;
    
    /**
     * 性别选择dialog
     */
    private final PersonalInfoEditDialog.IUpdateModeChooseListener sexyChooseListener = new PersonalInfoEditDialog.IUpdateModeChooseListener() {

        @Override
        public void onUpdateModeChoose(PersonalInfoEditDialog.UpdateMode mode) {
            mDialog.show();
            // The first choice (shown as male) maps to 1 and the second (female) to 2. The other
            // arguments resend the current session values so that only gender changes.
            int gender = (mode == PersonalInfoEditDialog.UpdateMode.One) ? 1 : 2;
            userInfoEditController.startUpdateUserInfoRequest(UserManager.getInstance().getmUserSession().getAuth_token(), 
                    UserManager.getInstance().getmUserSession().getPassport(), 
                    UserManager.getInstance().getmUserSession().getNickname(), 
                    UserManager.getInstance().getmUserSession().getBirthday(), 
                    gender);
        }
    };

    /**
     * 头像选择dialog
     */
    private final PersonalInfoEditDialog.IUpdateModeChooseListener headImgChooseListener = new PersonalInfoEditDialog.IUpdateModeChooseListener() {

        @Override
        public void onUpdateModeChoose(PersonalInfoEditDialog.UpdateMode mode) {
            // Both branches need external storage: the gallery pick reads from the external media
            // store, and the camera writes its photo to the external storage root.
            if (mode == PersonalInfoEditDialog.UpdateMode.One) { // 从相册选择
                if (StorageUtils.isSDCardExists()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, UserInfoActivity.IMAGE_UNSPECIFIED);
                        startActivityForResult(intent, UserInfoActivity.REQUEST_GALLERY);
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                } else {
                    ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(),
                            R.string.sdcard_unavailable);
                }
            } else if (mode == PersonalInfoEditDialog.UpdateMode.Two) { // 照相选择
                if (StorageUtils.isSDCardExists()) {
                    try {
                        Intent myIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera saves the full-size photo to this external file, which
                        // onActivityResult then hands to the crop screen.
                        myIntent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                        startActivityForResult(myIntent, REQUEST_CAMERA);
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                } else {
                    ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(),
                            R.string.sdcard_unavailable);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initListener, because initListener attaches listeners to the
        // views and controllers that initView creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
        // 添加监听
        initListener();
        helper = new VideoSystemProviderHelper();
        // Registers for session changes on the singleton; onDestroy removes it so that a finished
        // activity gets no more callbacks.
        UserManager.getInstance().addOnUpdateUserListener(this);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeOnUpdateUserListener(this);
    }

    @Override
    protected void initView() {
        // 标题栏
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleStr(getString(R.string.title_user_info));

        // 头像
        userHeadItem = (UserInfoItemView) findViewById(R.id.userHeadItem);

        // 昵称
        nickNameItem = (UserInfoItemView) findViewById(R.id.nickNameItem);

        // 生日
        birthdayItem = (UserInfoItemView) findViewById(R.id.birthdayItem);

        // 性别
        genderItem = (UserInfoItemView) findViewById(R.id.genderItem);

        // 帐号
        accountItem = (UserInfoItemView) findViewById(R.id.accountItem);

        // 手机
        mobileItem = (UserInfoItemView) findViewById(R.id.mobileItem);

        // 初始化用户信息
        initUserInfo();

        // 注销登录
        logoutBtn = (Button) findViewById(R.id.logoutBtn);

        // The loading dialog is shared by logout, profile edits and avatar upload; each flow shows
        // it and its callbacks dismiss it.
        loginCroller = new LoginController(getContext());
        mDialog = (new DialogTools()).buildLoadingDialog(getContext(), "");

        // Created after initUserInfo has run, which works because the date listener built there
        // reads this field only when a date is chosen.
        userInfoEditController = new UserInfoEditController();
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        // 头像
        if (isHeadImgChanged) {
            // Cleared before decoding so that later refreshes fall back to the remote avatar.
            isHeadImgChanged = false;
            // Reads the cropped JPEG written by saveHeadImg; getAvatarFile resolves to the same
            // path that openFileOutput wrote.
            Bitmap head = BitmapFactory.decodeFile(getAvatarFile().getAbsolutePath());
            userHeadItem.initData(getString(R.string.user_info_head), "", ImageUtils.getRoundCornerBitmap(head), null);
        } else {
            userHeadItem.initData(getString(R.string.user_info_head), "", getHeadImg(), null);
        }

        // 昵称
        nickNameItem.initData(getString(R.string.user_info_nickname), UserManager.getInstance().getmUserSession().getNickname(), null, BitmapFactory
                .decodeResource(getResources(), R.drawable.arrow_right));

        // 生日
        birthdayItem.initData(getString(R.string.user_info_birthday), UserManager.getInstance().getmUserSession().getBirthday(), null, BitmapFactory
                .decodeResource(getResources(), R.drawable.arrow_right));

        // 性别
        genderItem.initData(getString(R.string.user_info_gender), UserManager.getInstance().getmUserSession().getGenderStr(), null, BitmapFactory
                .decodeResource(getResources(), R.drawable.arrow_right));

        // 帐号
        accountItem.initData(getString(R.string.user_info_account), UserManager.getInstance().getmUserSession().getPassport(), null, null);
        // 帐号无点击事件
        accountItem.setViewEnabled(false);

        // 手机
        String moblie = getString(R.string.mobile_unbind);
        // An empty or missing phone number shows the "unbound" string instead.
        if (StringUtils.isNotEmpty(UserManager.getInstance().getmUserSession().getMoblie())) {
            moblie = UserManager.getInstance().getmUserSession().getMoblie();
        }
        mobileItem.initData(getString(R.string.user_info_mobile), moblie, null, BitmapFactory.decodeResource(getResources(),
                R.drawable.arrow_right));

        // Parses "yyyy-MM-dd": "1995-07-03" gives 1995, 7, 3. A non-numeric part resets all three
        // to 1990-01-01. A string with other than three parts leaves the fields unchanged.
        if (StringUtils.isNotEmpty(UserManager.getInstance().getmUserSession().getBirthday())) {
        	String[] calendar = UserManager.getInstance().getmUserSession().getBirthday().split("-");
        	if (calendar.length == 3) {
        		// 初始化月、日、年
                try {
                    mYear = Integer.parseInt(calendar[0]);
                    mMonth = Integer.parseInt(calendar[1]);
                    mDay = Integer.parseInt(calendar[2]);
                } catch (Exception e) {
                    mYear = 1990;
                    mMonth = 1;
                    mDay = 1;
                }
        	}
        } else {
        	// 初始化月、日、年
        	mYear = 1990;
        	mMonth = 1;
        	mDay = 1;
        }
        
        // Choosing a date sends an update with only the birthday replaced; the loading dialog is
        // dismissed by the edit controller's listener set in initListener.
        datePicerDialog = new CustDatePickerDialog(getContext(), mYear, mMonth, mDay, new CustDatePickerDialog.IDatePickerDialogClickListener() {
            public void onDateChanged(int year, int monthOfYear, int dayOfMonth) {
               // Year, month and day are joined with zero-padded month and day, e.g. 2001, 3, 9
               // gives "2001-03-09".
               String birthDay = String.format(Locale.ENGLISH,"%d-%02d-%02d", year, monthOfYear, dayOfMonth);
               mDialog.show();
               userInfoEditController.startUpdateUserInfoRequest(UserManager.getInstance().getmUserSession().getAuth_token(), 
                       UserManager.getInstance().getmUserSession().getPassport(), 
                       UserManager.getInstance().getmUserSession().getNickname(), 
                       birthDay, 
                       UserManager.getInstance().getmUserSession().getGender());

            }
        });   
        // The month is passed minus one here, so 1995-07-03 is set as (1995, 6, 3).
        datePicerDialog.updateDate(mYear, mMonth - 1, mDay);
    }

    @Override
    protected void initListener() {
        topBar.setMylistener(new TopBar.TopBarOnClickListener() {

            @Override
            public void onTopBarRightBtnClick() {
            }

            @Override
            public void onTopBarLeftBtnClick() {
                UserInfoActivity.this.finish();
            }
        });
        
        // Success, failure and cancel all just close the loading dialog; the refreshed values
        // reach the screen through onUpdateUser.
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

        logoutBtn.setOnClickListener(this);

        // Logout only closes the dialog here; closing the screen happens in onUpdateUser when the
        // LOGOUT_TYPE update arrives.
        loginCroller.setLoginListener(new LoginController.LoginListener() {
            @Override
            public void onSuccess() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFailure() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

            }
        });

        userHeadItem.setOnItemClickListener(new UserInfoItemView.OnItemClickListener() {

            @Override
            public void onItemClick() {
                PersonalInfoEditDialog.show(getContext(), headImgChooseListener,
                        R.string.choose_from_gallery, R.string.choose_from_photograph);
            }
        });

        nickNameItem.setOnItemClickListener(new UserInfoItemView.OnItemClickListener() {

            @Override
            public void onItemClick() {
                UserInfoEditActivity.startAct(UserInfoActivity.this);
            }
        });

        birthdayItem.setOnItemClickListener(new UserInfoItemView.OnItemClickListener() {

            @Override
            public void onItemClick() {
                // The isShowing check stops a second tap from showing the dialog again while it is
                // already open.
                if (datePicerDialog != null && !datePicerDialog.isShowing()) {
                    datePicerDialog.show();
                }
            }
        });
        
        genderItem.setOnItemClickListener(new UserInfoItemView.OnItemClickListener() {
            
            @Override
            public void onItemClick() {
                PersonalInfoEditDialog.show(getContext(), sexyChooseListener,
                        R.string.male, R.string.female);
                
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 退出登录
            case R.id.logoutBtn: {
                // Logout runs only with a non-null session that UserSessionUtil also reports as
                // logged in; otherwise the tap does nothing.
                if (UserManager.getInstance().getmUserSession() != null && UserSessionUtil.isLogin(getContext())) {
                    // Records the logout action under this class's simple name as the page tag.
                    UserActionStatistUtil.sendUserManagerLog(13007, null, TAG);
                    mDialog.show();
                    loginCroller.doLogout(UserManager.getInstance().getmUserSession().getPassport(),
                            UserManager.getInstance().getmUserSession().getAuth_token());
                }
                break;
            }
            default:
                break;
        }   
    }

    @Override
    public void onUpdateUser(UserSessionModel userSession, UserManager.UpdateType type) {
        // Play history is deleted before finishing, and the push service is then restarted with
        // false.
        if (type == UserManager.UpdateType.LOGOUT_TYPE) { //登出，直接关闭界面
        	helper.deleteAllPlayHistory(this); //删除播放历史
        	finish(); 
        	RegisterPushService.startRegisterPushService(this, false); // 启动推送服务
        }else if(type == UserManager.UpdateType.USER_UPDATE_TYPE){ //用户信息更新，仅更新用户信息
        	// Re-reads every field from the session. After an avatar upload this also shows the
        	// new local image, because isHeadImgChanged is true.
        	initUserInfo();
        } 
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and in that case super.onActivityResult is not
        // called either.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY:
                    // A gallery result without an intent returns at once and skips the super call
                    // below.
                    if (data != null) {
                        resizeImage(data.getData());
                    } else {
                        return;
                    }
                    break;
                case REQUEST_CAMERA:
                    // The camera result is not read from the intent; the photo is taken from the
                    // external file passed as "output" when the camera was launched.
                    resizeImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                    break;
                
                case REQUEST_RESIZE:
                    onResizeBack(data);
                    break;
                default:
                    break;
            }
            // Runs for every RESULT_OK result except a gallery pick with null data.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    /**
     * 图片裁剪后处理业务逻辑
     */
    private void onResizeBack (Intent data) {
        // The chain is: save the crop bitmap to the private file, check it exists and is under
        // PHOTO_MAX, then upload. Every failed step ends in a toast instead of a request.
        boolean isSuccess = saveHeadImg(data);
        File avatarFile = null;
        if (isSuccess) {
            avatarFile = getAvatarFile();

            if (avatarFile != null && avatarFile.exists()) {
                // e.g. a 1,048,576-byte file is rejected, while 1,048,575 bytes is uploaded.
                boolean isTooLarge = onPhotoSizeIsTop(avatarFile);
                if (!isTooLarge) {

                    HttpUtils httpUtils = new HttpUtils();
                    if (mDialog != null && !mDialog.isShowing()) {
                        mDialog.show();
                    }

                    // The request URL and parameters (passport, auth token and the avatar file)
                    // come from DataRequestUtils. The result arrives on a RequestCallBack that
                    // closes the loading dialog first.
                    httpUtils.send(HttpRequest.HttpMethod.POST, DataRequestUtils.getHeadImgUploadUrl(), DataRequestUtils.getHeadImgUploadParams(
                            UserManager.getInstance().getmUserSession().getPassport(), UserManager.getInstance()
                                    .getmUserSession().getAuth_token(), avatarFile), new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException exception, String responsStr) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            String logMessage = exception.getMessage();
                            logMessage = logMessage + responsStr;

                            ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(),
                                    R.string.netError);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> reponInfo) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            String responsStr = reponInfo.result;
                            Gson gson = new Gson();
                            AvatarDataModel model = gson.fromJson(responsStr, AvatarDataModel.class);

                            // 200 means the upload succeeded. The returned avatar URL is written
                            // into a clone of the session, and the clone is then pushed to
                            // UserManager as a user update.
                            if (model.getStatus() == 200) {
                                try {
                                    // Set before the session update so that the refresh triggered
                                    // by it uses the local file.
                                    isHeadImgChanged = true;
                                    // A clone is changed instead of the live session object, and
                                    // the copy is handed to updateSohuUser.
                                    UserSessionModel usm = UserManager.getInstance().getmUserSession().clone();
                                    usm.setSmallimg(model.getData().getAvatarurl());

                                    UserManager.getInstance().updateSohuUser(usm, UserManager.UpdateType.USER_UPDATE_TYPE);
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // token出问题，登出
                                if (model.getStatus() == 40006) {
                                    // 清空当前帐号信息
                                    UserManager.getInstance().updateSohuUser(null, UserManager.UpdateType.LOGOUT_TYPE);
                                }
                                // Any status other than 200, including 40006 after it has logged
                                // the user out, shows the server's status text.
                                ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(),
                                        model.getStatusText());

                            }
                        }
                    });
                } else {
                    ToastUtils.ToastShort(SohuApplication.getInstance(), R.string.photo_too_large);
                }
            } else {
                ToastUtils.ToastShort(SohuApplication.getInstance(), R.string.choose_head_again);
            }
        } else {
            ToastUtils.ToastShort(SohuApplication.getInstance(), R.string.choose_head_again);
        }
    }

    /**
     * @param uri 照相或者图片生成的Uri
     * @description 裁剪照相或者图片的图片
     */
    private void resizeImage(Uri uri) {
        try {
            // Asks a crop activity for a square 90x90 result, with scaling on and face detection
            // off.
            Intent intent = new Intent("com.android.camera.action.CROP");

            intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
            intent.putExtra("crop", "true");

            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputX", 90);
            intent.putExtra("outputY", 90);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);
            // The crop output URI is the camera's temporary file, never the picked source. The
            // result is still read from the "data" extra, because return-data is true.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
            // Asks for JPEG output, which matches the format saveHeadImg later writes.
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, REQUEST_RESIZE);
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

    /**
     * @description 获取头像对应File（返回的File可能不存在）
     */
    private File getAvatarFile() {
        // Builds the path by hand inside getFilesDir, the same directory openFileOutput writes to,
        // so saveHeadImg and this method refer to one file.
        File filesDir = this.getApplicationContext().getFilesDir();
        String avatarPathStr = filesDir.getAbsolutePath();
        avatarPathStr = avatarPathStr + '/' + IMAGE_FILE_NAME;
        File avatarFile = new File(avatarPathStr);
        return avatarFile;
    }
    
    public boolean saveHeadImg(Intent data) {
        // Returns false if there is no result intent, no extras, no "data" bitmap, the stream
        // cannot be opened, or compression throws.
        if (data == null || data.getExtras() == null) {
            return false;
        }
        // The cropped bitmap comes back in the "data" extra because resizeImage sets return-data
        // to true.
        Bitmap bitmap = data.getExtras().getParcelable("data");

        if (bitmap != null) {
            FileOutputStream fos = null;
            boolean isSuccess = false;
            try {
                // MODE_PRIVATE overwrites any earlier avatar file with the same name.
                fos = openFileOutput(IMAGE_FILE_NAME, MODE_PRIVATE);
                if (null == fos) {
                    return isSuccess;
                }
                // Quality 100 keeps the JPEG as large as possible, and onPhotoSizeIsTop then
                // measures that file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                isSuccess = true;
            } catch (FileNotFoundException e) {
                LogUtils.e(e);
            } catch (Exception e) {
                LogUtils.e(e);
            } finally {
                // The stream is closed whether or not compression succeeded; a failed close is
                // only logged.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
            return isSuccess;
        }
        return false;
    }

    /**
     * @param avatarFile 图片头像
     * @description 检查图片是否过大
     */
    private boolean onPhotoSizeIsTop(File avatarFile) {
        long fileSizeOfLong = avatarFile.length();

        return fileSizeOfLong >= PHOTO_MAX ? true : false;
    }
    
    /**
     * @description 获取头像Bitmap
     */
    public Bitmap getHeadImg() {
        String smallImg = "";
        Bitmap requestedBitmap = null;
        Bitmap headImgBitmap = null;
        // The remote image is used only when the user is logged in and has a non-empty small image
        // URL; otherwise the rounded default avatar is returned.
        if (UserManager.getInstance().isLogin()) {

            smallImg = UserManager.getInstance().getmUserSession().getSmallimg();
        }

        if (StringUtils.isNotEmpty(smallImg)) {
            // Asks for a 45dp square image. A non-null return is used right away; otherwise the
            // default shows until the listener sets the loaded image or the default on failure.
            requestedBitmap = requestManagerEx.startImageRequestAsync(smallImg, DisplayUtils.dipToPx(getContext(), 45), 
                    DisplayUtils.dipToPx(getContext(), 45), new IImageResponseListener() {

                @Override
                public void onSuccess(Bitmap response, boolean isCacheData) {
                    userHeadItem.setHeadImg(ImageUtils.getRoundCornerBitmap(response));
                }

                @Override
                public void onFailure() {
                    userHeadItem.setHeadImg(ImageUtils.getRoundCornerBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.default_user_small)));
                }

            });
            if (requestedBitmap == null) {
                headImgBitmap = ImageUtils.getRoundCornerBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.default_user_small));
            } else {
                headImgBitmap = ImageUtils.getRoundCornerBitmap(requestedBitmap);
            }
        } else {
            headImgBitmap = ImageUtils.getRoundCornerBitmap(BitmapFactory.decodeResource(
                    getResources(), R.drawable.default_user_small));
        }

        return headImgBitmap;
    }
    
    /**
     * Starts this screen from another activity with a fade transition.
     */
    public static void startAct(Activity act) {
        Intent jumpIntent = new Intent(act, UserInfoActivity.class);
        act.startActivity(jumpIntent);
        act.overridePendingTransition(R.anim.fragment_animation_fade_in,
                R.anim.fragment_animation_fade_out); 
    }
}
