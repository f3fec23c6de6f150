/*
 * Bridges JavaScript running in an AgentWebX5 page to native Android features. Each
 * @JavascriptInterface method can be called from the page and either starts a native action
 * (dialer, clipboard, QR scan, WeChat login, pay, share, push client id) or reads and writes
 * key/value data. Page "cookies" live in an in-memory map that is element 0 of a list loaded from
 * the "finals" SharedPreferences file, and every change rewrites that whole list as one JSON
 * array. Login identifiers are also written to the separate "user_config" file, and each such
 * write is followed by a "saveUserId" call through OmnipotentManager. Results of asynchronous
 * WeChat flows reach the page by calling named JavaScript functions through the agent.
 */
package com.example.administrator.myapplication.x5webhelper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.administrator.myapplication.App;
import com.example.administrator.myapplication.R;
import com.example.administrator.myapplication.bean.BaseErrorBean;
import com.example.administrator.myapplication.bean.OrderPayBean;
import com.example.administrator.myapplication.bean.PayInfo;
import com.example.administrator.myapplication.bean.ReqBodyEmpty;
import com.example.administrator.myapplication.interfaces.WeChatAuthListener;
import com.example.administrator.myapplication.omnipotentinterface.OmnipotentManager;
import com.example.administrator.myapplication.utils.AbstractNextObserver;
import com.example.administrator.myapplication.utils.AppUtils;
import com.example.administrator.myapplication.utils.BaseObserver;
import com.example.administrator.myapplication.utils.Config;
import com.example.administrator.myapplication.utils.ShareUtils;
import com.example.administrator.myapplication.utils.ToastUtils;
import com.igexin.sdk.PushManager;
import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.AgentWebX5Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidInterface {
    /**
     * The WebView calls bridge methods on a background thread, so UI work such as the toast in
     * callAndroid is posted here to run on the main thread.
     */
    private Handler deliver = new Handler(Looper.getMainLooper());
    /**
     * Cast to Activity by the WeChat, pay and share methods, so those paths need an Activity here
     * or they throw ClassCastException.
     */
    private Context context;
    private AgentWebX5 agent;
    /**
     * Set to true only by paymentToWeiXin and otherwise changed only through setTryWechatPay, so
     * the host can ask whether a WeChat payment was started from the page.
     */
    boolean tryWechatPay = false;
    /**
     * Always the same object as mapArrayList.get(0), so a change made here is persisted by passing
     * mapArrayList to saveInfo.
     */
    Map<String, String> cookieMap;
    /**
     * Holds the whole persisted "cookie" list; only its first map is read or written by this
     * class.
     */
    List<Map<String, String>> mapArrayList;
    Map<String, String> extData = new HashMap<>();

    public AndroidInterface(AgentWebX5 agent, Context context) {
        this.agent = agent;
        this.context = context;
        mapArrayList = getInfo(context, "cookie");
        // getInfo returns an empty list when nothing is stored or the stored JSON does not parse,
        // so a fresh map is added to make index 0 always exist.
        if (mapArrayList.size() > 0) {
            cookieMap = mapArrayList.get(0);
        } else {
            cookieMap = new HashMap<>();
            mapArrayList.add(cookieMap);
        }
    }

    @JavascriptInterface
    public void scanQRCode() {
        // Forwards a scan request with an empty argument; nothing is returned to the page from
        // here.
        OmnipotentManager.getInstance().invokeInterface("QR_CODE_SCAN", "");
    }

    //微信登录
    @JavascriptInterface
    public void WxLogin() {
        // Clears any stored WeChat authorization, blocks the calling thread 200 ms, then requests
        // user info. Only non-empty data reaches the page, so null data, errors and cancels send
        // nothing back.
        try {
            UMShareAPI.get(context).deleteOauth((Activity) context, SHARE_MEDIA.WEIXIN, null);
            Thread.sleep(200);
            UMShareAPI.get(context).getPlatformInfo((Activity) context, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                    if (data != null) {
                        if (!data.isEmpty()) {
                            data.put("appid", "YOUR_WECHAT_APP_ID");
                            // Stored token and userId are dropped before the page gets the new
                            // login data.
                            removeToken();
                            // View.post queues the JavaScript call on the main thread, where the
                            // WebView must be driven.
                            agent.getWebCreator().get().post(new Runnable() {
                                @Override
                                public void run() {
                                    agent.getJsEntraceAccess().quickCallJs("getWinxinLogin", JSON.toJSONString(data));
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        } catch (InterruptedException e) {
            // Only the sleep throws this; when it does, getPlatformInfo is never called.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void saveImageToSysAlbum(String imageUrl) {
        Log.i("Info", "saveImageToSysAlbum: "+imageUrl);
        if (imageUrl!=null){
            // Splits on commas and forwards the second piece; for "data:image/png;base64,AAAA" the
            // argument passed is "AAAA".
            String[] data = imageUrl.split(",");
            OmnipotentManager.getInstance().invokeInterface("saveQrCode", data[1]);
        }
    }

    @JavascriptInterface
    public void callPhone(String phone) {
        if(TextUtils.isEmpty(phone)){
            ToastUtils.showShort(context,"手机号为空！");
            return;
        }
        // Empty numbers already returned above, so this branch depends only on AppUtils.isMobile;
        // the dialer opens with the number filled in and does not place the call.
        if (!TextUtils.isEmpty(phone) && AppUtils.isMobile(phone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            // NEW_TASK lets startActivity work even when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }else{
            ToastUtils.showShort(context,"手机号不正确！");
        }
    }

    @JavascriptInterface
    public void copyToClipBoard(String data) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("xdroid_copy", data);
        // The success toast follows unconditionally once the clip is set.
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.showShort(context, "复制成功！");
    }

    @JavascriptInterface
    public void callAndroid(final String msg) {
        deliver.post(new Runnable() {
            @Override
            public void run() {
                Log.i("Info", "main Thread:" + Thread.currentThread());
                Toast.makeText(context.getApplicationContext(), msg + "", Toast.LENGTH_LONG).show();
            }
        });
        Log.i("Info", "Thread:" + Thread.currentThread());
        // Runs at once on the bridge thread, before the posted toast appears, and stores the fixed
        // text "access_token" under the key "access_token" in user_config.
        SharedPreferences.Editor editor = context.getSharedPreferences("user_config", Activity.MODE_PRIVATE).edit();
        editor.putString("access_token", "access_token");
        editor.apply();
        editor.commit();
    }

    // only the first argument (the order id) is used; pay type and channel are fixed to WeChat
    @JavascriptInterface
    public void toPayOrder(String merchantOrderId, String payTypeName, String payChannelCode) {
        // On success the response's data string is parsed as PayInfo JSON and handed to WeChat
        // pay. A null bean or empty data ends silently, and tryWechatPay is left unchanged here.
        App.get().createMeetingOrderPay("WECHAT", "WECHAT_APP", merchantOrderId, new ReqBodyEmpty(), new BaseObserver<OrderPayBean>((Activity) context) {
            @Override
            protected void onHandleSuccess(OrderPayBean orderPayBean) {
                if (orderPayBean == null || TextUtils.isEmpty(orderPayBean.getData()))
                    return;
                String payInfoJson = orderPayBean.getData();
                PayInfo payInfo = JSON.parseObject(payInfoJson, PayInfo.class);
                AppUtils.onStartWeiXinPay(payInfo, new AbstractNextObserver() {});
            }

            @Override
            public void onHandleError(BaseErrorBean bean) {
                // Base error handling runs first; the toast is then added.
                super.onHandleError(bean);
                ToastUtils.showShort(context, "订单异常，请重试");
            }
        });
    }

    @JavascriptInterface
    public void paymentToWeiXin(String payInfoJson) {
        // Empty input returns before the flag is set, so tryWechatPay stays false for it.
        if (TextUtils.isEmpty(payInfoJson))
            return;
        tryWechatPay = true;
        PayInfo payInfo = JSON.parseObject(payInfoJson, PayInfo.class);
        // The observer overrides nothing, so no pay outcome is sent back to the page from this
        // method.
        AppUtils.onStartWeiXinPay(payInfo, new AbstractNextObserver() {});
    }


    @JavascriptInterface
    public void shareToWeiXin(String imgUrl, String title, String ext) {
        // Shares to the platforms in Config.SHARE_DISPLAYS with the app icon resource; every
        // listener callback is empty, so the page gets no share result.
        ShareUtils.share((Activity) context, imgUrl, title, ext, R.mipmap.ic_log, Config.SHARE_DISPLAYS, new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }
        });

    }

    @JavascriptInterface
    public void bindWechat() throws InterruptedException {
        // wechat() deletes the authorization and sleeps again, so this call blocks for about 400
        // ms in total. InterruptedException goes to the caller instead of being caught.
        UMShareAPI.get(context).deleteOauth((Activity) context, SHARE_MEDIA.WEIXIN, null);
        Thread.sleep(200);
        UMShareConfig config = new UMShareConfig();
        // Configured before wechat() so that its getPlatformInfo request runs with authorization
        // on user-info requests.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(context).setShareConfig(config);
        wechat(new WeChatAuthListener() {

            @Override
            public void onComplete(String data) {
                Log.i("lll", " wechatData received");
                // data is "" after a cancel, an error or an empty response, and setWechatData is
                // still called before the page is reloaded.
                agent.getJsEntraceAccess().quickCallJs("setWechatData", data);
                agent.getLoader().reload();
            }
        });
    }

    @JavascriptInterface
    public void bindWx() throws InterruptedException {
        UMShareAPI.get(context).deleteOauth((Activity) context, SHARE_MEDIA.WEIXIN, null);
        Thread.sleep(200);
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(context).setShareConfig(config);
        wechat(new WeChatAuthListener() {
            @Override
            public void onComplete(String data) {
                Log.i("lll", " setWxData received");
                // Same flow as bindWechat, but calls setWxData and does not reload the page.
                agent.getJsEntraceAccess().quickCallJs("setWxData", data);
            }
        });
    }

    @JavascriptInterface
    public String getGTCID() {
        Log.e("lll", " getGTCID:");
        String clientid = getSpGTCID();
        // The cached id in user_config wins. Otherwise the push SDK is asked, and only a non-empty
        // answer is cached, so a "clientid null" result is not saved and the next call asks again.
        if (TextUtils.isEmpty(clientid)) {
            clientid = PushManager.getInstance().getClientid(context);
            if (TextUtils.isEmpty(clientid)) {
                clientid = "clientid null";
            } else {
                saveGTCID(clientid);
            }
        }
        Log.e("lll", " clientid:" + clientid);
        return clientid;
    }

    @JavascriptInterface
    public void saveCookie2Android(String key, String value) {
        // userId and appToken are also mirrored into user_config (appToken under "token"), and
        // each triggers the "saveUserId" notification; every key, these included, then goes into
        // the cookie map.
        if (key.equals("userId")) {
            saveUserId(value);
        }
        if (key.equals("appToken")) {
            saveToken(value);
        }
        cookieMap.put(key, value);
        Log.e("lll", "===saveCookie2Android" + " key:" + key);
        saveInfo(context, "cookie", mapArrayList);
    }

    @JavascriptInterface
    public String getCookie2Android(String key) {
        // Reads only the in-memory map and returns null for an absent key; stored data is not
        // re-read.
        String value = cookieMap.get(key);
        Log.e("lll", "===getCookie2Android" + " key:" + key);
        return value;
    }

    @JavascriptInterface
    public void removeCookie2Android(String key) {
        Log.e("lll", "===removeCookie2Android" + " key:" + key);
        // Removing an absent key still rewrites the stored list.
        cookieMap.remove(key);
        saveInfo(context, "cookie", mapArrayList);
    }

    /**
     * Not exposed to JavaScript. It empties the cookie map, keeps only a fixed appToken entry, and
     * also writes that value as a separate "appToken" key in "finals".
     */
    public void removeCookie() {
        Log.e("lll", "===removeCookie ");
        cookieMap.clear();
        cookieMap.put("appToken", "asdf1567");
        saveInfo(context, "cookie", mapArrayList);
        SharedPreferences.Editor editor = context.getSharedPreferences("finals", Activity.MODE_PRIVATE).edit();
        editor.putString("appToken", "asdf1567");
        editor.commit();
    }

    /**
     * Each map becomes a JSONObject and the list becomes a JSONArray, replacing the whole value
     * under interfaceName. For [{userId=7}] it stores [{"userId":"7"}]. commit writes
     * synchronously, and an entry that JSONObject rejects is skipped without notice.
     */
    public void saveInfo(Context context, String interfaceName, List<Map<String, String>> maps) {// 保存数据到SharedPreferences
        JSONArray jsonArray = new JSONArray();
        for (int j = 0; j < maps.size(); j++) {
            Iterator<Map.Entry<String, String>> iterator = maps.get(j).entrySet().iterator();
            JSONObject jsonObject = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                }
            }
            jsonArray.put(jsonObject);
        }
        SharedPreferences.Editor shareFiles = context.getSharedPreferences("finals", Activity.MODE_PRIVATE).edit();
        shareFiles.putString(interfaceName, jsonArray.toString());
        shareFiles.commit();
    }

    public List<Map<String, String>> getInfo(Context context, String interfaceName) {// 获取数据
        List<Map<String, String>> maps = new ArrayList<Map<String, String>>();
        SharedPreferences shareFiles = context.getSharedPreferences("finals", Activity.MODE_PRIVATE);
        // A missing key yields "", which fails to parse and leaves the list empty; maps added
        // before a parse error are kept.
        String jsonString = shareFiles.getString(interfaceName, "");
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject jsonObject = jsonArray.getJSONObject(j);
                Map<String, String> map = new HashMap<String, String>();
                // names() is null for an empty object, and an empty map is still added so later
                // indices keep their positions.
                JSONArray array = jsonObject.names();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        String key = array.getString(i);
                        // Every value is read back as a string, whatever its JSON type.
                        String value = jsonObject.getString(key);
                        map.put(key, value);
                    }
                }
                maps.add(map);
            }
        } catch (JSONException e) {
        }

        return maps;
    }

    /**
     * Clears the login identity in user_config and sends "saveUserId" without an argument.
     */
    private void removeToken() {
        SharedPreferences.Editor editor = context.getSharedPreferences("user_config", Activity.MODE_PRIVATE).edit();
        editor.remove("token");
        editor.remove("userId");
        editor.apply();
        editor.commit();
        OmnipotentManager.getInstance().invokeInterface("saveUserId");
    }

    /**
     * Same notification as saveToken and removeToken after the write.
     */
    private void saveUserId(String userId) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user_config", Activity.MODE_PRIVATE).edit();
        editor.putString("userId", userId);
        editor.apply();
        editor.commit();
        OmnipotentManager.getInstance().invokeInterface("saveUserId");
    }
    private void saveToken(String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user_config", Activity.MODE_PRIVATE).edit();
        editor.putString("token", token);
        editor.apply();
        editor.commit();
        OmnipotentManager.getInstance().invokeInterface("saveUserId");
    }

    /**
     * Read back by getSpGTCID; getGTCID is the only caller shown.
     */
    public void saveGTCID(String cid) {
        SharedPreferences.Editor editor = context.getSharedPreferences("user_config", Activity.MODE_PRIVATE).edit();
        editor.putString("gt_cid", cid);
        editor.apply();
        editor.commit();
    }

    public String getSpGTCID() {
        // "" when no id has been cached, which getGTCID treats as missing.
        return context.getSharedPreferences("user_config", Activity.MODE_PRIVATE).getString("gt_cid", "");
    }

    public void saveCookies(String cookie) {
        Log.e("LLL ", " cookie saved");
        SharedPreferences.Editor editor = context.getSharedPreferences("user_config", Activity.MODE_PRIVATE).edit();
        // The raw value is kept in user_config, and a JSON object with it as appToken is synced as
        // a cookie for the bundled index page.
        editor.putString("cookie", cookie);
        editor.apply();
        editor.commit();
        String url = "file:///android_asset/index.html#/index";
        AgentWebX5Config.syncCookie(url, "{\"appToken\":\"" + cookie + "\"}");
    }

    public String getCookies() {
        // "" when nothing has been saved.
        String cookie = context.getSharedPreferences("user_config", Activity.MODE_PRIVATE).getString("cookie", "");
        Log.e("LLL ", " cookie loaded");
        return cookie;
    }

    /**
     * Turns every WeChat auth outcome into one onComplete(String) call: a JSON string with "appid"
     * added for non-empty data, and "" for null or empty data, error or cancel. If the sleep is
     * interrupted, the listener is never called.
     */
    private void wechat(WeChatAuthListener weChatAuthListener) {

        try {
            UMShareAPI.get(context).deleteOauth((Activity) context, SHARE_MEDIA.WEIXIN, null);
            Thread.sleep(200);
            UMShareAPI.get(context).getPlatformInfo((Activity) context, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
                    if (data != null) {
                        if (!data.isEmpty()) {
                            data.put("appid", "YOUR_WECHAT_APP_ID");
                            weChatAuthListener.onComplete(JSON.toJSONString(data));
                        } else {
                            weChatAuthListener.onComplete("");
                        }
                    } else {
                        weChatAuthListener.onComplete("");
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                    // Error and cancel also show a toast before reporting "".
                    Toast.makeText(context, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
                    weChatAuthListener.onComplete("");
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    Toast.makeText(context, "取消了", Toast.LENGTH_LONG).show();
                    weChatAuthListener.onComplete("");
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    /**
     * Lets the host read the flag set by paymentToWeiXin and reset it through setTryWechatPay.
     */
    public boolean isTryWechatPay() {
        return tryWechatPay;
    }

    public void setTryWechatPay(boolean tryWechatPay) {
        this.tryWechatPay = tryWechatPay;
    }
}
