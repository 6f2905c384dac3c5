/*
 * Encrypts and decrypts strings with DES through one shared instance whose key comes from a fixed
 * password, and carries the ciphertext as hex text. encryptToHex encodes the text with the
 * platform charset, encrypts it and turns the bytes into hex; decryptHex reverses those steps.
 * Both return null for null or empty input and for any exception, including when the constructor
 * left the ciphers null.
 */
package gov.bralabex.IntermediaryStore.util;

import com.sun.crypto.provider.SunJCE;

import java.security.Key;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {

	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	/**
	 * Emits two lowercase hex digits per byte; for example byte -1 becomes 255 and then "ff", and
	 * byte 10 becomes "0a".
	 */
	public static String bytesToHex(byte[] bytes) {
		int iLen = bytes.length;
		StringBuffer sb = new StringBuffer(iLen * 2);
		for (int i = 0; i < iLen; i++) {
			int intTmp = bytes[i];
			// 把负数转换为正数
			while (intTmp < 0) {
				intTmp = intTmp + 256;
			}
			// 小于0F的数需要在前面补0
			if (intTmp < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(intTmp, 16));
		}
		return sb.toString();
	}

	public static String decryptHex(String hex) {
		if((null == hex) || (hex.length() == 0)) {
			return null;
		}
		
		String result = null;
		try {
			byte[] cipher = hexToBytes(hex);
			result = new String(instance.decryptBytes(cipher));
		} catch (Exception e) {
			
		}
		return result;
	}
	
	public static String encryptToHex(String plainText) {
		if((null == plainText) || (plainText.length() == 0)) {
			return null;
		}
		
		String result = null;
		try {
			result = bytesToHex(instance.encryptBytes(plainText.getBytes()));
		} catch (Exception e) {
			
		}
		return result;
	}
	
	/**
	 * 将16进制的字符串表示形式转换为字节数组
	 * 
	 * @param hex
	 *            16进制的字符串表示形式
	 * @return 字节数组
	 */
	public static byte[] hexToBytes(String hex) {
		// Expects an even count of hex digits, two per output byte; "0aff" yields {10, -1}, since
		// 255 wraps to -1 when cast to byte.
		byte[] bts = hex.getBytes();
		int len = bts.length;
		byte[] dest = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			String strTmp = new String(bts, i, 2);
			byte val = (byte) Integer.parseInt(strTmp, 16);
			dest[i / 2] = val;
		}
		return dest;

	}

	private Cipher encryptor = null;
	private Cipher decryptor = null;
	private static DesCipher instance = new DesCipher();

	private DesCipher() {
		this("YOUR_DES_KEY_PLACEHOLDER");
	}

	private DesCipher(String password) {
		try {
			// The provider is registered before the DES ciphers are looked up; any exception in
			// this block leaves the ciphers null.
			Security.addProvider(new SunJCE());
			byte[] bytes = password.getBytes();
			Key key = deriveKey(bytes);
			encryptor = Cipher.getInstance("DES");
			encryptor.init(Cipher.ENCRYPT_MODE, key);
			decryptor = Cipher.getInstance("DES");
			decryptor.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception e) {
		}
	}

	public byte[] decryptBytes(byte[] bytes) throws IllegalBlockSizeException, BadPaddingException {
		return decryptor.doFinal(bytes);
	}

	public byte[] encryptBytes(byte[] bytes) throws IllegalBlockSizeException, BadPaddingException {
		return encryptor.doFinal(bytes);
	}

	// 取密码的前8个字节作为DES密钥
	private Key deriveKey(byte[] bytes) {
		// Passwords shorter than eight bytes are padded with zeros, and longer ones are cut to
		// their first eight bytes.
		byte[] keyData = new byte[8];
		for (int i = 0; i < bytes.length && i < keyData.length; i++) {
			keyData[i] = bytes[i];
		}
		return new SecretKeySpec(keyData, "DES");
	}

}
