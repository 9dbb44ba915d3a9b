/*
 * Two parallel arrays: the key at index i names the drawable at index i, so both must keep the
 * same length and order.
 */
package com.wellano.carfriend.drivingexam.constant;

import com.wellano.carfriend.drivingexam.R;

/**
 * 用户头像：key(本地保存、服务器排行的img字段)与图片一一对应
 */
public class Constants {
	public static final String[] iconKeys = { "user_icon1", "user_icon2", "user_icon3",
			"user_icon4", "user_icon5", "user_icon6" };
	public static final int[] iconIds = { R.drawable.user_icon1, R.drawable.user_icon2,
			R.drawable.user_icon3, R.drawable.user_icon4, R.drawable.user_icon5,
			R.drawable.user_icon6 };
}
