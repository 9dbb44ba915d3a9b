/*
 * Declares a log tag and one static Context field shared class-wide.
 */
package com.baidu.frontia;

import android.content.Context;

public class FrontiaShareUtils {

    private static final String TAG = "FrontiaShareUtils";
    private static Context appContext;


}
