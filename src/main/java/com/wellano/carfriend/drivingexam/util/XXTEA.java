/*
 * Hands encryption and decryption to org.xxtea.XXTEA, using Base64 text as the transport form of
 * the ciphertext.
 */
package com.wellano.carfriend.drivingexam.util;

/**
 * 答案加解密，密文为Base64文本(不含单引号)
 */
public class XXTEA {

	public static String Encrypt(String data, String key) {
		return org.xxtea.XXTEA.encryptToBase64String(data, key);
	}

	/** 解密失败时返回null */
	public static String Decrypt(String data, String key) {
		return org.xxtea.XXTEA.decryptBase64StringToString(data, key);
	}
}
