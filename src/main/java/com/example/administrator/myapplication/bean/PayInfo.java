/*
 * Fields AppUtils copies into a WeChat PayReq; JSONField maps the JSON key package, which is a
 * Java keyword.
 */
package com.example.administrator.myapplication.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class PayInfo {
    public String appid;
    public String partnerid;
    public String prepayid;
    @JSONField(name = "package")
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;
}
