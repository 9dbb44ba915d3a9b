package com.wellano.carfriend.drivingexam.util;

import android.os.Handler;

/**
 * CookieHttp 回调用的Handler，使用者重写 handleMessage 处理结果
 */
public class MyHandler extends Handler {
}
