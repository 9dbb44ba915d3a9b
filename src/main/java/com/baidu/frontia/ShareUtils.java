package com.baidu.frontia;

/**
 * 分享
 * 
 * 
 */
public class ShareUtils {

}
