/*
 * Button action that, on reset, builds the localized purchase popup for the current game screen.
 * It records the popup as the dungeon screen's panel and adds it to the engine's views.
 */
package app.dungeon;

import java.util.Objects;

import app.controller.MainController;
import app.config.GameConfig;
import app.battle.ui.GameScreen;
import app.ui.menu.popup.ButtonAction;
import app.stage.PurchasePopup;

public class DungeonPayPopup extends ButtonAction {

    public final DungeonScreen scene;

    public DungeonPayPopup(DungeonScreen screen, MainController controller) {
        super(controller);
        this.scene = screen;
    }

    @Override
    public void reset() {
        super.reset();
        GameScreen gameScreen = scene.engine.currentScene;
        // Throws NullPointerException when no scene is current, before any popup is built.
        Objects.requireNonNull(gameScreen);

        // picks the localized text and art for the purchase popup
        String popupText;
        String popupArt;
        // Korean is checked first, then Vietnamese, and any other language falls back to the
        // English text and art.
        if (GameConfig.isKorean()) {
            popupText = GameConfig.payPopupKor;
            popupArt = "paypopup_kor.png";
        } else if (GameConfig.isVietnamese()) {
            popupText = GameConfig.payPopupVie;
            popupArt = "paypopup_vie.png";
        } else {
            popupText = GameConfig.payPopupEng;
            popupArt = "paypopup_eng.png";
        }

        PurchasePopup purchasePopup = new PurchasePopup(
                popupArt, popupText,
                238.0f, 25.0f,
                804, 667,
                gameScreen.gameContext);
        // Stored in panel before being added to the engine, so the screen keeps a reference to the
        // popup it shows.
        scene.panel = purchasePopup;
        scene.engine.addView(purchasePopup);
    }
}
