/*
 * Observer with empty callbacks, so subclasses override only the events they need.
 */
package com.example.administrator.myapplication.utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class AbstractNextObserver<T> implements Observer<T> {
    public void onSubscribe(Disposable d) { }

    public void onNext(T t) { }

    public void onError(Throwable e) { }

    public void onComplete() { }
}
