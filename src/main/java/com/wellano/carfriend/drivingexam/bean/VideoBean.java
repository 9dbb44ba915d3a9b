/*
 * One study item from the list file: either an article shown from html or a video at videoUrl,
 * chosen by type.
 */
package com.wellano.carfriend.drivingexam.bean;

/**
 * 科目二、三资料列表(desc.txt)的一项
 */
public class VideoBean implements java.io.Serializable {
	private String title;
	private String html;
	/** 0文章 1视频 */
	private int type;
	private String videoUrl;
	private int downProgress;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getDownProgress() {
		return downProgress;
	}

	public void setDownProgress(int downProgress) {
		this.downProgress = downProgress;
	}
}
