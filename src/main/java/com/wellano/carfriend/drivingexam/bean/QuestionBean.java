/*
 * One question row: its four answer texts, the correct answer in both digit and letter form, the
 * explanation, an optional picture and the user's progress flags.
 */
package com.wellano.carfriend.drivingexam.bean;

import android.graphics.Bitmap;

/**
 * question_record 表的一道题
 */
public class QuestionBean {
	/**
	 * Row id; the same number identifies the question in GlobalParams.exerciseIds, examAswers and
	 * erroIdsMap.
	 */
	private int id;
	private String question;
	private String answer_a;
	private String answer_b;
	private String answer_c;
	private String answer_d;
	/** 正确答案的数字，如 "13" 为A、C */
	private String ta;
	/** 正确答案的字母，如 "A C " */
	private String correctAnswer;
	/** 解析 */
	private String bestanswer;
	/**
	 * Picture reference from the row; the decoded picture, if there is one, is held separately in
	 * imageBitmap.
	 */
	private String imageurl;
	/** 1判断 2单选 3多选 */
	private int type;
	/**
	 * Held in memory with the bean, so a list of beans keeps every decoded picture alive as long
	 * as the list lives.
	 */
	private Bitmap imageBitmap;
	/** 0未做 1错 2对 */
	private int error;
	/** 1已收藏 */
	private int faverite;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer_a() {
		return answer_a;
	}

	public void setAnswer_a(String answer_a) {
		this.answer_a = answer_a;
	}

	public String getAnswer_b() {
		return answer_b;
	}

	public void setAnswer_b(String answer_b) {
		this.answer_b = answer_b;
	}

	public String getAnswer_c() {
		return answer_c;
	}

	public void setAnswer_c(String answer_c) {
		this.answer_c = answer_c;
	}

	public String getAnswer_d() {
		return answer_d;
	}

	public void setAnswer_d(String answer_d) {
		this.answer_d = answer_d;
	}

	public String getTa() {
		return ta;
	}

	/**
	 * ta and correctAnswer describe the same answer, so when one is set the other must be set to
	 * match; for example, ta "24" goes with "B D ".
	 */
	public void setTa(String ta) {
		this.ta = ta;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public String getBestanswer() {
		return bestanswer;
	}

	public void setBestanswer(String bestanswer) {
		this.bestanswer = bestanswer;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

	/**
	 * Setter only: the error state can be written into the bean but not read back through it.
	 */
	public void setError(int error) {
		this.error = error;
	}

	public int getFaverite() {
		return faverite;
	}

	public void setFaverite(int faverite) {
		this.faverite = faverite;
	}
}
