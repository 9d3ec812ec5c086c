/*
 * Holds the auto-battle on/off flag together with the battle, its bottom bar and engine, plus
 * frame counters. The constructor starts frame and counter at zero and derives frameLimit from the
 * battle frame rate and auto delay.
 */
package f.a.c.f.u.autobattle;

import app.config.GameConfig;
import app.battle.ui.MenuScene;
import app.game.core.scene.field.StageContext;
import app.game.field.hud.FieldScreen;

public class AutoBattleState {
    public StageContext battle;
    public boolean enabled;
    public int frame;
    public FieldScreen stage;
    public int frameLimit;
    public MenuScene camera;
    public int counter;

    public AutoBattleState(StageContext battle) {
        this.battle = battle;
        this.stage = battle.bottomBar;
        this.camera = battle.engine;
        this.frame = 0;
        // Delay converted to frames and rounded: targetFpsBattle × autoDelayMs / 1000, e.g. 60 and
        // 500 give 30.
        this.frameLimit = Math.round(((float) GameConfig.targetFpsBattle * GameConfig.autoDelayMs) / 1000.0f);
        this.counter = 0;
    }
}
