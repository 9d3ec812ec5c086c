/*
 * Decides where the game goes once the synopsis ends. It compares the screen's date parameter,
 * with its dashes removed, against the wallet's last date. A later date records the attendance
 * popup, may show a language-specific server URL as a toast, stores the date and moves to the
 * attendance view. Any other date reopens the current scene.
 */
package app.synopsis;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.data.GameData;

public class SynopsisDateCheck extends AnimationBase {
    public final SynopsisScreen screen;

    public SynopsisDateCheck(SynopsisScreen screen, GameScreen gameScreen) {
        super(gameScreen);
        this.screen = screen;
    }

    @Override
    public void reset() {
        String date = (String) this.screen.params.data.get("date");
        // compareTo is lexical, so both strings need the same fixed-width digit form for this
        // order to match time order.
        boolean isNewDate = GameData.instance.wallet.lastDate.compareTo(date.replace("-", "")) < 0;
        if (isNewDate) {
            this.screen.dataStore.popupDisplayed("ATT");
            if (this.screen.dataStore.serverConfig.isAvailable()) {
                String url;
                if (GameConfig.isKorean()) {
                    url = this.screen.dataStore.serverConfig.koreanUrl;
                } else {
                    url = this.screen.dataStore.serverConfig.otherUrl;
                }

                this.screen.activity.showToast(url);
            }

            MenuScene self = this.screen.engine;
            self.stateData.data.put("date", date);
            self.transitionScene(this.screen.self, self.attendanceView, self.stateData);
        } else {
            this.screen.engine.openScene(this.screen.self);
        }
    }
}
