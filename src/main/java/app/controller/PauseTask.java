/*
 * Pause step run through AnimationBase.reset: it stops the background music if playing, posts an
 * ad-manager null-check task to the ad activity's handler, notifies the menu scene, then posts
 * "pause" to the server data object. Each optional collaborator is skipped when null, and a
 * ContextualException from these steps is caught and printed.
 */
package app.controller;

import android.media.MediaPlayer;
import android.os.Handler;

import admob.ManagerNullCheckTask;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.anim.base.AnimationBase;
import app.data.GameData;
import app.error.ContextualException;
import f.b.sound.BgmPlayer;

public class PauseTask extends AnimationBase {
    // 소속
    public final MainController owner;

    // 생성자
    public PauseTask(MainController _owner, GameScreen _screen) {
        super(_screen);

        owner = _owner;
    }

    // 리셋
    @Override
    public void reset() {
        // 배경 효과음 정지
        BgmPlayer player = owner.audioController;
        MediaPlayer mediaPlayer = player.player;
        // Stops only a player that exists and is playing, so a second pause does not call stop
        // again.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            player.player.stop();
        }

        try {
            if (owner.adController != null && owner.adController.activity != null) {
                Handler handler = owner.adController.activity.handler;
                if (handler != null) handler.post(new ManagerNullCheckTask(owner.adController));
            }

            MenuScene scene = owner.inputController;
            if (scene != null) scene.onPause();

            GameData data = owner.serverController;
            // Both the controller's data object and the static GameData.instance must exist before
            // posting.
            if (data == null || GameData.instance == null) return;
            data.postMessage("pause");
        } catch (ContextualException e) {
            e.printStackTrace();
        }
    }
}
