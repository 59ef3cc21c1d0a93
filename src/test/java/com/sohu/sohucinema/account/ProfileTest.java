/*
 * Profile tests, each logging in alice and opening the info screen from the user centre. The first
 * reads each row, edits nickname, birthday and gender, then refreshes by token to see the server
 * kept the edits. The second runs the camera and gallery avatar flows through crop. It checks the
 * uploaded image matches the saved file and is the one displayed. The third logs out and checks
 * that the session, the stored session, the play history, the centre's label and the server token
 * are all cleared.
 */
package com.sohu.sohucinema.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.provider.VideoSystemProviderHelper;
import com.sohu.sohucinema.ui.UserCenterActivity;
import com.sohu.sohucinema.ui.UserInfoActivity;
import com.sohu.sohucinema.ui.UserInfoEditActivity;
import com.sohu.sohucinema.util.UserSessionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** 个人资料：显示、改昵称/生日/性别、换头像、登出 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestBase {

	/**
	 * The centre opened by openProfile, kept so tests can check that it reflects profile changes.
	 */
	UserCenterActivity mCentre;

	/**
	 * Logs in first, because the head click has to lead to the info screen rather than to login.
	 */
	UserInfoActivity openProfile() {
		login("alice@standin.example", "alice123");
		mCentre = open(UserCenterActivity.class, new Intent(app, UserCenterActivity.class));
		click(mCentre.findViewById(R.id.userHead));
		return next(UserInfoActivity.class);
	}

	/**
	 * Delegates to UserCentreTest's row reader, which takes an item's itemContent text.
	 */
	static String item(Activity act, int id) {
		return UserCentreTest.rowText(act, id);
	}

	static UserSessionModel session() {
		return UserManager.getInstance().getmUserSession();
	}

	@Test
	public void profileShowsAndEditsTheAccount() {
		UserInfoActivity info = openProfile();
		assertEquals("爱丽丝", item(info, R.id.nickNameItem));
		assertEquals("1990-03-05", item(info, R.id.birthdayItem));
		assertEquals("女", item(info, R.id.genderItem));
		assertEquals("alice@standin.example", item(info, R.id.accountItem));
		assertEquals("13800000001", item(info, R.id.mobileItem));

		click(UserCentreTest.row(info, R.id.nickNameItem));
		UserInfoEditActivity edit = next(UserInfoEditActivity.class);
		assertEquals("爱丽丝", text(edit, R.id.userName));
		((android.widget.EditText) edit.findViewById(R.id.userName)).setText("Alice");
		// Saves the nickname; the edit screen finishing means the change went through.
		click(edit.findViewById(R.id.topBarRightTv));
		AppTestSupport.waitUntil("the nickname", edit::isFinishing);
		assertEquals("Alice", item(info, R.id.nickNameItem));
		// The centre, opened earlier, must also show the new name.
		assertEquals("Alice", text(mCentre, R.id.userName));
		// 资料改动之后手机号仍在（UserSessionModel.clone 复制 moblie）
		assertEquals("13800000001", item(info, R.id.mobileItem));

		click(UserCentreTest.row(info, R.id.birthdayItem));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero based, so (1992, 4, 7) is 7 May and shows as 1992-05-07.
		picker.updateDate(1992, 4, 7);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		AppTestSupport.waitUntil("the birthday", () -> "1992-05-07".equals(item(info, R.id.birthdayItem)));

		click(UserCentreTest.row(info, R.id.genderItem));
		// tv_one in the gender dialog is expected to set the row to 男.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_one));
		AppTestSupport.waitUntil("the gender", () -> "男".equals(item(info, R.id.genderItem)));

		// 服务器记下了：凭 token 刷新得到同样的资料
		new LoginController(app).doUpdateByToken(session().getPassport(), session().getAuth_token());
		// idle(0) runs the work doLogin's refresh posted before polling starts.
		idle(0);
		AppTestSupport.waitUntil("the refresh", () -> session().getPrivileges() != null
				&& "Alice".equals(session().getNickname()) && "1992-05-07".equals(session().getBirthday())
				&& session().getGender() == 1);
	}

	@Test
	public void newAvatarFromTheGalleryOrTheCameraIsCroppedUploadedAndShown() throws Exception {
		// Marks external storage as mounted for the camera and gallery flows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserInfoActivity info = openProfile();
		// 照相：裁剪拿到相机写出的文件
		click(UserCentreTest.row(info, R.id.userHeadItem));
		// tv_two in the avatar dialog starts the camera path.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_two));
		Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// "output" is the MediaStore extra for the file URI the camera writes; the crop request
		// that follows must use this same URI as its data.
		Uri photo = capture.getParcelableExtra("output");
		// The camera result carries no data intent, so the activity has to use the output URI it
		// chose itself.
		shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());

		// 图库：选中的图片裁剪后保存、上传并显示
		click(UserCentreTest.row(info, R.id.userHeadItem));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_one));
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Any content URI will do here; the crop request must carry it as data.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(picked, crop.getData());
		String before = session().getSmallimg();
		// The crop result returns a 90x90 bitmap in the "data" extra.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)));
		// The session's small image URL changing marks the upload as finished.
		AppTestSupport.waitUntil("the upload", () -> !before.equals(session().getSmallimg()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The file saved under the app's files dir must match, byte for byte, what the new avatar
		// URL serves.
		File saved = new File(app.getFilesDir(), "ava_header.jpg");
		try (InputStream in = new URL(session().getSmallimg()).openStream()) {
			assertArrayEquals(Files.readAllBytes(saved.toPath()), in.readAllBytes());
		}
		ImageView head = (ImageView) info.findViewById(R.id.userHeadItem).findViewById(R.id.userHeadIcon);
		// A width of 90 shows that the cropped bitmap itself is displayed.
		assertEquals(90, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void logoutClearsTheSessionAndThePlayHistory() {
		UserInfoActivity info = openProfile();
		String token = session().getAuth_token();
		// A play-history row for aid 9003, vid 1, owned by alice, which the logout must remove.
		ContentModel played = new ContentModel();
		played.setAid(9003);
		played.setVid(1);
		played.setPassport("alice@standin.example");
		VideoSystemProviderHelper history = new VideoSystemProviderHelper();
		assertTrue(history.insertPlayHistoryItem(app, played));

		click(info.findViewById(R.id.logoutBtn));
		AppTestSupport.waitUntil("the logout", info::isFinishing);
		assertFalse(UserManager.getInstance().isLogin());
		assertNull(session());
		assertNull(UserSessionUtil.getLocalUserSession(app));
		assertNull(history.getPlayModelByCondition(app, 9003, 1, "alice@standin.example"));
		assertEquals(app.getString(R.string.user_status_unLogin), text(mCentre, R.id.userName));
		// 服务器那边的 token 也作废了
		new LoginController(app).doUpdateByToken("alice@standin.example", token);
		AppTestSupport.waitUntil("the refusal", () -> "登录已过期，请重新登录".equals(toast()));
	}
}
