// Stand-in for UMeng share (not rebuilt): open() keeps the share in opened.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public static ShareAction opened;
    public UMWeb web;
    public SHARE_MEDIA[] displays;

    public ShareAction(Activity activity) { }
    public ShareAction withMedia(UMWeb web) { this.web = web; return this; }
    public ShareAction setDisplayList(SHARE_MEDIA... displays) { this.displays = displays; return this; }
    /**
     * Drops the listener, so no share result ever arrives, unlike UMeng.
     */
    public ShareAction setCallback(UMShareListener listener) { return this; }
    public void open() { opened = this; }
}
