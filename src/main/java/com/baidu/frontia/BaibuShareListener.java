/*
 * Keeps the Android Context passed to its constructor in a private field.
 */
package com.baidu.frontia;

import android.content.Context;

public class BaibuShareListener {

    private static final String TAG = "DefaultListener";
    private Context mContext;


    public BaibuShareListener(Context context) {
        mContext = context;
    }


}
