/*
 * Checks the state the game activity reaches right after launch. The Unity view is in place, the
 * edit bar and its cover are hidden, and Unity has been told to start. Push is started and
 * registered, and notification permission has been requested.
 */
package cn.dalrino.biyoudideshijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.umeng.message.PushAgent;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class StartTest extends UnityTestBase {

    @Test
    public void startShowsTheGameStartsUnityAndPushAndAsksForNotifications() {
        ViewGroup gameView = activity.findViewById(R.id.fl_game_view);
        assertTrue(gameView.getChildAt(0) instanceof UnityPlayer);
        assertEquals(View.GONE, activity.findViewById(R.id.editLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.coverGame).getVisibility());
        // The base class clears the messages before launch, so index 0 is the first message since
        // start.
        assertTrue(UnityPlayer.messages.get(0).startsWith("MobileInterface.StartUnity "));
        PushAgent push = PushAgent.getInstance(activity);
        assertTrue(push.started);
        assertFalse(push.getRegistrationId().isEmpty());
        assertEquals(1010, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
