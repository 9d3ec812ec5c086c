package app.game.core.scene.input;

/** The request models GameConfig.loadRequestModels reads from the config's keyMap (they are read, not kept). */
public class RequestModels {
}
