/*
 * Field-less object sent as the pay request's body.
 */
package com.example.administrator.myapplication.bean;

public class ReqBodyEmpty {
}
