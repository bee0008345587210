/*
 * Checks HttpData.isOk's outcomes against the replacement server. It answers success with an empty
 * text at first, then the server's message once five calls to QuotaApi.use have used up the quota.
 * With the server stopped it answers a network-error text.
 */
package com.kx.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kx.idphoto.http.QuotaApi;
import com.kx.idphoto.http.response.HttpData;
import com.yc.basis.http.BaseHttpListener;
import com.yunchuan.mylibrary.net.RetrofitServiceManager;

import org.junit.Test;

import stubserver.StubServer;

public class HttpDataTest extends AppTest {
    /**
     * Set by the listener to success: or error: plus the text; null until it answers.
     */
    private String answer;

    private String isOk() throws Exception {
        answer = null;
        HttpData.isOk(new BaseHttpListener() {
            @Override
            public void success(Object object) {
                answer = "success:" + object;
            }

            @Override
            public void error(String msg) {
                answer = "error:" + msg;
            }
        });
        until(() -> answer != null);
        return answer;
    }

    @Test
    public void quotaSucceedsThenGivesTheServersMessageWhenUsedUpOrDown() throws Exception {
        assertEquals("success:", isOk());
        QuotaApi api = RetrofitServiceManager.getInstance().create(QuotaApi.class);
        // Five blocking use calls spend the free count the server allows.
        for (int i = 0; i < 5; i++) api.use().blockingFirst();
        assertEquals("error:今日免费次数已用完，请明天再来", isOk());
        StubServer.stop();
        try {
            assertTrue(isOk().startsWith("error:网络错误"));
        } finally {
            StubServer.start();
        }
    }
}
