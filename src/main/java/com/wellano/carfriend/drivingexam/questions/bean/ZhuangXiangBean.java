/*
 * A plain holder that pairs a category name with a count. Until the setters run, name is null and
 * num is 0, and nothing checks that num is positive.
 */
package com.wellano.carfriend.drivingexam.questions.bean;

/**
 * One special-topic category (a MORETYPES tag) with its question count.
 */
public class ZhuangXiangBean {
    private String name;
    private int num;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
