/*
 * Loads questions from a QuestionDao into one static list that all instances share. Each load is
 * addressed by a start id and a count.
 */
package com.wellano.carfriend.drivingexam.adapter;

import com.wellano.carfriend.drivingexam.bean.QuestionBean;
import com.wellano.carfriend.drivingexam.dao.QuestionDao;

import java.util.List;

public class QuestiondataSoure {
	public static List<QuestionBean> questions = null;
	private String TAG = "QuestiondataSoure";
	private QuestionDao dao;

	public QuestiondataSoure(QuestionDao dao) {
		this.dao = dao;
	}

	public void left(int pageindex) {
		// Once the list holds data, it reloads one question starting at the given page index;
		// otherwise it starts from id 1.
		if (questions != null && questions.size() >= 1) {
			questions = getdata(pageindex, 1);
		} else {
			questions = getdata(1, 1);
		}
	}

	public void right() {

	}

	/**
	 * @param startid
	 *            开始id
	 * @param endid
	 *            结束id
	 * @return 查询到的数据
	 */
	public List<QuestionBean> getdata(int startid, int endid) {
		int leng = 1;
		// The count is endid minus startid when positive, else 1. For example, (1, 1) fetches one
		// question from id 1, and (3, 8) fetches five.
		if (endid - startid > 0) {
			leng = endid - startid;
		}
		return dao.getMutBeans(startid, leng);
	}
}
