/*
 * Static, process-wide exercise state shared by the question screens: subject, mode and chapter,
 * the session's question ids, each question's answer and result, user details, and feature
 * switches.
 */
package com.wellano.carfriend.drivingexam.constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局状态
 */
public class GlobalParams {
	/** 科目 1-4 */
	public static int what_lesson;
	/** 0顺序 1章节 2随机 3模拟考试 4专项 5查看考试答案 */
	public static int exercise_way;
	/** 0正常 1错题 2收藏 3隐藏 */
	public static int mode;
	public static int what_chapter;
	public static String enforce_chapter;
	/** 本次练习的题目id，须为ArrayList */
	public static List<Integer> exerciseIds = new ArrayList<Integer>();
	public static List<Integer> simulateIds = new ArrayList<Integer>();
	/** 题目id → 用户答案(A=1,B=16,C=256,D=4096) */
	public static Map<Integer, Integer> examAswers = new HashMap<Integer, Integer>();
	/** 题目id → 0未答 1对 2错 */
	public static Map<Integer, Integer> erroIdsMap = new HashMap<Integer, Integer>();
	public static List<Integer> errIds = new ArrayList<Integer>();
	public static boolean isLookAnswer;
	public static boolean isSimuOfReal;
	public static boolean isBeforOrAfter;
	/** 用户点开了加载框里的广告 */
	public static boolean isOpenAdview = false;
	/** 界面切换动画 */
	public static boolean enTransAima = true;
	/** 音效 */
	public static boolean enSoundPool = true;
	/** 答案解密的key，QuestionDao 在为空时从 QuestionUtils.getKeyFromSp 取 */
	public static String key;
	/**
	 * User details live only in memory for the life of the process; nothing here saves them.
	 */
	public static String username;
	public static String nickname;
	public static String gender;
	/** 驾校名称 */
	public static String jxmc;
	/** 头像key → 图片id */
	public static Map<String, Integer> iconMap = new HashMap<String, Integer>();

	static {
		// Pairs keys with drawables by index; if iconKeys were shorter than iconIds, this would
		// throw while the class loads.
		for (int i = 0; i < Constants.iconIds.length; i++) {
			iconMap.put(Constants.iconKeys[i], Constants.iconIds[i]);
		}
	}
}
