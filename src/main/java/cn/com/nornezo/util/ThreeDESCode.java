/*
 * Encrypts and decrypts text with Triple DES in ECB mode and PKCS5 padding, exchanging ciphertext
 * as upper-case hex. Both directions derive the key the same way: up to 32 hex characters are
 * packed into 16 bytes, and the first 8 bytes are copied to bytes 16-23 to make the 24-byte key.
 * byte2Hex and hex2Byte convert ciphertext between bytes and hex text, and plaintext is encoded
 * with charSet.
 */
package cn.com.nornezo.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class ThreeDESCode {
	private static String charSet = "utf8";

	public static String byte2Hex(byte[] b) {
		char hexDigit[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		// Each byte becomes two characters; masking with 0xf0 before the shift keeps sign
		// extension out, so (byte)0xA0 gives "A0".
		char[] buf = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			buf[i * 2] = hexDigit[(b[i] & 0xf0) >> 4];
			buf[i * 2 + 1] = hexDigit[b[i] & 0x0f];
		}
		return new String(buf);
	}

	/**
	 * <p>
	 * 解密密文字符串
	 * </p>
	 * 
	 * @param encryptText
	 *            十六进制密文字符串
	 * @param key
	 *            密钥
	 * @return 明文
	 * @throws Exception
	 * 
	 */
	public static String decryptThreeDESECB(String encryptText, String key) throws Exception {

		String decryptText = null;
		byte[] buf = hex2Byte(encryptText);

		// 通过密钥获得3DES的密钥匙
		byte[] sourceBytes = new byte[24];
		// A 32-character key fills 16 bytes; a shorter one leaves the later bytes at zero, and
		// characters past the 32nd are ignored.
		asciiToBcdBytes(key, sourceBytes, Math.min(32, key.length()) / 2);
		// Copies K1 into the last 8 bytes, the same way the loop in encryptThreeDESECB does, so
		// both directions use the same key.
		System.arraycopy(sourceBytes, 0, sourceBytes, 16, 8);
		DESedeKeySpec dks = new DESedeKeySpec(sourceBytes);

		// 得到密钥工厂对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");

		// 将DESedeKeySpec对象转换成SecretKey对象
		SecretKey secretKey = keyFactory.generateSecret(dks);

		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey);
		decryptText = new String(cipher.doFinal(buf), charSet);
		return decryptText;
	}

	/**
	 * <p>
	 * 加密明文字符串
	 * </p>
	 * 
	 * @param plainText
	 *            明文字符串
	 * @param key
	 *            密钥
	 * @return 密文
	 * @throws Exception
	 * 
	 */
	public static String encryptThreeDESECB(String plainText, String key) throws Exception {

		byte[] sourceBytes = new byte[24];

		// 十六进制密钥字符串转换成字节，前8字节复制到末尾凑成24字节密钥
		asciiToBcdBytes(key, sourceBytes, Math.min(32, key.length()) / 2);

		for (int i = 0; i < 8; i++) {
			sourceBytes[i + 16] = sourceBytes[i];
		}

		// 通过密钥获得3DES的密钥匙
		DESedeKeySpec dks = new DESedeKeySpec(sourceBytes);

		// 得到密钥工厂对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");

		// 将DESedeKeySpec对象转换成SecretKey对象
		SecretKey secretKey = keyFactory.generateSecret(dks);

		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		byte[] encryptText = cipher.doFinal(plainText.getBytes(charSet));
		return byte2Hex(encryptText);
	}

	// 十六进制字符串转byte
	public static byte[] hex2Byte(String str) {
		byte[] arrayB;
		if (str == null)
			return null;
		str = str.trim();
		int len = str.length();
		// Returns null for empty or odd-length input, and further down for any pair that is not
		// valid hex.
		if (len == 0 || len % 2 == 1)
			return null;
		arrayB = new byte[len / 2];
		try {
			for (int i = 0; i < str.length(); i += 2) {
				String tmp = "0x" + str.substring(i, i + 2);
				// Integer.decode parses "0xA0" as 160, and the cast wraps it to the byte -96.
				arrayB[i / 2] = (byte) Integer.decode(tmp).intValue();
			}
			return arrayB;
		} catch (Exception e) {
			return null;
		}
	}
	
	// 十六进制ASCII字符每两个合成一个字节，奇数尾位的低半字节为0
	private static void asciiToBcdBytes(String buf, byte[] integer, int size) throws Exception {
		int aa;
		int bb;
		byte[] intChar;
		intChar = buf.getBytes();
		for (aa = 0, bb = 0; bb < intChar.length && aa < size; aa++) {
			// Any byte up to '9' is read as a digit and everything else as an upper-case letter
			// A-F, so "1F" first builds 0x10 and then adds 15 to give 0x1F.
			if (intChar[bb] <= '9')
				integer[aa] = (byte) (intChar[bb++] - '0');
			else
				integer[aa] = (byte) (intChar[bb++] - 'A' + 10);
			integer[aa] <<= 4;
			if (bb >= intChar.length)
				break;
			if (intChar[bb] <= '9')
				integer[aa] += (byte) (intChar[bb++] - '0');
			else
				integer[aa] += (byte) (intChar[bb++] - 'A' + 10);
		}
	}

}
