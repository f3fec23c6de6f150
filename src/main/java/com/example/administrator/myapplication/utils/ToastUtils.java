/*
 * Posting to the main executor lets background callers such as BaseObserver show toasts; the toast
 * appears once the main looper runs.
 */
package com.example.administrator.myapplication.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showShort(final Context context, final String text) {
        context.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
