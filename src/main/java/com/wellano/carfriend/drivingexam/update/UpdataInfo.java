/*
 * Holds the fields of one update offer, set from outside. forceUpdate is kept as raw text and
 * turned into a flag by isForceUpdate. version is turned into a number by getVersionFloat so it
 * can be compared.
 */
package com.wellano.carfriend.drivingexam.update;

import android.text.TextUtils;

import com.wellano.carfriend.drivingexam.util.DeviceUtils;

/**
 * 在线参数 updateconfig 里的升级信息
 */
public class UpdataInfo {
	private String name;
	private String version;
	private String path;
	private String description;
	/** 原始的 forcedupdating 文本 */
	private String forceUpdate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	/** forcedupdating 为 "true" 或 "1" 时强制升级 */
	public boolean isForceUpdate() {
		// Example: "TRUE" and "1" force the update, while "01", "yes" or null do not. The
		// constants sit on the left, so a null field gives false.
		return "true".equalsIgnoreCase(forceUpdate) || "1".equals(forceUpdate);
	}

	/** 与 DeviceUtils.conversVersion(当前版本) 比较用的数值，没有版本时为0 */
	public float getVersionFloat() {
		// A null or empty version gives 0, so conversVersion is never called with it.
		if (TextUtils.isEmpty(version)) {
			return 0;
		}
		return DeviceUtils.conversVersion(version);
	}
}
