/*
 * Tests app updates from the settings page. StandInServer.setVersion serves a version string, a
 * number and optional APK bytes. The settings row shows that version, its dialog starts the
 * download, and an install activity is expected only for an APK with this app's package and
 * signing certificate. apk builds real APKs with aapt, keytool and jarsigner, and signAppLike
 * gives the installed package an APK's signatures so the certificate check can pass.
 */
package com.sohu.sohucinema.films;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.sohu.sohucinema.AppTestSupport;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.update.UpdateController;
import com.sohu.sohucinema.model.VersionModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.server.StandInServer;

/** 应用升级：设置里的“检查更新”与首页的自动检查 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JarSignatureShadow.class)
public class AppUpdateTest {

	private static final String APK_TYPE = "application/vnd.android.package-archive";
	/**
	 * Keystore shared by all apk calls, created once with aliases "app" and "other", so APKs
	 * signed with the same alias share a certificate.
	 */
	private static File sKeys;
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppTestSupport.startServer();
		// Storage starts mounted; one test removes it to reach the SD-card error.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		FilmsSupport.logout();
	}

	@Test
	public void settingsRowDownloadsAndInstallsTheNewerVersion() throws Exception {
		byte[] apk = apk("com.sohu.sohucinema", "app");
		signAppLike(apk);
		StandInServer.setVersion("1.0.1.2", 2, apk);
		Activity act = openSettings();
		// Clicking the row opens the offer dialog: NEUTRAL is cancel, NEGATIVE starts the
		// download.
		act.findViewById(R.id.updateApkItem).findViewById(R.id.container).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消", offer.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent[] install = new Intent[1];
		// The array lets the lambda keep the intent it found. The installer intent must carry the
		// APK MIME type and point at a file whose bytes equal the served APK.
		AppTestSupport.waitUntil("installer", () -> (install[0] = shadowOf(mApp).getNextStartedActivity()) != null);
		assertEquals(APK_TYPE, install[0].getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	/** 强制升级没有“取消”；下载失败或没有 SD 卡时提供“重试” */
	@Test
	public void forcedUpdateOffersRetryAfterFailures() throws Exception {
		// No APK bytes are served, so the download fails and brings the network-error toast and a
		// Retry dialog.
		StandInServer.setVersion("1.0.1.2", 1, null);
		Activity act = openSettings();
		act.findViewById(R.id.updateApkItem).findViewById(R.id.container).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AlertDialog retry = waitDialog(offer);
		assertEquals(mApp.getString(R.string.netError), ShadowToast.getTextOfLatestToast());
		assertEquals("重试", retry.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// With storage removed, Retry fails with the SD-card message.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitDialog(retry);
		assertEquals(mApp.getString(R.string.sdcard_unavailable), ShadowToast.getTextOfLatestToast());
	}

	/** 只装与本应用同签名的安装包 */
	@Test
	public void apkSignedByAnotherKeyIsNotInstalled() throws Exception {
		signAppLike(apk("com.sohu.sohucinema", "app"));
		assertNotInstalled(apk("com.sohu.sohucinema", "other"));
	}

	/** 只装与本应用同包名的安装包（各用一个测试：框架按路径缓存已解析的安装包） */
	@Test
	public void apkOfAnotherPackageIsNotInstalled() throws Exception {
		byte[] apk = apk("com.example.other", "app");
		signAppLike(apk);
		assertNotInstalled(apk);
	}

	private void assertNotInstalled(byte[] apk) {
		StandInServer.setVersion("1.0.1.2", 2, apk);
		Activity act = openSettings();
		act.findViewById(R.id.updateApkItem).findViewById(R.id.container).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// After the download starts, the latest dialog is its progress. Once it closes, no
		// installer activity may have been started.
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		AppTestSupport.waitUntil("download", () -> !progress.isShowing());
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}

	@Test
	public void onlyANewerVersionIsOffered() {
		UpdateController controller = new UpdateController(Robolectric.buildActivity(Activity.class).get());
		// 已安装 1.0.0（versionCode 1），比较的是 "1.0.0.1"
		for (String v : new String[] { "1.0.0.1", "1.0.0", "1.0.0.0", "0.9.9.9" }) {
			assertFalse(v, controller.isNeedUpdate(version(v)));
		}
		for (String v : new String[] { "1.0.0.2", "1.0.1", "2.0" }) {
			assertTrue(v, controller.isNeedUpdate(version(v)));
		}
	}

	private static VersionModel version(String v) {
		VersionModel model = new VersionModel();
		model.setVersion(v);
		return model;
	}

	private Activity openSettings() {
		Activity act = FilmsSupport.openFromUserCenter(R.id.settingItem).get();
		TextView label = (TextView) act.findViewById(R.id.updateApkItem).findViewById(R.id.itemContent);
		// Waits until the row shows the served version, so the check is done before the row is
		// clicked.
		AppTestSupport.waitUntil("new version label", () -> label.getText().toString().endsWith("1.0.1.2"));
		return act;
	}

	private static AlertDialog waitDialog(AlertDialog old) {
		// Waits for a dialog other than old that is showing.
		AppTestSupport.waitUntil("next dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != old
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** 已安装的本应用用与这个安装包相同的证书签名 */
	private void signAppLike(byte[] apk) throws Exception {
		File file = File.createTempFile("signed", ".apk");
		Files.write(file.toPath(), apk);
		PackageManager pm = mApp.getPackageManager();
		// Reads the APK's signatures through the package manager and sets them on the installed
		// package's info; the temp file is deleted afterwards.
		shadowOf(pm).getInternalMutablePackageInfo(mApp.getPackageName()).signatures =
				pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES).signatures;
		file.delete();
	}

	/** 只含清单的最小安装包（1.0.1，versionCode 2），用 aapt 打包，以密钥 key 做 v1 签名 */
	static byte[] apk(String pkg, String key) throws Exception {
		// Each call uses a fresh temp directory with a manifest declaring only pkg. aapt links it
		// against framework-res at a fixed path with version code 2 and name 1.0.1.
		File dir = Files.createTempDirectory("films-apk").toFile();
		File manifest = new File(dir, "AndroidManifest.xml"), apk = new File(dir, "a.apk");
		Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ pkg + "\"/>");
		run("aapt", "package", "-f", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
				"-F", apk.getPath(), "--version-code", "2", "--version-name", "1.0.1");
		String bin = System.getProperty("java.home") + "/bin/";
		// Locked so that concurrent callers create the keystore only once; each alias gets an RSA
		// key pair valid for 3650 days.
		synchronized (AppUpdateTest.class) {
			if (sKeys == null) {
				sKeys = new File(dir, "keys.p12");
				for (String alias : new String[] { "app", "other" }) {
					run(bin + "keytool", "-genkeypair", "-keystore", sKeys.getPath(), "-storetype", "PKCS12", "-storepass",
							"secret", "-keyalg", "RSA", "-dname", "CN=" + alias, "-alias", alias, "-validity", "3650");
				}
			}
		}
		// Signs the APK in place with the JAR (v1) scheme using the alias key.
		run(bin + "jarsigner", "-keystore", sKeys.getPath(), "-storepass", "secret", apk.getPath(), key);
		return Files.readAllBytes(apk.toPath());
	}

	private static void run(String... cmd) throws Exception {
		// stderr is merged into stdout and read fully before waitFor, and that output becomes the
		// assertion message when the exit code is not 0.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
	}
}
