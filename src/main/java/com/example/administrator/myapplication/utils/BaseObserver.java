/*
 * Routes API results to onHandleSuccess and turns any failure into a BaseErrorBean for
 * onHandleError, which by default toasts the message on activity.
 */
package com.example.administrator.myapplication.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.example.administrator.myapplication.bean.BaseErrorBean;

import retrofit2.HttpException;

public abstract class BaseObserver<T> extends AbstractNextObserver<T> {
    protected Activity activity;

    public BaseObserver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(T t) {
        onHandleSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        BaseErrorBean bean = new BaseErrorBean();
        // This default is kept when e is not an HttpException, such as a timeout, or when its body
        // fails to parse.
        bean.message = "网络异常";
        try {
            // A body without a message field leaves message null.
            bean = JSON.parseObject(((HttpException) e).response().errorBody().string(), BaseErrorBean.class);
        } catch (Exception ignored) {
        }
        onHandleError(bean);
    }

    protected abstract void onHandleSuccess(T t);

    public void onHandleError(BaseErrorBean bean) {
        ToastUtils.showShort(activity, bean.message);
    }
}
