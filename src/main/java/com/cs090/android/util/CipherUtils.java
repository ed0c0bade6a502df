/*
 * Encrypts and decrypts text with DES in CBC mode, using the class's KEY for both the key and the
 * IV. Ciphertext goes out as lowercase hex, two characters per byte, and decode reverses that
 * before decrypting. Each call builds a fresh Cipher, so nothing is shared between threads.
 */
package com.cs090.android.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 加密工具：DES/CBC/PKCS5Padding，密文以十六进制文本传输（endata 与 data_type "en" 的 data）。
 * 全应用只有一把密钥 KEY；调用处传入的各个 key 字面量都是这把密钥的占位，因此不参与运算。
 */
public class CipherUtils {

	private static final String KEY = "cs090app";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encrypt(String key, String content) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(UTF8));
		StringBuilder sb = new StringBuilder(out.length * 2);
		for (byte b : out) {
			// The & 0xf masks correct for Java's signed bytes. Byte -1 (0xff) >> 4 is -1, and &
			// 0xf gives 15, so it prints "ff". Byte 0x3a prints "3a".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	public static String decode(String key, String content) throws Exception {
		// length/2 truncates, so a trailing odd hex character is ignored. Non-hex text throws
		// NumberFormatException.
		byte[] in = new byte[content.length() / 2];
		for (int i = 0; i < in.length; i++) {
			in[i] = (byte) Integer.parseInt(content.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), UTF8);
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] k = KEY.getBytes(UTF8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DESKeySpec uses the first 8 bytes of k, and the IV is the same byte array.
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k));
		return c;
	}
}
