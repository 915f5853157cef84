package cn.dalrino.biyoudideshijie.feature.unity.view;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player: it is created on demand, follows the activity's pause and resume, and
 * is destroyed with the activity.
 */
public class UnityBaseActivity extends AppCompatActivity {
    protected UnityPlayer mUnityPlayer;

    protected boolean createPlayer() {
        mUnityPlayer = new UnityPlayer(this);
        return true;
    }

    protected View getGameView() {
        return mUnityPlayer.getView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mUnityPlayer != null) {
            mUnityPlayer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mUnityPlayer != null) {
            mUnityPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mUnityPlayer != null) {
            mUnityPlayer.destroy();
        }
        super.onDestroy();
    }
}
