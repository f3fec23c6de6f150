/*
 * Sets up the application: starts the push client, builds a Retrofit client for the order pay
 * call, and loads the stored user id and token through a "saveUserId" handler registered on
 * OmnipotentManager. onCreate must run before get() or createMeetingOrderPay is used, because it
 * fills the static instance and orderApi. Each pay request sends the current token and userId as
 * headers and hands its result to the caller's BaseObserver on the main thread.
 */
package com.example.administrator.myapplication;

import android.app.Application;
import android.content.SharedPreferences;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.example.administrator.myapplication.bean.OrderPayBean;
import com.example.administrator.myapplication.bean.ReqBodyEmpty;
import com.example.administrator.myapplication.omnipotentinterface.OmnipotentManager;
import com.example.administrator.myapplication.utils.BaseObserver;
import com.example.administrator.myapplication.utils.Config;
import com.igexin.sdk.PushManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class App extends Application {
    /**
     * Set in onCreate, so get() returns null until the platform has created the application.
     */
    private static App app;
    private OrderApi orderApi;
    private String userId;
    private String token;

    /**
     * Retrofit resolves the relative path against Config.BASE_URL, with the order id in the path
     * and the pay type and channel in the query.
     */
    interface OrderApi {
        @POST("order/{id}/pay")
        Observable<OrderPayBean> pay(@Header("token") String token, @Header("userId") String userId, @Path("id") String id,
                                     @Query("payTypeName") String payTypeName, @Query("payChannelCode") String payChannelCode,
                                     @Body ReqBodyEmpty body);
    }

    public static App get() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        PushManager.getInstance().initialize(this);
        orderApi = new Retrofit.Builder().baseUrl(Config.BASE_URL)
                .addConverterFactory(new Retrofit2ConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(OrderApi.class);
        // Rereads both values on every invocation and ignores params, so any later invocation of
        // "saveUserId" refreshes the headers.
        OmnipotentManager.getInstance().registerInterface("saveUserId", new OmnipotentManager.OmnipotentInterface() {
            @Override
            public void invoke(String... params) {
                SharedPreferences sp = getSharedPreferences("user_config", MODE_PRIVATE);
                userId = sp.getString("userId", "");
                token = sp.getString("token", "");
            }
        });
        // Missing keys give empty strings, not null.
        OmnipotentManager.getInstance().invokeInterface("saveUserId");
    }

    public void createMeetingOrderPay(String payTypeName, String payChannelCode, String merchantOrderId,
                                      ReqBodyEmpty body, BaseObserver<OrderPayBean> observer) {
        // Sends the request on the io scheduler and delivers results through the main executor, so
        // observers may touch views.
        orderApi.pay(token, userId, merchantOrderId, payTypeName, payChannelCode, body)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(getMainExecutor()))
                .subscribe(observer);
    }
}
