/*
 * Toggles background music from the settings scene's BGM card. It flips the wallet BGM setting
 * between "1" (switch on) and "2" (switch off), starts or stops playback to match, and records the
 * new value as a "BGM:" event.
 */
package app.name;

import android.media.MediaPlayer;

import app.anim.base.AnimationBase;
import app.data.GameData;
import app.error.ContextualException;
import f.b.sound.BgmPlayer;
import app.battle.ui.GameScreen;

public class BgmToggleAction extends AnimationBase {
    public final SettingScene scene;

    public BgmToggleAction(SettingScene paramSettingScene, GameScreen paramGameScreen) {
        super(paramGameScreen);
        scene = paramSettingScene;
    }

    @Override
    public void reset() {
        String str;
        // Only "1" counts as on, so any other stored value switches music back on.
        if (GameData.instance.wallet.bgmSetting.equals("1")) {
            GameData.instance.wallet.bgmSetting = "2";
            scene.bgmButton.setOn(false);
            BgmPlayer localBgmPlayer = scene.gameContext.audioController;
            MediaPlayer localMediaPlayer = localBgmPlayer.player;
            // Stop is called only when a player exists and is playing, so switching off with
            // nothing playing leaves audio untouched.
            if ((localMediaPlayer != null) &&
                (localMediaPlayer.isPlaying())) {
                localBgmPlayer.player.stop();
            }
        } else {
            GameData.instance.wallet.bgmSetting = "1";
            scene.bgmButton.setOn(true);
            scene.gameContext.audioController.play("bgm_wait.mp3");
        }
        try {
            str = "BGM:" + GameData.instance.wallet.bgmSetting;
            scene.dataStore.recordEvent(str);
        } catch (ContextualException localContextualException) {
            scene.engine.showNetworkError(true, localContextualException.getMessage());
        }
    }
}
