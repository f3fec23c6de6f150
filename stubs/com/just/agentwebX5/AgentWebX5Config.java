// Stand-in for AgentWebX5's config.
package com.just.agentwebX5;

import android.webkit.CookieManager;

public class AgentWebX5Config {
    public static void syncCookie(String url, String cookie) { CookieManager.getInstance().setCookie(url, cookie); }
}
