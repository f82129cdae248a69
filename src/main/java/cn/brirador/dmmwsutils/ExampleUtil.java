/*
 * Checks a push tag or alias against a whitelist of allowed characters; an empty string fails.
 */
package cn.brirador.dmmwsutils;

/**
 * 推送标签与别名辅助类
 */
public class ExampleUtil {

	/**
	 * @return 标签或别名是否只含汉字、字母、数字与 _!@#$&*+=.|
	 */
	public static boolean isValidTagAndAlias(String s) {
		return s.matches("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");
	}
}
