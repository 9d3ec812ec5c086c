package app.server;

import app.anim.base.Task2;
import app.data.GameData;
import app.error.ContextualException;

/**
 * Reports one watched ad to the game server; extras holds "adType". AdManager runs it on a new
 * thread after an ad closes.
 */
public class AdRequestTask extends Task2 {
    public final GameData server;

    public AdRequestTask(GameData server) {
        this.server = server;
    }

    @Override
    public void run() {
        try {
            server.reportAdView((Integer) extras.get("adType"));
        } catch (ContextualException e) {
            e.printStackTrace();
        }
    }
}
