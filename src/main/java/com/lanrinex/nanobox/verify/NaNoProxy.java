package com.lanrinex.nanobox.verify;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 与 NaNo 服务器通信的签名
 */
public class NaNoProxy {

	/**
	 * MD5 签名：参数按 key 排序拼成 k1=v1&k2=v2（跳过空值与 sign，与实际发送的参数一致），末尾加上密钥，取 32 位小写 md5
	 */
	public static String signParams(Map<String, String> params, String secret) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
			if ("sign".equals(entry.getKey()) || TextUtils.isEmpty(entry.getKey()) || TextUtils.isEmpty(entry.getValue())) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		sb.append(secret == null ? "" : secret);
		return md5(sb.toString());
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
