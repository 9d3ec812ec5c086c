/*
 * When reset runs, puts the level-up screen back into its card-picking layout. It shows the
 * background, level panel, card list, slots and buttons, and hides the info, box and result panels
 * and the twinkle effect. It then clears the card selection and may reload the scene or leave for
 * the team view.
 */
package app.levelup;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import zennodex.mobile.eldorado.R;

public class ResetLayoutAction extends AnimationBase {

  public final LevelUpScreen screen;

  public ResetLayoutAction(LevelUpScreen screen, GameScreen target) {
    super(target);
    this.screen = screen;
  }

  @Override
  public void reset() {
    LevelUpScreen levelUp = screen;
    levelUp.background2.setVisible(true);
    levelUp.levelPanel.visible = true;
    levelUp.cardList.visible = true;
    levelUp.infoPanel.visible = false;
    levelUp.infoPanel.setEnabled(false);
    levelUp.boxPanel.visible = false;
    levelUp.boxPanel.setEnabled(false);
    levelUp.twinkleEffect.setEnabled(false);
    levelUp.twinkleEffect.setVisible(false);

    if (levelUp.levelPanel.slotIcons != null) {

      for (int i = 0; i < levelUp.levelPanel.slotIcons.size(); i++) {
        // A texture id of -1 blanks each skill icon left from the previous unit.
        levelUp.levelPanel.slotIcons.get(i).setTextureId(-1);
      }

    }

    levelUp.resultPanel.visible = false;
    levelUp.prevButton.visible = true;
    levelUp.startButton.setVisible(true);
    levelUp.titleText.setTextResource(R.string.level_title, 35);

    for (int i = 0; i < levelUp.slots.size(); i++) {
      levelUp.slots.get(i).visible = true;
    }

    screen.selectCard(null);

    // When no fodder cards remain, the scene is reloaded.
    if (screen.fodderCards.isEmpty()) {
      screen.reloadScene();
    }

    // The reload above doesn't return, so a fully grown unit still moves to the team view with
    // "enableEvol" set to "max".
    if (screen.levelPanel.unit.isFullyGrown()) {

      ExtraData extraData = new ExtraData();

      extraData.data.put("enableEvol", "max");
      MenuScene sceneEngine = screen.engine;
      sceneEngine.transitionScene(screen.self, sceneEngine.teamView, extraData);

    }

  }

}
