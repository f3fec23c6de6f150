// Stand-in for UMeng sign-in (not rebuilt): getPlatformInfo answers with a copy of deviceAccount, the WeChat account
// that a run sets, or with onError when there is none.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();
    public static Map<String, String> deviceAccount;

    public static UMShareAPI get(Context context) { return instance; }
    /**
     * Does nothing and never calls listener, unlike UMeng, which revokes the authorization and
     * reports back.
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA media, UMAuthListener listener) { }
    public void setShareConfig(UMShareConfig config) { }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA media, UMAuthListener listener) {
        Map<String, String> account = deviceAccount == null ? null : new HashMap<>(deviceAccount);
        activity.getMainExecutor().execute(() -> {
            if (account == null) listener.onError(media, 2, new Throwable("未安装微信"));
            else listener.onComplete(media, 2, account);
        });
    }
}
