/*
 * Carries a single string, so senders and receivers must agree on the exact text, since the type
 * holds nothing else.
 */
package com.wellano.carfriend.drivingexam.bean;

/**
 * The text message posted on EventBus between the question screens, e.g. "r,w,SHUNXU",
 * "答题模式#3", "查看错题", "重新考试", "开始考试".
 */
public class EventBusMsg {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
