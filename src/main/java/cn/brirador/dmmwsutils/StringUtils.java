/*
 * Null-tolerant string checks: empty treats null and whitespace-only text alike, so " " counts as
 * empty.
 */
package cn.brirador.dmmwsutils;

/**
 * 字符串辅助类
 */
public class StringUtils {

	/**
	 * @return null或只含空白时为true
	 */
	public static boolean empty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean notEmpty(String str) {
		return !empty(str);
	}

	/**
	 * @return null时返回空字符串
	 */
	public static String null2Empty(String str) {
		return str == null ? "" : str;
	}
}
