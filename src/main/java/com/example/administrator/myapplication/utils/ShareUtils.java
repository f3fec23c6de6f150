/*
 * Builds a web link share with a title, a description and a thumbnail from a resource id, then
 * opens the share panel for the given platforms and reports to listener.
 */
package com.example.administrator.myapplication.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {
    public static void share(Activity activity, String url, String title, String description, int thumbRes,
                             SHARE_MEDIA[] displays, UMShareListener listener) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(description);
        web.setThumb(new UMImage(activity, thumbRes));
        new ShareAction(activity).withMedia(web).setDisplayList(displays).setCallback(listener).open();
    }
}
