/*
 * Pay call response; getData returns the data string as parsed.
 */
package com.example.administrator.myapplication.bean;

public class OrderPayBean {
    public String data;

    public String getData() {
        return data;
    }
}
