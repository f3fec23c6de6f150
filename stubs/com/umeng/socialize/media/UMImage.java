// Stand-in for UMeng sign-in/share (not rebuilt).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final int resId;

    public UMImage(Context context, int resId) { this.resId = resId; }
}
