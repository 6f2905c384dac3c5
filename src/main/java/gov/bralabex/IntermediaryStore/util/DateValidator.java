/*
 * Checks that the birth date inside an 18-character identity number is a real calendar date.
 */
package gov.bralabex.IntermediaryStore.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 身份证号码中的出生日期校验.
 */
public class DateValidator {

	/**
	 * 18位身份证号码的第7到14位须是真实的日期(yyyyMMdd).
	 */
	public static boolean isValid(String idNumber) throws ParseException {
		if (idNumber == null || idNumber.length() != 18) {
			return false;
		}
		String birthday = idNumber.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// Non-lenient parsing rejects 19900230 by returning null rather than throwing; the index
		// check demands all eight characters be consumed.
		return format.parse(birthday, position) != null && position.getIndex() == birthday.length();
	}
}
