/*
 * Robolectric tests that drive MainActivity through the AndroidInterface the page sees. Stubbed
 * SDKs record what was sent or shared, and a local order server answers pay calls. start() builds
 * a fresh activity and finds the web view and the interface. The helpers flush the main looper,
 * where toasts and page script are posted. IWXAPI.sent is reset for each test, but
 * UMShareAPI.deviceAccount, ShareAction.opened and the OmnipotentManager registry carry over
 * between tests.
 */
package com.example.administrator.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.*;
import com.example.administrator.myapplication.omnipotentinterface.OmnipotentManager;
import com.example.administrator.myapplication.utils.Config;
import com.example.administrator.myapplication.x5webhelper.AndroidInterface;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.*;
import com.umeng.socialize.media.UMWeb;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    ShadowWebView page;
    AndroidInterface js;

    /**
     * Runs once per class on the host and port that Config.BASE_URL names, so pay calls reach it.
     */
    @BeforeClass
    public static void orderServer() throws Exception {
        orderserver.OrderServer.main(new String[0]);
    }

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The content view holds MainActivity's FrameLayout, whose first child is the WebView that
        // AgentWebX5 added.
        page = shadowOf((WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0));
        js = (AndroidInterface) page.getJavascriptInterface("android");
        IWXAPI.sent = null;
    }

    /**
     * Runs posted work first, then returns the latest toast, which may come from an earlier step.
     */
    String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Polls up to 100 times, 50 ms apart (about 5 seconds), flushing the looper each round. On
     * timeout it returns silently, and the assertions that follow fail instead.
     */
    void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            toast();
        }
    }

    String userConfig(String key) {
        return activity.getSharedPreferences("user_config", 0).getString(key, null);
    }

    String lastJs() {
        toast();
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void startsWithPageAndInterface() {
        assertEquals(Config.URL, page.getLastLoadedUrl());
        OmnipotentManager.getInstance().invokeInterface("no handler");
    }

    @Test
    public void scanLoadsScannedLink() {
        js.scanQRCode();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // Hands the scan intent back as if the scanner had finished, which reaches
        // onActivityResult.
        shadowOf(activity).receiveResult(scan, MainActivity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://a.cn/"));
        assertEquals("https://a.cn/", page.getLastLoadedUrl());
    }

    @Test
    public void savesImageToAlbum() {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Relies on the insert getting id 1, so saveImage writes into this stream.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), image);
        js.saveImageToSysAlbum("data:image/png;base64,AQID");
        assertArrayEquals(new byte[]{1, 2, 3}, image.toByteArray());
    }

    @Test
    public void callPhoneDialsOnlyMobileNumbers() {
        js.callPhone("13800138000");
        assertEquals("tel:13800138000", shadowOf(activity).getNextStartedActivity().getDataString());
        // Its second digit 2 fails the 1[3-9] check, so only a toast follows; the final assertNull
        // shows that neither bad number dials.
        js.callPhone("12800138000");
        assertEquals("手机号不正确！", toast());
        js.callPhone("");
        assertEquals("手机号为空！", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void copiesAndToasts() {
        js.copyToClipBoard("abc");
        assertEquals("abc", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("复制成功！", toast());
        // callAndroid must also leave access_token stored under its own name.
        js.callAndroid("hi");
        assertEquals("hi", toast());
        assertEquals("access_token", userConfig("access_token"));
    }

    @Test
    public void clientIdIsKept() {
        String id = js.getGTCID();
        assertNotEquals("clientid null", id);
        assertEquals(id, userConfig("gt_cid"));
    }

    @Test
    public void cookiesSurviveRestart() {
        // Saving appToken also stores it as token, and that copy survives both removing the cookie
        // and the restart below.
        js.saveCookie2Android("userId", "7");
        js.saveCookie2Android("appToken", "t");
        js.removeCookie2Android("appToken");
        start();
        assertEquals("7", js.getCookie2Android("userId"));
        assertNull(js.getCookie2Android("appToken"));
        assertEquals("t", userConfig("token"));
        js.saveCookies("c");
        assertEquals("c", js.getCookies());
        assertTrue(CookieManager.getInstance().getCookie(Config.URL).contains("c"));
        js.removeCookie();
        // removeCookie must clear userId as well, even across a new activity.
        start();
        assertNull(js.getCookie2Android("userId"));
    }

    @Test
    public void wechatSignIn() throws Exception {
        // The UMShareAPI stub answers getPlatformInfo with this map, as if a WeChat account were
        // on the device.
        UMShareAPI.deviceAccount = Collections.singletonMap("name", "Tom");
        js.saveCookie2Android("appToken", "t");
        js.WxLogin();
        // The account arrives as JSON with the app id added, quoted as one script string.
        assertEquals("getWinxinLogin(\"{\\\"name\\\":\\\"Tom\\\",\\\"appid\\\":\\\"YOUR_WECHAT_APP_ID\\\"}\")", lastJs());
        assertNull(userConfig("token"));
        js.bindWx();
        assertTrue(lastJs().startsWith("setWxData(\"{"));
        js.bindWechat();
        assertTrue(lastJs().startsWith("setWechatData(\"{"));
        assertEquals(1, page.getReloadInvocations());
        // With no account the stub reports onError, so bindWx sends an empty string and toasts the
        // failure.
        UMShareAPI.deviceAccount = null;
        js.bindWx();
        assertEquals("setWxData(\"\")", lastJs());
        assertEquals("失败：未安装微信", toast());
    }

    @Test
    public void sharesLink() {
        js.shareToWeiXin("https://a.cn/", "T", "D");
        UMWeb web = ShareAction.opened.web;
        assertEquals("https://a.cn/ T D " + R.mipmap.ic_log, web.url + " " + web.title + " " + web.description + " " + web.thumb.resId);
        assertSame(Config.SHARE_DISPLAYS, ShareAction.opened.displays);
    }

    @Test
    public void orderIsPaidThroughWechat() throws Exception {
        js.toPayOrder("1001", "", "");
        // Without a token the server answers 401 and BaseObserver toasts its message; the latest
        // toast after that is the order-failure text.
        await(() -> ShadowToast.showedToast("请先登录"));
        assertEquals("订单异常，请重试", toast());
        js.saveCookie2Android("appToken", "t");
        js.toPayOrder("x", "", "");
        // The id "x" is not all digits, so the server answers 400.
        await(() -> ShadowToast.showedToast("订单不存在"));
        js.toPayOrder("1001", "", "");
        // Polled because the HTTP call runs on the io thread and its result arrives on the main
        // looper.
        await(() -> IWXAPI.sent != null);
        assertTrue(IWXAPI.sent.prepayId.startsWith("wx"));
        assertEquals(32, IWXAPI.sent.sign.length());
    }

    @Test
    public void pageWechatPayReloadsOnReturn() {
        js.paymentToWeiXin("");
        assertNull(IWXAPI.sent);
        // The package key reaches packageValue through PayInfo's JSONField mapping.
        js.paymentToWeiXin("{\"prepayid\":\"wx1\",\"package\":\"Sign=WXPay\"}");
        assertEquals("Sign=WXPay", IWXAPI.sent.packageValue);
        // Pausing and resuming runs onResume, which reloads once and clears the pay flag.
        controller.pause().resume();
        assertEquals(1, page.getReloadInvocations());
        assertFalse(js.isTryWechatPay());
    }
}
