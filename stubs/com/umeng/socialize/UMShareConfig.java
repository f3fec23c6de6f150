// Stand-in for UMeng sign-in/share (not rebuilt).
package com.umeng.socialize;

public class UMShareConfig {
    /**
     * Ignores the flag.
     */
    public void isNeedAuthOnGetUserInfo(boolean need) { }
}
