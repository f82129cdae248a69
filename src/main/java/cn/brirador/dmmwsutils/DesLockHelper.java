/*
 * Encrypts and decrypts UTF-8 strings with DES in CBC mode and PKCS5 padding, and carries the
 * ciphertext as Base64. Both directions build a fresh Cipher through cipher(), which uses the same
 * key bytes as the DES key and as the IV.
 */
package cn.brirador.dmmwsutils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密辅助类(DES/CBC/PKCS5Padding，密钥与向量均为FlagHelpor.DES_LOCK_KEY，结果Base64)，
 * WebService返回的数据即按此加密
 */
public class DesLockHelper {

	/**
	 * @return 加密后的Base64字符串，失败时返回null
	 */
	public static String encryptString(String str) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return 解密后的字符串，空串或解密失败时返回空字符串
	 */
	public static String decryptString(String str) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(str, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			// A null or malformed Base64 input, or a padding error from a wrong key, ends here.
			// Callers cannot tell it apart from a plaintext that really was empty.
			return "";
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] key = FlagHelpor.DES_LOCK_KEY.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DESKeySpec reads the first 8 key bytes, and IvParameterSpec copies those same 8 as the
		// IV. A key shorter than 8 bytes throws, and both callers catch that.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(key, 0, 8));
		return cipher;
	}
}
