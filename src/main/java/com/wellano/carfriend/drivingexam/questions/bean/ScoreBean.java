/*
 * Holds one score record as a mutable bean: the chosen answers, SCORE, RIGHT_COUNT against
 * QUESTION_COUNT, USE_TIME in an int, the date as a String, KEMU_TYPE, PRACTICETYPE and an UPLOAD
 * flag. Each getter and setter copies its value without checks. Unlike Questions, this class is
 * not declared Serializable.
 */
package com.wellano.carfriend.drivingexam.questions.bean;

public class ScoreBean {

	private int _id;
	/**
	 * ID is a String here while _id is an int, and the two fields are unrelated within this class.
	 */
	private String ID;
	private String CHOOSE; // 所选答案
	private int SCORE; // 成绩
	private int USE_TIME; // 使用的时间
	private String DoTopicDate; // 日期

	/**
	 * setUPLOAD does not limit the value to 0 or 1, so any int can be stored.
	 */
	private int UPLOAD; // 是否已经上传的标志(1,已上传;0:未上传)
	private int QUESTION_COUNT; // 选择的题目数
	private int KEMU_TYPE; // 科目类别：科目一、科目四
	private int PRACTICETYPE; // 考试模式
	/**
	 * RIGHT_COUNT, QUESTION_COUNT and SCORE are set independently. Nothing here keeps RIGHT_COUNT
	 * within 0 to QUESTION_COUNT or derives SCORE from the counts.
	 */
	private int RIGHT_COUNT; // 正确的题数

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getCHOOSE() {
		return CHOOSE;
	}

	public void setCHOOSE(String CHOOSE) {
		this.CHOOSE = CHOOSE;
	}

	public String getDoTopicDate() {
		return DoTopicDate;
	}

	public void setDoTopicDate(String doTopicDate) {
		DoTopicDate = doTopicDate;
	}

	public int getUPLOAD() {
		return UPLOAD;
	}

	public void setUPLOAD(int UPLOAD) {
		this.UPLOAD = UPLOAD;
	}

	public int getQUESTION_COUNT() {
		return QUESTION_COUNT;
	}

	public void setQUESTION_COUNT(int QUESTION_COUNT) {
		this.QUESTION_COUNT = QUESTION_COUNT;
	}

	public int getSCORE() {
		return SCORE;
	}

	public void setSCORE(int SCORE) {
		this.SCORE = SCORE;
	}

	public int getUSE_TIME() {
		return USE_TIME;
	}

	public void setUSE_TIME(int USE_TIME) {
		this.USE_TIME = USE_TIME;
	}

	public int getKEMU_TYPE() {
		return KEMU_TYPE;
	}

	public void setKEMU_TYPE(int KEMU_TYPE) {
		this.KEMU_TYPE = KEMU_TYPE;
	}

	public int getPRACTICETYPE() {
		return PRACTICETYPE;
	}

	public void setPRACTICETYPE(int PRACTICETYPE) {
		this.PRACTICETYPE = PRACTICETYPE;
	}

	public int getRIGHT_COUNT() {
		return RIGHT_COUNT;
	}

	public void setRIGHT_COUNT(int RIGHT_COUNT) {
		this.RIGHT_COUNT = RIGHT_COUNT;
	}
}
