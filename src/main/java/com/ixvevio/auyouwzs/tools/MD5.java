/*
 * Hex MD5 of a string's UTF-8 bytes, two lowercase digits per byte, so always 32 characters. Null
 * input or a failure while making the digest gives "".
 */
package com.ixvevio.auyouwzs.tools;

import java.security.MessageDigest;

public class MD5 {
	/** 小写十六进制MD5 */
	public static String lowMD5(String tmp_str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(tmp_str.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
