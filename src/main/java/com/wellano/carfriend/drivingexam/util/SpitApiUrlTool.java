/*
 * Splits a config string into a HashMap: entries are separated by ";", and each key is separated
 * from its value by "::".
 */
package com.wellano.carfriend.drivingexam.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 将url配置字符串切割成map的工具类
 */
public class SpitApiUrlTool {
    private final static String TAG = "SpitApiUrlTool";

    /**
     * 将以;分隔、键值以::分割的string url切割到map
     * 
     * @param urls
     * @return
     */
    public static Map<String, String> spitUrl2Map(String urls) {
        Logger.i(TAG, "urls:" + urls);
        Map<String, String> urlMap = null;

        // Null or empty input gives null, not an empty map.
        if (urls == null || urls.length() == 0)
            return null;
        String[] urlsArr = urls.split(";");
        urlMap = new HashMap<String, String>();

        if (urlsArr == null)
            return null;
        for (int i = 0; i < urlsArr.length; i++) {
            String[] urlArr = urlsArr[i].split("::");

            // Example: "a::x;b;c::y::z" gives {a=x, c=y}. "b" has no "::" and is skipped, text
            // after a second "::" is dropped, and a repeated key keeps its last value.
            if (urlArr == null || urlArr.length <= 1)
                continue;
            urlMap.put(urlArr[0], urlArr[1]);
        }

        return urlMap;
    }

}
