/*
 * One ranking entry as received, with every field kept as a string, rank, score and time included.
 */
package com.wellano.carfriend.drivingexam.bean;

/**
 * 排行榜的一行
 */
public class PaiHangBean {
	/**
	 * Has a setter but no getter, so only code inside this class can read it.
	 */
	private String uid;
	private String nickname;
	private String rank;
	private String score;
	private String time;
	/** 头像key */
	private String img;
	/** 性别，"1"为男 */
	private String xb;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Key to look up in GlobalParams.iconMap; a key not in Constants.iconKeys gives null from the
	 * map.
	 */
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getXb() {
		return xb;
	}

	public void setXb(String xb) {
		this.xb = xb;
	}
}
