/*
 * Plain holder for one ad shown in the loading dialog: a target url, a description, an image
 * reference and a position, all kept as strings.
 */
package com.wellano.carfriend.drivingexam.bean;

/**
 * 加载框里的自家广告
 */
public class AdBean {
	private String url;
	private String description;
	private String img;
	/**
	 * The coordinates are stored as text, so any numeric use has to parse them first.
	 */
	private String latitude;
	private String longitude;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
