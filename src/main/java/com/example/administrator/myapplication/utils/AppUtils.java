/*
 * Static helpers for checking a phone number and handing pay fields to the WeChat SDK.
 */
package com.example.administrator.myapplication.utils;

import com.example.administrator.myapplication.App;
import com.example.administrator.myapplication.bean.PayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observer;

public class AppUtils {
    public static boolean isMobile(String phone) {
        // matches needs the whole string to fit: "13800138000" passes, while "12800138000" fails
        // on its second digit.
        return phone.matches("1[3-9]\\d{9}");
    }

    public static void onStartWeiXinPay(PayInfo payInfo, Observer<Boolean> observer) {
        // Needs App.onCreate to have run, because App.get supplies the context.
        IWXAPI api = WXAPIFactory.createWXAPI(App.get(), payInfo.appid);
        api.registerApp(payInfo.appid);
        PayReq req = new PayReq();
        req.appId = payInfo.appid;
        req.partnerId = payInfo.partnerid;
        req.prepayId = payInfo.prepayid;
        req.packageValue = payInfo.packageValue;
        req.nonceStr = payInfo.noncestr;
        req.timeStamp = payInfo.timestamp;
        req.sign = payInfo.sign;
        // Reports only whether sendReq accepted the request; onSubscribe is never called.
        observer.onNext(api.sendReq(req));
        observer.onComplete();
    }
}
