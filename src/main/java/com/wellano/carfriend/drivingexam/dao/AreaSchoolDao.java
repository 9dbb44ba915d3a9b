/*
 * Parses the area asset into three static lists shared by every instance and answers province,
 * city and school queries from them. Each query first calls load, which reads the file only while
 * provinces is still null. City and school lookups are prefix matches on the code.
 */
package com.wellano.carfriend.drivingexam.dao;

import android.content.Context;

import com.wellano.carfriend.drivingexam.bean.AreaBean;
import com.wellano.carfriend.drivingexam.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、驾校数据，来自 assets/area/area.txt，每行 "代码=名称"：
 * 6位且以0000结尾为省，其余6位为市(区)，更长的是驾校(代码以所在城市代码开头)。
 */
public class AreaSchoolDao {
	private static final String TAG = "AreaSchoolDao";
	public static final String ASSET_NAME = "area/area.txt";
	private static List<AreaBean> provinces;
	private static List<AreaBean> cities;
	private static List<AreaBean> schools;
	private Context mContext;

	public AreaSchoolDao(Context context) {
		// Keeps the application Context, so the DAO never holds on to an activity.
		mContext = context.getApplicationContext();
	}

	/** 所有省份，数据读不到时返回null */
	public List<AreaBean> getAllProvinces() {
		if (!load() || provinces.size() == 0) {
			return null;
		}
		// Returns a copy, so callers may change the list without touching the shared cache.
		return new ArrayList<AreaBean>(provinces);
	}

	/** 代码以 provinceCode(省代码前两位)开头的城市 */
	public List<AreaBean> getCitesByCode(String provinceCode) {
		return filter(cities, provinceCode);
	}

	/** 代码以 code(城市代码，直辖市为前4位)开头的驾校 */
	public List<AreaBean> getSchoolsByCode(String code) {
		return filter(schools, code);
	}

	private List<AreaBean> filter(List<AreaBean> from, String prefix) {
		List<AreaBean> list = new ArrayList<AreaBean>();
		if (!load() || prefix == null) {
			return list;
		}
		for (AreaBean bean : from) {
			if (bean.getCode().startsWith(prefix)) {
				list.add(bean);
			}
		}
		return list;
	}

	private synchronized boolean load() {
		if (provinces != null) {
			return true;
		}
		List<AreaBean> provinceList = new ArrayList<AreaBean>();
		List<AreaBean> cityList = new ArrayList<AreaBean>();
		List<AreaBean> schoolList = new ArrayList<AreaBean>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getAssets().open(ASSET_NAME), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int index = line.indexOf('=');
				// Lines with no '=', or with nothing before it, are skipped.
				if (index <= 0) {
					continue;
				}
				AreaBean bean = new AreaBean();
				bean.setCode(line.substring(0, index).trim());
				bean.setName(line.substring(index + 1).trim());
				String code = bean.getCode();
				// For example, "990000" is a province, "990100" is a city, and "99010012", being
				// longer than six characters, is a school.
				if (code.length() > 6) {
					schoolList.add(bean);
				} else if (code.endsWith("0000")) {
					provinceList.add(bean);
				} else {
					cityList.add(bean);
				}
			}
			reader.close();
		} catch (Exception e) {
			Logger.e(TAG, "load " + ASSET_NAME + ":" + e.toString());
			return false;
		}
		cities = cityList;
		schools = schoolList;
		// provinces is assigned last because load treats a non-null provinces as a finished load.
		// After a read failure all three lists stay null, and the next call tries again.
		provinces = provinceList;
		return true;
	}
}
