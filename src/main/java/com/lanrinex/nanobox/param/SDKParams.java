package com.lanrinex.nanobox.param;

import android.os.Bundle;

/**
 * 聚合SDK参数，读取自 AndroidManifest.xml 中 application 的 meta-data（如 ZK_OgameId）
 */
public class SDKParams {

	private Bundle configs;

	public SDKParams(Bundle metaData) {
		this.configs = metaData != null ? metaData : new Bundle();
	}

	public String getString(String key) {
		Object value = configs.get(key);
		return value == null ? null : String.valueOf(value);
	}

	public int getInt(String key) {
		Object value = configs.get(key);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
	}
}
