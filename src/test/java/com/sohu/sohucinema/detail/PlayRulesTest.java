/*
 * Checks two play rules of the detail page. connectPlayVideoUrl puts mkey first in the query only
 * when a key is passed. The end-of-play popup offers the film after its trailer and the next album
 * after the film. setUp starts the local server on WiFi; tearDown destroys the opened pages before
 * logging out, so no page reacts to the session change.
 */
package com.sohu.sohucinema.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.widget.TextView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.ui.VideoDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 播放所依据的规则：播放地址与 mkey、播完后的弹层 */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		DetailPage.network(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		DetailPage.closeAll();
		DetailPage.logout();
	}

	@Test
	public void playUrlCarriesMkeyOnlyForTheFilm() {
		VideoDetailActivity a = DetailPage.open(9002).get();
		String plain = a.connectPlayVideoUrl("http://h/v.mp4", null);
		String keyed = a.connectPlayVideoUrl("http://h/v.mp4", "K");
		// With a null key the query begins at pt=5; with "K" it begins mkey=K&pt=5, and the rest
		// follows.
		assertTrue(plain, plain.startsWith("http://h/v.mp4?pt=5&prod=film&pg=1&ca=3&cv="));
		assertTrue(keyed, keyed.startsWith("http://h/v.mp4?mkey=K&pt=5&prod=film"));
		// 游客播放可播影片：不请求 mkey
		DetailPage.play(a, "海风来信");
		assertTrue(DetailPage.url(a), DetailPage.url(a).contains("/high.mp4?pt=5"));
	}

	@Test
	public void endPopOffersFilmAfterTrailerAndNextAlbumAfterFilm() {
		VideoDetailActivity a = DetailPage.open(9002).get();
		DetailPage.play(a, "海风来信");
		a.findViewById(R.id.tv_play).performClick();
		DetailPage.idle(300);
		DetailPage.play(a, "海风来信（预告片）");
		// 95 s of looper time lets the trailer play to its end so the popup shows.
		DetailPage.idle(95000);
		AppTestSupport.waitUntil("pop", () -> a.findViewById(R.id.vPlayViewPopView).isShown());
		assertEquals("即将为您播放正片", ((TextView) a.findViewById(R.id.tv_pop_tip2)).getText().toString());
		DetailPage.idle(3000);
		DetailPage.play(a, "海风来信");
		// 6000 s does the same for the film; after 3 s more, row 1 must show the next album.
		DetailPage.idle(6000 * 1000);
		AppTestSupport.waitUntil("pop", () -> a.findViewById(R.id.vPlayViewPopView).isShown());
		assertEquals("即将为您播放：山那边的学校", ((TextView) a.findViewById(R.id.tv_pop_tip2)).getText().toString());
		DetailPage.idle(3000);
		AppTestSupport.waitUntil("next album", () -> DetailPage.rowText(a, 1).contains("山那边的学校"));
	}
}
