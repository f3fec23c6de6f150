/*
 * Error body that BaseObserver parses; message is the text it toasts.
 */
package com.example.administrator.myapplication.bean;

public class BaseErrorBean {
    public int code;
    public String message;
}
