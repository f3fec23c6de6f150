/*
 * Fixed values: MainActivity's start page, the base for order requests, and the two WeChat targets
 * the share panel offers.
 */
package com.example.administrator.myapplication.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class Config {
    public static final String URL = "file:///android_asset/index.html#/index";
    public static final String BASE_URL = "http://localhost:8089/";
    public static final SHARE_MEDIA[] SHARE_DISPLAYS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};
}
