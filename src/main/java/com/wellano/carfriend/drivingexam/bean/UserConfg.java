/*
 * Holds the chosen province, city and school, each as a name, a code and a list position. From the
 * city code it derives the region code and region name used for school lookup and ranking.
 * Municipalities are recognised by the first two digits of the city code.
 */
package com.wellano.carfriend.drivingexam.bean;

import android.text.TextUtils;

/**
 * 用户选择的考区和驾校(SPUserInfoUtils 保存在 userconfig)
 */
public class UserConfg {
	/** 直辖市代码前缀：城市代码只取前4位 */
	private static final String[] MUNICIPALITIES = { "11", "12", "50", "31" };
	private String province;
	private String city;
	private String school;
	private String provinceCode;
	private String cityCode;
	private String schoolCode;
	private int provinItem;
	private int cityItem;
	private int schoolItem;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public int getProvinItem() {
		return provinItem;
	}

	public void setProvinItem(int provinItem) {
		this.provinItem = provinItem;
	}

	public int getCityItem() {
		return cityItem;
	}

	public void setCityItem(int cityItem) {
		this.cityItem = cityItem;
	}

	public int getSchoolItem() {
		return schoolItem;
	}

	public void setSchoolItem(int schoolItem) {
		this.schoolItem = schoolItem;
	}

	private boolean isMunicipality() {
		// With no city code nothing counts as a municipality, so getCityExten falls back to the
		// city name.
		if (cityCode == null) {
			return false;
		}
		for (String prefix : MUNICIPALITIES) {
			if (cityCode.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 查驾校和排行用的地区代码：城市代码前6位，直辖市取前4位(与选驾校界面相同)
	 */
	public String getCityCodeSub() {
		// A null or empty city code gives "" rather than null.
		if (TextUtils.isEmpty(cityCode)) {
			return "";
		}
		// For example, "99010012" is cut to "990100". A code starting with "11", such as
		// "11010512", is cut to "110105" here and then to "1101" by the municipality check.
		String code = cityCode.length() > 6 ? cityCode.substring(0, 6) : cityCode;
		if (isMunicipality() && code.length() > 4) {
			code = code.substring(0, 4);
		}
		return code;
	}

	/**
	 * 地区排行显示的名称：getCityCodeSub 所指的地区，直辖市为省名，其余为城市名
	 */
	public String getCityExten() {
		// Uses the same test as getCityCodeSub, so the name and the code always describe the same
		// level of region.
		String name = isMunicipality() ? province : city;
		return name == null ? "" : name;
	}

	/**
	 * 简短的考区文字："城市-驾校"，没有驾校时只有城市，没有城市时为""
	 */
	public String toStringShort() {
		if (TextUtils.isEmpty(city)) {
			return "";
		}
		if (TextUtils.isEmpty(school)) {
			return city;
		}
		return city + "-" + school;
	}
}
