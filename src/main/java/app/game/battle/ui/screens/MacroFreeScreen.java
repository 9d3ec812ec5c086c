package app.game.battle.ui.screens;

/**
 * Marks a screen on which the touch-macro check stays off (GameScreen.initialize).
 */
public interface MacroFreeScreen {
}
