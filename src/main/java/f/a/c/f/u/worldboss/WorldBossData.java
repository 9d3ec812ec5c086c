/*
 * Reads the controller's serverController into a local and stores nothing.
 */
package f.a.c.f.u.worldboss;

import app.controller.MainController;
import app.data.GameData;

public class WorldBossData {
    public WorldBossData(MainController controller) {
        GameData gameData = controller.serverController;
    }
}
