/*
 * Reads a string field from a JSONObject and reverses JavaScript escape() encoding on it, so
 * %uXXXX and %XX sequences turn back into characters.
 */
package cn.brirador.dmmwsutils;

import org.json.JSONObject;

/**
 * JSON取值辅助类
 */
public class EncryptUtils {

	/**
	 * @return key对应的值(还原escape编码的%XX、%uXXXX)，没有该key或为null时返回空字符串
	 */
	public static String getJsonObjectEscape(JSONObject object, String key) {
		if (object == null || !object.has(key) || object.isNull(key)) {
			return "";
		}
		return unescape(object.optString(key));
	}

	/**
	 * 还原JavaScript escape()的编码：%uXXXX与%XX
	 */
	private static String unescape(String src) {
		StringBuilder sb = new StringBuilder(src.length());
		int i = 0;
		while (i < src.length()) {
			char c = src.charAt(i);
			// The four-digit %u form is tried first. For "%u4E2D" it appends char 0x4E2D and skips
			// six characters, while "%41" falls to the next branch and yields 'A'.
			if (c == '%' && i + 1 < src.length() && src.charAt(i + 1) == 'u' && isHex(src, i + 2, 4)) {
				sb.append((char) Integer.parseInt(src.substring(i + 2, i + 6), 16));
				i += 6;
			} else if (c == '%' && isHex(src, i + 1, 2)) {
				sb.append((char) Integer.parseInt(src.substring(i + 1, i + 3), 16));
				i += 3;
			} else {
				// A '%' without enough valid hex digits after it, such as "%zz" or a trailing
				// "%u12", is copied as it stands.
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	private static boolean isHex(String s, int from, int n) {
		if (from + n > s.length()) {
			return false;
		}
		for (int i = from; i < from + n; i++) {
			if (Character.digit(s.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
