// Stand-in for WeChat Pay (billing, not rebuilt).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        // Ignores context and appId, unlike the WeChat SDK.
        return new IWXAPI();
    }
}
