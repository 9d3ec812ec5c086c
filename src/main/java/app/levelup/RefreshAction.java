package app.levelup;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;

public class RefreshAction extends AnimationBase {

  public final LevelUpScreen screen;

  public RefreshAction(LevelUpScreen screen) {
    this.screen = screen;
  }

  @Override
  public void reset() {

    GameScreen levelUpScene = (GameScreen) screen;

    MenuScene sceneEngine = levelUpScene.engine;
    GameScreen currentScene = levelUpScene;

    // Leaves the level-up scene for mainView with no extra data.
    sceneEngine.transitionScene(currentScene.self, sceneEngine.mainView, null);

  }

}
