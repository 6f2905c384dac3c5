/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits.
 */
package gov.bralabex.IntermediaryStore.util;

import java.security.MessageDigest;

public class Md5Util {

	/**
	 * 将源字符串进行MD5变换
	 * 
	 * @param data
	 *            要变换的字符串
	 */
	public static String md5(String data) {
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(data.getBytes("UTF-8"));
			byte[] md5Data = md.digest();
			for (int i = 0; i < md5Data.length; i++) {
				// Single-digit values get a leading zero, so byte 0x0a gives "0a" rather than "a".
				if (Integer.toHexString(0xFF & md5Data[i]).length() == 1) {
					sb.append("0").append(Integer.toHexString(0xFF & md5Data[i]));
				} else {
					sb.append(Integer.toHexString(0xFF & md5Data[i]));
				}
			}

		} catch (Exception e) {
			// Any failure, including a null argument, surfaces as an unchecked exception without a
			// message.
			throw new RuntimeException();
		}
		return sb.toString();
	}

}
