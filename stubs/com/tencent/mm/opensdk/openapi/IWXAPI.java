// Stand-in for WeChat Pay (billing, not rebuilt): sendReq keeps the request in sent; nothing is ever paid.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class IWXAPI {
    public static PayReq sent;

    public boolean registerApp(String appId) { return true; }

    public boolean sendReq(PayReq req) { sent = req; return true; }
}
