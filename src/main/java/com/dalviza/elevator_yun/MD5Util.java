/*
 * Computes the MD5 digest of a string's UTF-8 bytes and writes it as 32 uppercase hex characters.
 * Returns null if the digest or the encoding is unavailable.
 */
package com.dalviza.elevator_yun;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密：返回32位大写十六进制文本（UTF-8编码后计算）
 */
public class MD5Util {
	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public static String MD5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			char[] str = new char[digest.length * 2];
			int k = 0;
			for (int i = 0; i < digest.length; i++) {
				byte b = digest[i];
				// b is sign-extended to int before the shift, but the mask keeps only the high
				// nibble. Example: byte 0xAB gives 'A' and then 'B'.
				str[k++] = HEX[b >>> 4 & 0xf];
				str[k++] = HEX[b & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}
}
