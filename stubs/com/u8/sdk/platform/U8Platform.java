// Stand-in for the U8 channel SDK's platform calls, which can't be had here: it has no exit page,
// signs in with an id and a token made from what it is given, and its billing never takes a payment.
package com.u8.sdk.platform;

import android.app.Activity;

import com.u8.sdk.U8SDK;

import java.util.UUID;

public class U8Platform {
    private static final U8Platform instance = new U8Platform();
    public String userId;

    public interface LoginListener {
        void onSuccess(String userId, String token);

        void onFailed(String msg);
    }

    public interface PayListener {
        void onResult(boolean paid, String orderId);
    }

    public static U8Platform getInstance() {
        return instance;
    }

    public void exitSDK(U8ExitListener listener) {
        listener.onGameExit();
    }

    /** Signs in on a platform (0 or above); a unionid, when given, names the user. */
    public void login(Activity activity, int platform, String unionid, LoginListener listener) {
        if (platform < 0) {
            listener.onFailed("unknown platform " + platform);
            return;
        }
        String who = unionid == null || unionid.isEmpty() ? activity.getPackageName() : unionid;
        userId = "u8_" + U8SDK.getInstance().getCurrChannel() + "_" + platform + "_"
                + UUID.nameUUIDFromBytes(who.getBytes()).toString().substring(0, 8);
        listener.onSuccess(userId, UUID.nameUUIDFromBytes((userId + System.nanoTime()).getBytes()).toString());
    }

    public void logout() {
        userId = null;
    }

    public void pay(Activity activity, String orderId, PayListener listener) {
        listener.onResult(false, orderId);
    }
}
