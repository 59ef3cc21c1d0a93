/*
 * Encrypts with a Base64 X.509 public key and decrypts with a Base64 PKCS#8 private key, both
 * using RSA with PKCS#1 v1.5 padding. Text from encryptByPublicKey can be read back by
 * decryptByPrivateKey with the matching key, once its Base64 output is decoded to bytes.
 */
package com.sohu.sohucinema.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

public class RSAUtil {

    public static String encryptByPublicKey(String data, String key) throws Exception {
        byte[] keyBytes = Base64.decodeBase64(key.getBytes());

        // 初始化公钥
        // 密钥材料转换
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        // 实例化密钥工厂
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // With PKCS#1 padding one doFinal call accepts at most the key size in bytes minus 11, for
        // example 117 bytes for a 1024-bit key; longer data throws.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // 产生公钥
        PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
        // 数据加密
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);

        // The data goes in as platform-default-charset bytes, and the ciphertext is as long as the
        // modulus, for example 128 bytes for a 1024-bit key, which becomes 172 Base64 characters.
        return new String(Base64.encodeBase64(cipher.doFinal(data.getBytes())));
    }

    /**
     * key is a Base64 PKCS#8 private key. data is raw ciphertext, not Base64, with the PKCS#1
     * padding that encryptByPublicKey uses.
     */
    public static String decryptByPrivateKey(byte[] data, String key) throws Exception {
        byte[] keyBytes = Base64.decodeBase64(key);
        // 取得私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // 生成私钥
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // The plaintext is rebuilt with the platform default charset, matching the getBytes call
        // used when encrypting on the same platform.
        return new String(cipher.doFinal(data));
    }
}
