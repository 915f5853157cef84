// Stand-in for the U8 channel SDK's core, which can't be had here: the current channel is read
// from the app's manifest setting U8_CHANNEL, and the activity events handed on are kept.
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class U8SDK {
    private static final U8SDK instance = new U8SDK();
    public final List<String> events = new CopyOnWriteArrayList<>();
    private int channel;

    public static U8SDK getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        events.clear();
        try {
            channel = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getInt("U8_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getCurrChannel() {
        return channel;
    }

    private void told(String event) {
        events.add(event);
    }

    public void onStart() { told("onStart"); }

    public void onResume() { told("onResume"); }

    public void onPause() { told("onPause"); }

    public void onStop() { told("onStop"); }

    public void onRestart() { told("onRestart"); }

    public void onDestroy() { told("onDestroy"); }

    public void onNewIntent(Intent intent) { told("onNewIntent"); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        told("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        told("onRequestPermissionResult " + requestCode + " " + String.join(",", permissions));
    }
}
