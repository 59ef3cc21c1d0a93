/*
 * Both replaced static methods ignore minScheme and delegate to read, so a verified read and an
 * unverified certificate read return the same result.
 */
package com.sohu.sohucinema.films;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningDetails;
import android.content.pm.parsing.result.ParseInput;
import android.content.pm.parsing.result.ParseResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 设备的 APK 签名读取在 Robolectric 里跑不了（依赖本地 zip 库），这里用 JDK 的 JarFile 校验 v1 签名并读出证书，
 * 包的解析仍由框架完成。
 */
@Implements(className = "android.util.apk.ApkSignatureVerifier", isInAndroidSdk = false)
public class JarSignatureShadow {

	@Implementation
	protected static ParseResult<SigningDetails> verify(ParseInput input, String apkPath, int minScheme) {
		return read(input, apkPath);
	}

	@Implementation
	protected static ParseResult<SigningDetails> unsafeGetCertsWithoutVerification(ParseInput input, String apkPath,
			int minScheme) {
		return read(input, apkPath);
	}

	private static ParseResult<SigningDetails> read(ParseInput input, String apkPath) {
		// The true flag makes JarFile check entry signatures as each entry is read.
		try (JarFile jar = new JarFile(apkPath, true)) {
			JarEntry manifest = jar.getJarEntry("AndroidManifest.xml");
			// A JarEntry's certificates are only filled in once its stream has been read to the
			// end, so the bytes are read and thrown away first.
			jar.getInputStream(manifest).readAllBytes();
			Certificate[] certs = manifest.getCertificates();
			if (certs == null) {
				// A null certificate array means the manifest entry is not signed.
				return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES, "unsigned " + apkPath);
			}
			Signature[] signatures = new Signature[certs.length];
			for (int i = 0; i < certs.length; i++) {
				signatures[i] = new Signature(certs[i].getEncoded());
			}
			return input.success(new SigningDetails(signatures, SigningDetails.SignatureSchemeVersion.JAR));
		} catch (Exception e) {
			// Any failure, such as a missing manifest entry or an unreadable file, is reported as
			// a no-certificates parse error that carries the exception text.
			return input.error(PackageManager.INSTALL_PARSE_FAILED_NO_CERTIFICATES, String.valueOf(e));
		}
	}
}
