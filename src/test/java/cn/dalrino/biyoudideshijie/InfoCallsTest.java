/*
 * Exercises the game activity's info, web, store, exit and lifecycle calls under Robolectric. Each
 * test calls a method, usually with JSON, then checks the replies to the game, started intents,
 * dialogs, or the events the U8 SDK records.
 */
package cn.dalrino.biyoudideshijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import cn.dalrino.biyoudideshijie.feature.unity.view.UnityPlayerActivity;
import cn.dalrino.biyoudideshijie.feature.webview.view.WebViewLandActivity;

import com.u8.sdk.U8SDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Arrays;

public class InfoCallsTest extends UnityTestBase {

    @Test
    public void baseInfoAndChannelFollowTheChannelSetting() throws Exception {
        // With the default channel 1, base info shows the channel login and the channel id reply
        // is 1.
        activity.getBaseInfo("{}");
        activity.getChannelId("{}");
        assertTrue(awaitReply("getBaseInfo").getData().contains("\"version\":\"1.0.0\"},\"showAppleLogin\":false,\"showChannelLogin\":true"));
        assertEquals("{\"channelId\":1}", awaitReply("getChannelId").getData());

        // The channel comes from the U8_CHANNEL manifest metadata: once it is set to 2, a newly
        // built activity hides the channel login and reports channel 2.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putInt("U8_CHANNEL", 2);
        UnityPlayerActivity second = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        second.getBaseInfo("{}");
        second.getChannelId("{}");
        assertTrue(awaitReply("getBaseInfo").getData().endsWith("\"showChannelLogin\":false}"));
        assertEquals("{\"channelId\":2}", awaitReply("getChannelId").getData());
    }

    @Test
    public void deviceGoesToMobileApiWithoutChannelLogin() {
        activity.getDevice("{}");
        // getDevice's second captured message is addressed to MobileAPI.ReceiveMessageFromClient,
        // and its reply leaves showChannelLogin null.
        assertTrue(UnityPlayer.messages.get(1).startsWith("MobileAPI.ReceiveMessageFromClient "));
        assertTrue(replies("getDevice").get(0).getData().endsWith("\"showAppleLogin\":false,\"showChannelLogin\":null}"));
    }

    @Test
    public void webviewStoreAndUserInfoRequest() throws Exception {
        // The URL from the JSON reaches WebViewLandActivity through the started intent and is the
        // last one loaded by its WebView, the content view's first child.
        activity.openWebview("{\"url\":\"https://example.org/notice\"}");
        Intent web = shadowOf(activity).getNextStartedActivity();
        WebViewLandActivity page = Robolectric.buildActivity(WebViewLandActivity.class, web).setup().get();
        ViewGroup content = page.findViewById(android.R.id.content);
        assertEquals("https://example.org/notice", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        // The store call opens the market details page for this package.
        activity.openNativeStore("");
        assertEquals("market://details?id=cn.dalrino.biyoudideshijie", shadowOf(activity).getNextStartedActivity().getDataString());

        // The user info request is answered with an empty payload.
        activity.sendReplyUserInfo();
        assertEquals("", awaitReply("replyUserInfo").getData());
    }

    @Test
    public void backKeyAsksBeforeExitAndPlayOnKeepsTheGame() {
        // Both back key events are consumed, and they leave the exit dialog showing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Play on dismisses the dialog once the main looper has run, and the activity keeps
        // running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // exit shows the same dialog; its positive button must end the process with status 0.
        activity.exit();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertExits(() -> exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    @Test
    public void killAppExits() {
        // killApp must end the process with status 0.
        assertExits(() -> activity.killApp(""));
    }

    @Test
    public void lifecycleAndPermissionResultsReachTheSdk() {
        // Clears the recorded SDK events, then drives the activity through pause, stop, restart,
        // resume, a new intent, an activity result and a permission answer, and finally pause,
        // stop and destroy.
        U8SDK sdk = U8SDK.getInstance();
        UnityPlayer player = (UnityPlayer) ((ViewGroup) activity.findViewById(R.id.fl_game_view)).getChildAt(0);
        sdk.events.clear();
        controller.pause();
        // The Unity player inside fl_game_view follows the activity's pause and resume.
        assertTrue(player.paused);
        controller.stop().restart().resume();
        assertFalse(player.paused);
        controller.newIntent(new Intent());
        shadowOf(activity).callOnActivityResult(7, -1, null);
        activity.onRequestPermissionsResult(1010, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{0});
        controller.pause().stop().destroy();
        // Every step reaches the SDK once, in this order; restart is followed by start before
        // resume.
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent",
                "onActivityResult 7 -1", "onRequestPermissionResult 1010 android.permission.POST_NOTIFICATIONS",
                "onPause", "onStop", "onDestroy"), sdk.events);
        // Destroying the activity clears its static instance.
        assertNull(UnityPlayerActivity.getInstance());
    }

    /**
     * Installs a security manager that allows all permissions but turns System.exit into an
     * exception. The check passes only if the action, or work it posts to the main looper, exits
     * with status 0.
     */
    private static void assertExits(Runnable action) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            // Throwing instead of exiting keeps the JVM running the tests alive and carries the
            // status into the message.
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Runs queued main-looper work, where a posted exit would happen.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
            return;
        } finally {
            // Removed on every path, so later tests run without it.
            System.setSecurityManager(null);
        }
        // Reached only when no exit was attempted.
        throw new AssertionError("the app did not exit");
    }
}
