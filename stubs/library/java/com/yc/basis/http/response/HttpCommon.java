package com.yc.basis.http.response;

import com.yc.basis.entity.LoginEventEntity;
import com.yc.basis.entity.User;
import com.yc.basis.http.BaseHttpListener;
import com.yc.basis.utils.SPUtils;
import com.yc.basis.utils.Toaster;
import com.yunchuan.mylibrary.net.RetrofitServiceManager;
import com.yunchuan.mylibrary.net.observer.BaseObserver;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Stand-in for the maker's library (com.yc.basis): account calls to the app's server. A login
 * keeps token and user in SPUtils and posts LoginEventEntity("1"); an error is toasted.
 */
public class HttpCommon {
    interface Api {
        @FormUrlEncoded
        @POST("api/sms")
        Observable<Object> sms(@Field("phone") String phone);

        @FormUrlEncoded
        @POST("api/login/mobile")
        Observable<Login> mobileLogin(@Field("phone") String phone, @Field("code") String code);

        @FormUrlEncoded
        @POST("api/login/password")
        Observable<Login> passwordLogin(@Field("account") String account, @Field("password") String password);

        @GET("api/user")
        Observable<User> userInfo();
    }

    static class Login {
        String token;
        User user;
    }

    private static final Api api = RetrofitServiceManager.getInstance().create(Api.class);

    static <T> void call(Observable<T> observable, BaseHttpListener listener) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<T>() {
            @Override
            public void onSuccess(T data) {
                listener.success(data);
            }

            @Override
            public void onFail(String errorMsg) {
                Toaster.toast(errorMsg);
                listener.error(errorMsg);
            }
        });
    }

    public static void sms(String phone, BaseHttpListener listener) {
        call(api.sms(phone), listener);
    }

    public static void mobileLogin(String phone, String code, BaseHttpListener listener) {
        call(api.mobileLogin(phone, code).doOnNext(HttpCommon::login), listener);
    }

    public static void passwordLogin(String account, String password, BaseHttpListener listener) {
        call(api.passwordLogin(account, password).doOnNext(HttpCommon::login), listener);
    }

    public static void getUserInfo(BaseHttpListener listener) {
        call(api.userInfo().doOnNext(SPUtils::setUser), listener);
    }

    private static void login(Login login) {
        SPUtils.setToken(login.token);
        SPUtils.setUser(login.user);
        EventBus.getDefault().post(new LoginEventEntity("1"));
    }
}
