/*
 * Covers the order list, the activation-code screen and the QR scanner, using PayTestSupport
 * helpers for login, opening activities, reading texts and toasts, and the shared teardown. The
 * order test creates its data through prepay, then pages the list, swipes a row open and closes
 * it. It also checks that a second list, opened before the close, is refused when it tries to
 * close the same order. The scanner test feeds camera preview frames that nv21 builds from real QR
 * codes, so the screen decodes real images.
 */
package com.sohu.sohucinema.pay;

import static com.sohu.sohucinema.pay.PayTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.ui.ActiveCodeActivity;
import com.sohu.sohucinema.ui.CaptureActivity;
import com.sohu.sohucinema.ui.OrderListActivity;
import com.sohu.sohucinema.ui.widget.SwipeListView;
import com.sohu.sohucinema.util.UserSessionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.time.Duration;

/** 订单列表、激活码与扫一扫 */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndCodesTest {

	/**
	 * An 18-character code; dropping its first character gives the 17-character string that the
	 * format check refuses.
	 */
	private static final String CODE = "ABCD1234EFGH5678JK";

	@Before
	public void setUp() {
		AppTestSupport.startServer();
	}

	@After
	public void after() {
		tearDown();
	}

	static OrderListActivity openOrders(int rows) {
		OrderListActivity a = open(OrderListActivity.class, new Intent(app(), OrderListActivity.class));
		// Waits for an exact count of data rows.
		AppTestSupport.waitUntil(rows + " orders", () -> adapter(a).getCount() == rows);
		return a;
	}

	static ListAdapter adapter(OrderListActivity a) {
		// Unwraps the header and footer adapter so that counts and positions cover orders only.
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter();
	}

	static View row(OrderListActivity a, int i) {
		// Builds a detached row view for position i.
		return adapter(a).getView(i, null, (ListView) a.findViewById(R.id.listview));
	}

	@Test
	public void ordersPagedAndClosed() throws Exception {
		login(ALICE);
		OrderListActivity empty = openOrders(0);
		// An account with no orders gets the empty-mask text.
		AppTestSupport.waitUntil("empty text", () -> "暂无订单".equals(text(empty, R.id.subTitle)));

		login(BOB);
		// Twenty prepays of commodity 1 plus one of 9008 make 21 orders, one more than the 20 rows
		// of the first page.
		for (int i = 0; i < 20; i++) {
			prepay(1, false);
		}
		prepay(9008, true);
		OrderListActivity a = openOrders(20);
		// The order prepaid last is shown first.
		assertEquals("《午夜列车》", text(row(a, 0), R.id.tv_order_name));
		assertEquals("4影币+￥0.0", text(row(a, 0), R.id.tv_order_price));
		assertEquals("VIP会员月卡", text(row(a, 1), R.id.tv_order_name));
		assertEquals("￥15.0", text(row(a, 1), R.id.tv_order_price));
		assertEquals("待支付", text(row(a, 1), R.id.tv_order_status));
		assertTrue(text(row(a, 1), R.id.tv_order_date).matches(".*20\\d\\d.*"));

		// 第二页：尾部“更多”
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The outer adapter's last position is the footer's "more" entry, and clicking it loads
		// the 21st order.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		AppTestSupport.waitUntil("second page", () -> adapter(a).getCount() == 21);

		// 另一个列表仍显示第一行待支付；服务器关闭后它的关闭被拒绝，行留着
		OrderListActivity stale = openOrders(20);
		// 左滑第一行，点右侧关闭，确认
		shadowOf(Looper.getMainLooper()).idle();
		// 第一行订单：高为 0 的下拉头可能仍是第 0 个子 view
		View first = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		int w = ((SwipeListView) list).getRightViewWidth(), y = first.getTop() + first.getHeight() / 2;
		float x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 pixels from the right edge and moves left by the full right-view
		// width in two steps, 50 ms apart.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - w / 2f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - w, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - w, y, 0));
		// A completed swipe leaves the row scrolled by exactly that width, which reveals the close
		// button.
		assertEquals(w, first.getScrollX());
		first.findViewById(R.id.item_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Closing removes the row from this list, taking it from 21 rows to 20.
		AppTestSupport.waitUntil("row closed", () -> adapter(a).getCount() == 20);
		// stale's row 0 is a fresh view for the order that is now closed on the server.
		row(stale, 0).findViewById(R.id.item_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitToast("该订单无法关闭");
		// The refused close leaves stale's rows unchanged.
		assertEquals(20, adapter(stale).getCount());

		OrderListActivity again = openOrders(20);
		// A fresh list still shows the closed order, now with the closed status, and its close
		// button is refused at once with a toast.
		assertEquals("已关闭", text(row(again, 0), R.id.tv_order_status));
		row(again, 0).findViewById(R.id.item_right).performClick();
		assertEquals("该订单无法关闭", toast());
	}

	@Test
	public void activationCodeRefused() {
		login(ALICE);
		ActiveCodeActivity a = open(ActiveCodeActivity.class, new Intent(app(), ActiveCodeActivity.class));
		EditText code = (EditText) a.findViewById(R.id.et_active_code);
		// 17 characters, one short of the full code.
		code.setText(CODE.substring(1));
		a.findViewById(R.id.btn_active).performClick();
		assertEquals("激活码格式不正确", toast());
		code.setText(CODE);
		a.findViewById(R.id.btn_active).performClick();
		waitToast("激活码无效或已被使用");
		// The refused code leaves the account without VIP.
		assertFalse(UserSessionUtil.isVip(UserManager.getInstance().getmUserSession()));
		a.findViewById(R.id.titleRightBtn).performClick();
		// The title button opens the scanner.
		assertEquals(CaptureActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void scanHandsLinkToApp() throws Exception {
		login(ALICE);
		// Camera permission is granted first so the scanner can open the camera.
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		CaptureActivity a = open(CaptureActivity.class, new Intent(app(), CaptureActivity.class));
		// 扮演预览画面的建立：相机打开并开始预览，没有画面时页面一直等着
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		// mCamera is read by reflection so the test can drive the shadow camera's preview
		// callbacks.
		Camera camera = ReflectionHelpers.getField(a, "mCamera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Parameters p = camera.getParameters();
		// The preview size is set to 240 by 240 so that frames from nv21 match the size the
		// scanner decodes.
		p.setPreviewSize(240, 240);
		camera.setParameters(p);
		// Three seconds of main-looper time pass with no frames, and the screen stays open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(a.isFinishing());

		// A QR code holding an ordinary web link is rejected with a toast, and the scanner stays
		// open.
		shadowOf(camera).invokePreviewCallback(nv21("https://example.org/"));
		assertEquals("无法识别的二维码", toast());
		assertFalse(a.isFinishing());
		// An app link with action 3.1 and the code in ex1; the more parameter is URL-encoded JSON.
		String link = "avs://cinema/?action=3.1&more="
				+ URLEncoder.encode("{\"sourcedata\":{\"closeWebView\":\"0\"}}", "utf-8") + "&ex1=" + CODE;
		shadowOf(camera).invokePreviewCallback(nv21(link));
		assertTrue(a.isFinishing());
		// Accepting a link finishes the scanner and releases the camera.
		assertTrue(shadowOf(camera).isReleased());
		Intent next = nextStarted();
		assertEquals(CODE, next.getStringExtra("EXTRA_ACTIVE_CODE"));
		// 链接带来的激活码立即提交，服务器拒绝
		ActiveCodeActivity code = open(ActiveCodeActivity.class, next);
		waitToast("激活码无效或已被使用");
		assertEquals(CODE, text(code, R.id.et_active_code));
	}

	/** 240x240 的 NV21 画面：二维码的亮度平面加灰色色度 */
	static byte[] nv21(String text) throws Exception {
		// Each matrix bit is one pixel and is set for a dark module.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		// 240*240 luma bytes plus half as many chroma bytes: 57600 + 28800 = 86400.
		byte[] frame = new byte[240 * 240 * 3 / 2];
		for (int i = 0; i < frame.length; i++) {
			// Pixel i sits at column i % 240 and row i / 240, so i 241 is (1, 1). Dark modules get
			// luma 0, light ones get 255, and every chroma byte is 128 so the frame carries no
			// colour.
			frame[i] = i < 240 * 240 ? (m.get(i % 240, i / 240) ? (byte) 0 : (byte) 255) : (byte) 128;
		}
		return frame;
	}
}
