/*
 * Drives game ticks from a background thread: each pass calls tick on the serverController's
 * GameData, then sleeps GameConfig.updateInterval milliseconds.
 */
package app.battle.ui;

import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;

public class BattleUpdater {
    public UpdateThread loopThread;
    public GameData engine;

    public class UpdateThread extends Thread {
        public volatile boolean running;

        @Override
        public void run() {
            while (this.running) {
                try {
                    BattleUpdater.this.engine.tick();
                    Thread.sleep((long) GameConfig.updateInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public BattleUpdater(MainController mainController) {
        this.engine = mainController.serverController;
    }
}
