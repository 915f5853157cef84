// Stand-in for Umeng push, which can't be had here: registration gives this device a token, kept
// in the app's preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final SharedPreferences preferences;
    public boolean started;

    private PushAgent(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("push_agent", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * This stub makes a random UUID token at once and keeps it across runs, whereas Umeng's
     * register obtains the token asynchronously from its servers.
     */
    public void register() {
        if (getRegistrationId().isEmpty()) {
            preferences.edit().putString("device_token", UUID.randomUUID().toString()).apply();
        }
    }

    public String getRegistrationId() {
        return preferences.getString("device_token", "");
    }

    public void onAppStart() {
        started = true;
    }
}
