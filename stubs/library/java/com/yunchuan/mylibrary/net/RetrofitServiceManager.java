package com.yunchuan.mylibrary.net;

import android.content.SharedPreferences;

import com.yc.basis.http.BasisInfo;
import com.yc.basis.utils.SPUtils;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Stand-in for the maker's library (com.yunchuan.mylibrary): Retrofit on the app's server
 * setting (server_url), sending the login token and this install's device id with each call.
 */
public class RetrofitServiceManager {
    private static RetrofitServiceManager instance;
    private final Retrofit retrofit;

    private RetrofitServiceManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", SPUtils.getToken())
                        .header("device", device())
                        .build()))
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(BasisInfo.url(""))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized RetrofitServiceManager getInstance() {
        if (instance == null) instance = new RetrofitServiceManager();
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    private static synchronized String device() {
        SharedPreferences sp = BasisInfo.context.getSharedPreferences("device", 0);
        String device = sp.getString("id", null);
        if (device == null) {
            device = UUID.randomUUID().toString();
            sp.edit().putString("id", device).apply();
        }
        return device;
    }
}
