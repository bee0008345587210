/*
 * Static helper that sends quota requests through one shared QuotaApi instance. setSubscribe runs
 * each request on the IO scheduler and delivers the observer's callbacks on the Android main
 * thread.
 */
package com.kx.idphoto.http.response;

import com.kx.idphoto.http.QuotaApi;
import com.yc.basis.http.BaseHttpListener;
import com.yunchuan.mylibrary.net.RetrofitServiceManager;
import com.yunchuan.mylibrary.net.observer.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HttpData {

    private static final QuotaApi api = RetrofitServiceManager.getInstance().create(QuotaApi.class);

    private static <T> void  setSubscribe(Observable<T> observable, BaseObserver<T> baseObserver){
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseObserver);
    }

    /**
     * 配额检查：请求成功回调 success("")；失败回调 error 携带错误信息。
     */
    public static void isOk(BaseHttpListener baseHttpListener){
        // Only success or failure of the request is reported: the quota counts in the response are
        // not passed on, and success always receives an empty string.
        setSubscribe(HttpData.api.check(), new BaseObserver<QuotaApi.QuotaResponse>() {
            @Override
            public void onSuccess(QuotaApi.QuotaResponse response) {
                baseHttpListener.success("");
            }
            @Override
            public void onFail(String errorMsg) {
                baseHttpListener.error(errorMsg);
            }
        });
    }
}
