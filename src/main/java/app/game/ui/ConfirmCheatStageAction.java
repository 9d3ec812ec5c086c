/*
 * Applies the stage number typed into the cheat edit field. It rewrites the tile token list and
 * recomputes scores, then closes the prompt in the same way the cancel action does.
 */
package app.game.ui;

import app.controller.MainController;
import app.config.GameConfig;
import app.data.GameData;
import app.cache.grade.GradeTable;
import app.ui.menu.popup.ButtonAction;

public class ConfirmCheatStageAction extends ButtonAction {

    public final MainScene scene;

    public ConfirmCheatStageAction(MainScene screen, MainController aContext) {
        super(aContext);

        scene = screen;
    }

    @Override
    public void reset() {
        super.reset();

        int token = GameConfig.stageLimit;
        // The number comes from the native cheatStageInput view, not from the popup's key buffer.
        String stageInput = scene.cheatStageInput.getText().toString();
        int stageNumber;
        try {
            stageNumber = Integer.valueOf(stageInput);
        } catch (NumberFormatException e) {
            // Empty or non-numeric input leaves the tiles as they are; the prompt closes as Cancel
            // closes it.
            new CancelCheatStageAction(scene, scene.gameContext).reset();
            return;
        }
        GradeTable tiles = GameData.instance.tiles;
        int targetIndex = stageNumber - 1;
        // Cleared first so the list ends with exactly tileCount tokens.
        tiles.tokens.clear();
        // Tiles before the target become "A", the target becomes "T" and later tiles become "X".
        // Example: stage 3 with 5 tiles gives A A T X X. Stage 0 or below gives all X, and a stage
        // beyond tileCount gives all A.
        for (int i = 0; i < GameConfig.tileCount; i++) {
            if (i < targetIndex)
                tiles.tokens.add("A");
            else
                if (i == targetIndex)
                    tiles.tokens.add("T");
                else
                    tiles.tokens.add("X");
        }
        // Scores are recomputed only after the whole token list is rebuilt.
        tiles.computeScores();

        // 팝업을 정리
        scene.cheatStagePopup = null;
        scene.activity.handler.post(new HideCheatInputRunnable(scene));
    }

}
