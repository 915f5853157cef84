/*
 * Drives the game activity's account, push and billing calls through the activity, server and
 * reply helpers of UnityTestBase. It checks the replies sent back to the game and the push reports
 * the test server receives.
 */
package cn.dalrino.biyoudideshijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.dalrino.biyoudideshijie.base.http.HttpExceptionHandle;
import cn.dalrino.biyoudideshijie.feature.unity.data.AuthInfo;
import cn.dalrino.biyoudideshijie.utils.MMKVUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.u8.sdk.platform.U8Platform;
import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

public class AccountTest extends UnityTestBase {

    @Test
    public void signInAnswersTheAuthInfoAndLogoutSignsOut() throws Exception {
        // The reply's AuthInfo must carry the platform asked for, channel 1, the user id the U8
        // platform holds and a non-empty token.
        activity.getSignInAuth("{\"platform\":1}");
        AuthInfo auth = GsonUtils.fromJson(awaitReply("getSignInAuth").getData(), AuthInfo.class);
        assertEquals(1, auth.getPlatform());
        assertEquals(1, auth.getChannel());
        assertEquals(U8Platform.getInstance().userId, auth.getUserId());
        assertFalse(auth.getToken().isEmpty());

        activity.oldSignAuth("{\"platform\":2,\"unionid\":\"union-7\"}");
        // oldSignAuth must echo back the unionid it was given.
        assertEquals("union-7", GsonUtils.fromJson(awaitReply("oldSignAuth").getData(), AuthInfo.class).getUnionid());

        // Platform -1 gets no reply, so getSignInAuth still has only the one reply from above.
        activity.getSignInAuth("{\"platform\":-1}");
        assertEquals(1, replies("getSignInAuth").size());
        // Logging out clears the platform's user id.
        activity.logout("");
        assertNull(U8Platform.getInstance().userId);
    }

    /**
     * Polls up to 100 settle rounds until count reports have arrived, then returns the count-th
     * one; if fewer arrive, get throws an index error.
     */
    private Map<String, Object> awaitReport(int count) throws InterruptedException {
        for (int i = 0; i < 100 && server.pushReports.size() < count; i++) {
            settle();
        }
        return server.pushReports.get(count - 1);
    }

    @Test
    public void userInfoIsKeptAndReportedWithThePushToken() throws Exception {
        activity.replyUserInfo("{\"token\":\"tok-1\",\"uid\":\"uid-1\"}");
        // Saving user info sends a push report with the device's registration id, the uid and the
        // saved token.
        Map<String, Object> report = awaitReport(1);
        assertEquals(PushAgent.getInstance(activity).getRegistrationId(), report.get("deviceToken"));
        assertEquals("uid-1", report.get("uid"));
        assertEquals("tok-1", report.get("token"));

        // Empty token and uid still lead to a second report, but it must equal the first, so the
        // earlier token and uid remain in use.
        activity.replyUserInfo("{\"token\":\"\",\"uid\":\"\"}");
        assertEquals(report, awaitReport(2));
    }

    @Test
    public void expiredLoginForcesLogout() throws Exception {
        // User info without a token must lead to forceLogout with an empty payload, and no push
        // report may be sent.
        activity.replyUserInfo("{\"uid\":\"uid-2\"}");
        assertEquals("", awaitReply("forceLogout").getData());
        assertTrue(server.pushReports.isEmpty());
    }

    @Test
    public void billingCreatesTheOrderAndIsNeverPaid() throws Exception {
        // A token is stored before billing. With payType 1 the order id starts with ali and the
        // order is never paid, so status is 0.
        MMKVUtils.INSTANCE.saveToken("tok-1");
        activity.startBillingFlow("{\"productId\":\"gem_60\",\"price\":600,\"payType\":1}");
        JSONObject alipay = new JSONObject(awaitReply("startBillingFlow").getData());
        assertEquals(0, alipay.getInt("status"));
        assertTrue(alipay.getString("orderId").startsWith("ali"));

        // Cleared so the next awaitReply cannot pick up the earlier billing reply.
        UnityPlayer.messages.clear();
        activity.startBillingFlow("{\"productId\":\"gem_60\",\"price\":600,\"payType\":2}");
        JSONObject wechat = new JSONObject(awaitReply("startBillingFlow").getData());
        assertTrue(wechat.getString("orderId").startsWith("wx"));

        // With the server stopped, order creation fails, giving status 0, an empty orderId and the
        // connection-failure message.
        server.stop();
        UnityPlayer.messages.clear();
        activity.startBillingFlow("{\"productId\":\"gem_60\",\"price\":600,\"payType\":2}");
        JSONObject failed = new JSONObject(awaitReply("startBillingFlow").getData());
        assertEquals(0, failed.getInt("status"));
        assertEquals("", failed.getString("orderId"));
        assertEquals("网络连接失败，请检查网络", failed.getString("msg"));
    }

    @Test
    public void failuresBecomeMessages() {
        // handleError picks the message by exception type; an HTTP 500 shows its code inside the
        // text.
        assertEquals("网络请求超时，请稍后重试", HttpExceptionHandle.INSTANCE.handleError(new SocketTimeoutException()));
        Response<Object> error = Response.error(500, ResponseBody.create(null, ""));
        assertEquals("服务器错误（500）", HttpExceptionHandle.INSTANCE.handleError(new HttpException(error)));
    }
}
