/*
 * Code and name from one line of the area asset; AreaSchoolDao sorts it into province, city or
 * school by its code.
 */
package com.wellano.carfriend.drivingexam.bean;

/**
 * 省、市或驾校
 */
public class AreaBean {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
