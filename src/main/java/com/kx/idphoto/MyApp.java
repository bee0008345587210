/*
 * At startup stores the application as the static context of both MyApp and BasisInfo, for code
 * without a Context.
 */
package com.kx.idphoto;

import android.app.Application;
import android.content.Context;

import com.yc.basis.http.BasisInfo;

public class MyApp extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        BasisInfo.context = this;
    }
}
