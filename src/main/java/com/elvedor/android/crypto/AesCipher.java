package com.elvedor.android.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with PKCS5 padding: CBC with the given IV, or ECB when the IV is null.
 */
public class AesCipher {
	public static byte[] encrypt(byte[] iv, byte[] data, byte[] key) throws Exception {
		SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		Cipher cipher;
		if (iv == null) {
			cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
		} else {
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
		}
		return cipher.doFinal(data);
	}
}
