/*
 * Starts an Alipay SDK payment on a background thread and broadcasts the result on EventBus as a
 * PayEntity. startAlipay stores the activity and order string in static fields that the shared
 * Runnable reads. The Runnable sends the result map to a static Handler, which posts a success
 * event for status 9000 and a failure event for any other status.
 */
package com.kx.idphoto.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.yc.basis.entity.PayEntity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ZFBPay {
  private static   String orderInfo="";
   private static Activity myActivity;

    public static  void   startAlipay(Activity myActivity,String orderInfo){
        ZFBPay.myActivity  =myActivity;
        ZFBPay.orderInfo  =orderInfo;

        // The Runnable reads the static fields, so they are assigned before the thread starts.
        new Thread(payRunnable).start();
    }

    /**
     * 异步方式
     */

    private static final int SDK_PAY_FLAG = 1001;
    private static Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(myActivity);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Created without an explicit Looper, so it delivers to the looper of the thread that first
     * initializes this class.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBus.getDefault().post(new PayEntity("支付成功"));
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        EventBus.getDefault().post(new PayEntity("支付失败"));
                    }
                    break;
                }
               default:
                    break;
            }
        }
    };

}
