package com.yunchuan.mylibrary.net.observer;

import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/**
 * Stand-in for the maker's library (com.yunchuan.mylibrary): onSuccess with the answer; onFail
 * with the server's "message" for an HTTP error, else the network error.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    public abstract void onSuccess(T data);

    public abstract void onFail(String errorMsg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T data) {
        onSuccess(data);
    }

    @Override
    public void onError(Throwable e) {
        String message = "网络错误：" + e.getMessage();
        if (e instanceof HttpException) {
            try {
                message = new JSONObject(((HttpException) e).response().errorBody().string()).getString("message");
            } catch (Exception ignored) {
            }
        }
        onFail(message);
    }

    @Override
    public void onComplete() {
    }
}
