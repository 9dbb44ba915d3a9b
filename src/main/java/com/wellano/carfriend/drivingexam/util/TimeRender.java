/*
 * Formats the current time, or re-formats a given date string, as text using SimpleDateFormat
 * patterns. Most methods build a new formatter on each call. getDate(String) stores its formatter
 * in the static field instead, so every call replaces the one before. The re-format methods print
 * a ParseException and return null.
 */
package com.wellano.carfriend.drivingexam.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeRender {
	private static final String TAG = "TimeRender";
	/**
	 * Formatter built by the most recent getDate(String) call; no other method in this class reads
	 * it.
	 */
	private static SimpleDateFormat  formatBuilder;
	
	/***
	 * return a format data 
	 * @param formatStr
	 * @return
	 */
	public static String getDate(String formatStr){
		formatBuilder = new SimpleDateFormat(formatStr);
		return formatBuilder.format(new Date());
	}
	
	public static String getDate(){	
		// The pattern has two spaces between the date and time parts, and those spaces appear in
		// the output as written.
		return getDate("MM-dd  HH:mm:ss");
	}
	
	public static String getTodayDate(){
		// The pattern uses a two-digit year, unlike getDateTime and getCurDate, which use four
		// digits.
		return getDate("yy-MM-dd");
	}
	
	public static String getDateTime(){
		return getDate("yyyy-MM-dd HH:mm:ss");		
	}
	
	public static String fomateDateString(String dateString){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
     
        String dateStr = null;
        
        try {   
            // Parsing and then formatting again normalizes the text. SimpleDateFormat is lenient
            // by default, so an out-of-range field such as month 13 rolls over instead of failing.
            Date date = sdf.parse(dateString);   
            dateStr = sdf.format(date);
            Logger.i(TAG, "dateStr:"+dateStr);
        } catch (ParseException e) {   
            e.printStackTrace();   
        }   
        // Stays null when parse throws.
        return dateStr;
	}
	
	/***
	 * 开始时间
	 * @param passDate
	 * @return
	 */
	public static String getStartDate(int passDate){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");		
		 //当前时间毫秒级
		long curT = System.currentTimeMillis();
		//一天
		long onedays = 1000 * 60 * 60 * 24;		
		//一月
		long onemonths = onedays * 30;
		//周期时间开始到现在
		long ymonth = (curT) % onemonths;
		//过了多少时间
		long psday = ymonth / onedays;
		
		// Steps back passDate - 1 whole days from now: passDate 1 gives today, 7 gives six days
		// ago, and 0 gives tomorrow. The int is widened to long before multiplying.
		long pss = (passDate - 1 ) * onedays;
		
		long sT = curT - pss;
		//开始时间
		String startDate = sdf.format(new Date(sT)) + " 00:00:00";
		Logger.i(TAG, "==============   ymonth:" + ymonth);
		Logger.i(TAG, "==============   onedays:" + onedays);
		Logger.i(TAG, "==============   psday:" + psday);
		Logger.i(TAG, "getStartDate passDate :" + passDate);
		Logger.i(TAG, "getStartDate          :" + startDate);

		return startDate;
	}
	
	public static String getCurDate(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long curT = System.currentTimeMillis();
		Date date = new Date(curT);
		return sdf.format(date);
	}
	
	public static String fomateDate(String str){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		String dateStr = null;
		
        try {   
            // parse(String) reads from the start of the text and ignores anything after the date,
            // so any time part is dropped from the result.
            Date date = sdf.parse(str);   
            dateStr = sdf.format(date);
            Logger.i(TAG, "dateStr:"+dateStr);
        } catch (ParseException e) {   
            e.printStackTrace();   
        }   
		return dateStr;
		
	}
}
