/*
 * Callback handed one data string when an action completes.
 */
package com.example.administrator.myapplication.interfaces;

public interface WeChatAuthListener {
    void onComplete(String data);
}
