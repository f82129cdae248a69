// Stand-in for the app's web services (PhoneWebService.asmx): the protocol's DES encoding.
package standin;

import java.nio.charset.Charset;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding with key = IV = the 8 bytes of "CHANGEME", UTF-8 text, Base64 result
 * (standard alphabet, no line breaks), as the app's DesLockHelper does.
 */
public final class DesLock {

	/** The interface password; requests carry its encryption as DecrtyPasswrod. */
	public static final String PASSWORD = "CHANGEME";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private DesLock() {
	}

	public static String encrypt(String text) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF8));
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Returns null when the text is not a valid encryption. */
	public static String decrypt(String base64) {
		if (base64 == null || base64.trim().length() == 0) {
			return null;
		}
		try {
			byte[] in = Base64.getMimeDecoder().decode(base64.trim());
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	/** True when DecrtyPasswrod decrypts to the interface password. */
	public static boolean passwordOk(String decrtyPasswrod) {
		return PASSWORD.equals(decrypt(decrtyPasswrod));
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] key = PASSWORD.getBytes(UTF8);
		SecretKey secret = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, secret, new IvParameterSpec(key));
		return cipher;
	}
}
