package cn.dalrino.biyoudideshijie.module_unity;

import com.unity3d.player.UnityPlayer;

/**
 * The app's one way of calling into the Unity game.
 */
public class UnityActivity {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
