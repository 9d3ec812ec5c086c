/*
 * Wipes the player's game data and restarts the session once the reset popup is confirmed. It
 * clears the local stores, rebuilds the user record under the same id, platform and country, and
 * deletes the notice opt-out file. It then rebuilds the menu views and resyncs with the server. A
 * ContextualException at any step skips the remaining steps and shows a network error, and steps
 * already done stay done.
 */
package app.name;

import app.controller.FileContext;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.battle.ui.GameScreen;
import app.ui.menu.popup.ButtonAction;
import app.login.UserInfo;

import java.io.File;

public class ResetDataAction extends ButtonAction {
    public final SettingScene scene;

    public ResetDataAction(SettingScene paramSettingScene, MainController paramMainController) {
        super(paramMainController);
        scene = paramSettingScene;
    }

    @Override
    public void reset() {
        super.reset();
        GameScreen gameScreen = scene;
        try {
            gameScreen.gameContext.startCharLoading(false);
            gameScreen.dataStore.clearData();

            gameScreen.engine.stageView.selectedStage = 0;
            UserInfo userInfo = GameData.instance;
            // The id, platform and country are read from the current record before initNewUser
            // runs, so the new record keeps them.
            userInfo.initNewUser(userInfo.getId(), GameData.instance.platform, GameData.instance.country);

            gameScreen.dataStore.recordEvent("초기화");

            gameScreen.dataStore.clearBattle();
            gameScreen.dataStore.clearProgress();
            gameScreen.dataStore.clearRecords();
            gameScreen.dataStore.clearPresets();
            gameScreen.dataStore.clearItems();
            gameScreen.dataStore.clearCards();
            gameScreen.dataStore.clearTeams();
            gameScreen.dataStore.clearFriends();
            gameScreen.dataStore.clearGuilds();
            gameScreen.dataStore.clearEvents();
            gameScreen.dataStore.clearMissions();
            gameScreen.dataStore.clearMail();
            gameScreen.dataStore.deleteRows("DELETE", null);
            gameScreen.dataStore.clearStats();

            FileContext localKeyRecorder = gameScreen.gameContext.keyRecorder;
            // File.delete returns false rather than throwing when the file does not exist, so the
            // reset carries on.
            new File(localKeyRecorder.appContext.getFilesDir(), "notice_noMore.dat").delete();

            // The popup scene is dropped before initViews rebuilds the menu views.
            gameScreen.engine.popupScene = null;
            gameScreen.engine.initViews();

            // The e-mail is read after the data stores are cleared and is used only by the
            // logged-out branch below.
            String str = gameScreen.engine.gameContext.userController.email;
            // Logged-out users resync by e-mail; logged-in users restart with their login info.
            if (gameScreen.gameContext.isNotLoggedIn()) {
                gameScreen.engine.shopView.syncAccount(str);
            } else {
                gameScreen.engine.shopView.performSync(gameScreen.gameContext.userController.serverInfo, "초기화 재시작", false);
            }
            gameScreen.dataStore.cache.flush();
            gameScreen.gameContext.stopSceneRender();
        } catch (ContextualException e) {
            gameScreen.engine.showNetworkError(true, e.getMessage());
        }
    }
}
