package app.game.ui;

import app.config.GameConfig;

/**
 * Shows the toast resource set in GameConfig; it is meant to be posted to the UI thread.
 */
public class ShowToastRunnable implements Runnable {

    public final MainScene scene;

    public ShowToastRunnable(MainScene screen) {
        scene = screen;
    }

    @Override
    public void run() {
        scene.activity.showToast(GameConfig.toastResource);
    }

}
