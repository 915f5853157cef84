package cn.dalrino.biyoudideshijie;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;


import cn.dalrino.biyoudideshijie.feature.unity.model.UnityMessage;
import cn.dalrino.biyoudideshijie.feature.unity.view.UnityPlayerActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.unity3d.player.UnityPlayer;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Starts the server stand-in and the game's activity as Android does, and reads what Unity got. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase {
    protected GameServer server;
    protected ActivityController<UnityPlayerActivity> controller;
    protected UnityPlayerActivity activity;

    @Before
    public void startGame() throws IOException {
        // The list is static, so without this step a test would also see earlier tests' messages.
        UnityPlayer.messages.clear();
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
        server = new GameServer(Uri.parse(url).getPort());
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main thread until Unity has a reply named funcName, and gives its last one. */
    protected UnityMessage awaitReply(String funcName) throws InterruptedException {
        // Waits up to eight seconds, idling the main looper about every 10 ms so that posted
        // results get delivered. On time-out, fail lists every message Unity got.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            List<UnityMessage> replies = replies(funcName);
            if (!replies.isEmpty()) {
                return replies.get(replies.size() - 1);
            }
        }
        fail("Unity got no " + funcName + ": " + UnityPlayer.messages);
        return null;
    }

    /** Lets the main thread and the background work run for a while. */
    protected void settle() throws InterruptedException {
        // Runs 50 rounds of an idle followed by a 10 ms sleep, about half a second in all.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static List<UnityMessage> replies(String funcName) {
        List<UnityMessage> replies = new ArrayList<>();
        for (String line : UnityPlayer.messages) {
            // Each line reads "gameObject.method JSON", and everything after the first space is
            // parsed; for example, "MobileInterface.StartUnity {…}" yields "{…}".
            UnityMessage message = GsonUtils.fromJson(line.substring(line.indexOf(' ') + 1), UnityMessage.class);
            if (message.getFuncName().equals(funcName)) {
                replies.add(message);
            }
        }
        return replies;
    }
}
