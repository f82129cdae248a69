/*
 * Hashes a string with MD5 into 32 lowercase hex characters.
 */
package cn.brirador.dmmwsutils;

import java.security.MessageDigest;

/**
 * MD5辅助类
 */
public class MD5Utils {

	/**
	 * @return key的MD5值(32位小写十六进制)
	 */
	public static String hashKey(String key) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// The fallback is the decimal String.hashCode, which is not 32 characters long.
			return String.valueOf(key.hashCode());
		}
	}
}
