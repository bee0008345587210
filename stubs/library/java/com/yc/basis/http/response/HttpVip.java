package com.yc.basis.http.response;

import com.yc.basis.entity.VipEntity;
import com.yc.basis.http.BaseHttpListener;
import com.yunchuan.mylibrary.bean.v2.OrderCreateResponse;
import com.yunchuan.mylibrary.net.RetrofitServiceManager;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** Stand-in for the maker's library (com.yc.basis): VIP plans and orders from the app's server. */
public class HttpVip {
    public interface OrderListener {
        void onOrder(OrderCreateResponse param);

        void error();
    }

    interface Api {
        @GET("api/vip/list")
        Observable<VipList> vipList();

        @FormUrlEncoded
        @POST("api/order")
        Observable<OrderCreateResponse> order(@Field("vipId") String vipId, @Field("payType") String payType);
    }

    /** The plans and which pay types are on. */
    public static class VipList {
        public boolean wx;
        public boolean zfb;
        public List<VipEntity> list;
    }

    private static final Api api = RetrofitServiceManager.getInstance().create(Api.class);

    public static void vipList(BaseHttpListener listener) {
        HttpCommon.call(api.vipList(), listener);
    }

    /** payType: "wx" or "zfb". */
    public static void order(String vipId, String payType, OrderListener listener) {
        HttpCommon.call(api.order(vipId, payType), new BaseHttpListener() {
            @Override
            public void success(Object object) {
                listener.onOrder((OrderCreateResponse) object);
            }

            @Override
            public void error(String msg) {
                listener.error();
            }
        });
    }
}
