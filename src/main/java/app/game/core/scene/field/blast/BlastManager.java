package app.game.core.scene.field.blast;

import java.util.ArrayList;

import app.game.battle.BattleStage;
import ui.ingame.ally.AllyTower;

/**
 * Keeps the stage's running blasts, and takes finished gold winds back into the stage's pool so
 * the next gold wind reuses them.
 */
public class BlastManager {
    public BattleStage stage;
    public ArrayList<Blast> blasts = new ArrayList<>();

    public BlastManager(BattleStage stage) {
        this.stage = stage;
    }

    public void recycle(AllyTower goldWind) {
        goldWind.finished = false;
        this.stage.goldWindPool.add(goldWind);
    }
}
