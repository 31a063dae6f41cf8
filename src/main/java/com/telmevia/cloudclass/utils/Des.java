package com.telmevia.cloudclass.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) with Base64 text, the encoding of every SOAP parameter and answer, and of
 * chapter URLs (keyed by the chapter's security code). The key is the first 8 bytes of the key
 * string's UTF-8, padded with zeros. A null text counts as empty.
 */
public class Des {
	private SecretKeySpec key;

	public Des(String key) {
		this.key = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES");
	}

	public String encrypt(String text) throws Exception {
		if (text == null || text.length() == 0) {
			return "";
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String text) throws Exception {
		if (text == null || text.trim().length() == 0) {
			return "";
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
	}

	/** Lowercase hex MD5 of the text's UTF-8 (32 characters); null counts as empty. */
	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
