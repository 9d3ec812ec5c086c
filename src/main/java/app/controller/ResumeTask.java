/*
 * Resume counterpart of PauseTask, run through AnimationBase.reset: it replays the current
 * background sound, posts an ad-manager check task to the ad activity's handler, resumes the menu
 * scene, then posts "resume" to the server data object and flushes it. Null collaborators are
 * skipped, and a ContextualException is caught and printed.
 */
package app.controller;

import android.os.Handler;

import admob.ManagerCheckTask;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.anim.base.AnimationBase;
import app.data.GameData;
import app.error.ContextualException;
import f.b.sound.BgmPlayer;

public class ResumeTask extends AnimationBase {
    // 소속
    public final MainController owner;

    // 생성자
    public ResumeTask(MainController _owner, GameScreen _screen) {
        super(_screen);

        owner = _owner;
    }

    // 리셋
    @Override
    public void reset() {
        // 배경 효과음 재개
        BgmPlayer player = owner.audioController;
        // Unlike PauseTask, the player is used without checking its state first.
        player.play(player.currentSound);

        try {
            if (owner.adController != null && owner.adController.activity != null) {
                Handler handler = owner.adController.activity.handler;
                if (handler != null) handler.post(new ManagerCheckTask(owner.adController));
            }

            MenuScene scene = owner.inputController;
            if (scene != null) scene.onResume();

            GameData data = owner.serverController;
            // Returns before messaging when either the controller's data object or the static
            // GameData.instance is missing.
            if (data == null || GameData.instance == null) return;
            data.postMessage("resume");
            owner.serverController.flush();
        } catch (ContextualException e) {
            e.printStackTrace();
        }
    }
}
