package app.controller.config;

import app.config.GameConfig;

/** The game config (GameConfig) under the name MenuScene reads it by. */
public class Globals extends GameConfig {
}
