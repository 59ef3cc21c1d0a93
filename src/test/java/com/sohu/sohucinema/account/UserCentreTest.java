/*
 * User centre tests. When logged out, the head and the exchange-code row both lead to login. After
 * bob logs in, a stale nickname is put into the session. Opening the centre must then refresh by
 * token and show the server's name, membership, coins and a scaled avatar. Each clickable row is
 * then clicked in turn, and the started class is checked against a parallel array.
 */
package com.sohu.sohucinema.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.ui.ActiveCodeActivity;
import com.sohu.sohucinema.ui.CaptureActivity;
import com.sohu.sohucinema.ui.FilmListActivity;
import com.sohu.sohucinema.ui.LoginActivity;
import com.sohu.sohucinema.ui.OrderListActivity;
import com.sohu.sohucinema.ui.UserCenterActivity;
import com.sohu.sohucinema.ui.UserInfoActivity;
import com.sohu.sohucinema.ui.UserSettingActivity;
import com.sohu.sohucinema.ui.VipPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 用户中心：未登录时引向登录；登录后凭 token 刷新并显示账号，各行打开对应界面 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends AccountTestBase {

	/**
	 * Each item layout holds a clickable container, so clicks go to that container rather than to
	 * the item root.
	 */
	static View row(Activity act, int id) {
		return act.findViewById(id).findViewById(R.id.container);
	}

	/**
	 * The text of an item's itemContent view; ProfileTest uses it too.
	 */
	static String rowText(Activity act, int id) {
		return text(act.findViewById(id), R.id.itemContent);
	}

	static String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	UserCenterActivity openCentre() {
		return open(UserCenterActivity.class, new Intent(app, UserCenterActivity.class));
	}

	@Test
	public void userCentreShowsTheAccountAndOpensItsRows() throws Exception {
		UserCenterActivity centre = openCentre();
		assertEquals(app.getString(R.string.user_status_unLogin), text(centre, R.id.userName));
		click(centre.findViewById(R.id.userHead));
		assertEquals(LoginActivity.class.getName(), nextName());
		click(row(centre, R.id.exchangeCodeItem));
		assertEquals(LoginActivity.class.getName(), nextName());

		login("bob@standin.example", "bob123");
		// 本地会话的昵称过时：打开时凭 token 刷新，显示服务器的昵称
		UserSessionModel stale = UserManager.getInstance().getmUserSession().clone();
		stale.setNickname("旧昵称");
		// Puts the stale copy in memory as a user update, so the refresh has something to correct.
		UserManager.getInstance().updateSohuUser(stale, UserManager.UpdateType.USER_UPDATE_TYPE);
		UserCenterActivity logged = openCentre();
		AppTestSupport.waitUntil("the token refresh", () -> "鲍勃".equals(text(logged, R.id.userName)));
		// The loading dialog must be gone once the refresh is shown.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		centre = logged;
		assertEquals(app.getString(R.string.non_vip), rowText(centre, R.id.memberItem));
		assertEquals("剩余20个影币", rowText(centre, R.id.filmCoinItem));
		ImageView head = (ImageView) centre.findViewById(R.id.userHead);
		// Avatar expected at 79 dp converted to pixels; the wait covers image loading in the
		// background.
		int size = DisplayUtils.dipToPx(app, 79);
		AppTestSupport.waitUntil("the avatar", () -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == size);
		// The coin row is not clickable.
		assertFalse(row(centre, R.id.filmCoinItem).isEnabled());

		// rows[i] must open opens[i], so keep both arrays in the same order. nextName consumes
		// each intent, so every pass sees only its own.
		int[] rows = { R.id.filmListItem, R.id.memberItem, R.id.payOrderListItem, R.id.exchangeCodeItem, R.id.scanItem,
				R.id.settingItem };
		Class<?>[] opens = { FilmListActivity.class, VipPayActivity.class, OrderListActivity.class,
				ActiveCodeActivity.class, CaptureActivity.class, UserSettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(row(centre, rows[i]));
			assertEquals(opens[i].getName(), nextName());
		}
		click(centre.findViewById(R.id.userHead));
		// Once logged in, the head leads to the profile instead of to login.
		assertEquals(UserInfoActivity.class.getName(), nextName());
	}
}
