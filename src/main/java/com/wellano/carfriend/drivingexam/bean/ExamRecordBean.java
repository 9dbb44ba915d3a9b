/*
 * One finished exam as ExamRecordDao reads it back, with both times kept as formatted strings.
 */
package com.wellano.carfriend.drivingexam.bean;

/**
 * exam_record 表的一行
 */
public class ExamRecordBean {
	/** yy-MM-dd HH:mm:ss */
	private String examTime;
	private String examName;
	/** mm:ss */
	private String useTime;
	private int score;
	/**
	 * Subject of the exam; ExamRecordDao filters and clears records by this column and treats 0 as
	 * every subject.
	 */
	private int lesson;

	public String getExamTime() {
		return examTime;
	}

	public void setExamTime(String examTime) {
		this.examTime = examTime;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getLesson() {
		return lesson;
	}

	public void setLesson(int lesson) {
		this.lesson = lesson;
	}
}
