/*
 * Validates 15- or 18-digit ID card numbers in three steps: format, then birth date, then the
 * 18-digit check code. It returns the first error message found, or an empty string.
 */
package cn.brirador.dmmwsutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验
 */
public class IDCardUtils {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 校验15位或18位身份证号码：格式、出生日期与18位号码的校验码
	 * @return 错误信息，号码有效时返回空字符串
	 */
	public String IDCardValidate(String card) {
		String number = card.toUpperCase();
		String birthday;
		if (number.matches("\\d{15}")) {
			// A 15-digit number holds a six-digit yyMMdd birthday starting at index 6, and "19" is
			// prefixed here. An 18-digit number holds yyyyMMdd at indexes 6 to 13.
			birthday = "19" + number.substring(6, 12);
		} else if (number.matches("\\d{17}[\\dX]")) {
			birthday = number.substring(6, 14);
		} else {
			return "身份证号码应为15位数字或18位(最后一位可为X)";
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			// Non-lenient parsing rejects dates such as 19990230 instead of rolling them over into
			// March.
			format.setLenient(false);
			if (format.parse(birthday).after(new Date())) {
				return "身份证号码出生日期无效";
			}
		} catch (ParseException e) {
			return "身份证号码出生日期无效";
		}
		if (number.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (number.charAt(i) - '0') * WEIGHTS[i];
			}
			// The weighted sum of the first 17 digits, taken mod 11, indexes CHECK_CODES. For
			// example, a sum of 189 gives 2, so the last character must be 'X'; toUpperCase
			// already accepted a lowercase x.
			if (CHECK_CODES.charAt(sum % 11) != number.charAt(17)) {
				return "身份证号码校验码错误";
			}
		}
		return "";
	}
}
