/*
 * Checks that PushNotification posts a status bar notification from a PushModel's title and
 * description, under TAG_PUSH_NOTIFICATION with the push type as its id. It also checks that
 * cancelNotification removes that notification and that SohuNotification.cancelAllNotification
 * removes everything. The custom content view is inflated to read its text.
 */
package com.sohu.sohucinema.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.notification.PushNotification;
import com.sohu.sohucinema.notification.SohuNotification;
import com.sohu.sohucinema.push.model.PushModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** 状态栏推送通知：按消息的标题和描述发出，可取消 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

	@Test
	public void postsTheMessageAndCancelsIt() {
		Application app = PushTestSupport.app();
		ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The model is parsed from JSON so its type is set as in a real payload; title and
		// description are then set by hand.
		PushModel vip = new Gson().fromJson("{\"type\":102}", PushModel.class);
		vip.setTitle("会员即将到期");
		vip.setDesc("会员还有3天到期");
		PushNotification notification = new PushNotification(app, vip);
		notification.showNotification(app);
		// Looked up by the shared tag and id 102, which equals the model's type.
		View shown = contentOf(manager.getNotification(PushNotification.TAG_PUSH_NOTIFICATION, 102), app);
		assertEquals("会员即将到期", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("会员还有3天到期", ((TextView) shown.findViewById(R.id.tv_des)).getText().toString());
		notification.cancelNotification(app);
		assertNull(manager.getNotification(PushNotification.TAG_PUSH_NOTIFICATION, 102));

		// 没有标题时用应用名；cancelAllNotification 清掉全部
		PushModel film = new Gson().fromJson("{\"type\":101}", PushModel.class);
		new PushNotification(app, film).showNotification(app);
		View untitled = contentOf(manager.getNotification(PushNotification.TAG_PUSH_NOTIFICATION, 101), app);
		// With no title set, the title view falls back to the app name.
		assertEquals(app.getString(R.string.app_name), ((TextView) untitled.findViewById(R.id.tv_title)).getText().toString());
		SohuNotification.cancelAllNotification(app);
		// A size of 0 means nothing is left under any tag or id.
		assertEquals(0, manager.size());
	}

	/**
	 * Checks the layout id, then inflates the RemoteViews into a throwaway parent so its child
	 * views can be looked up.
	 */
	private static View contentOf(Notification n, Context context) {
		assertEquals(R.layout.notification_push_icon, n.contentView.getLayoutId());
		return n.contentView.apply(context, new FrameLayout(context));
	}
}
