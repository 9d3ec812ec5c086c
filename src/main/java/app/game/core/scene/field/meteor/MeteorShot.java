package app.game.core.scene.field.meteor;

import app.battle.unit.CharSpriteLoader;
import f.a.c.f.u.effect.AnimatedEffect;

/**
 * A meteor falling on the field. The stage lists it in playerMeteors or enemyMeteors until its
 * frames have played (looping set), then StageContext.flushRemovals releases it.
 */
public class MeteorShot extends AnimatedEffect {
    public MeteorShot(String key, float x, float y, int width, int height, CharSpriteLoader loader) {
        super(key, x, y, width, height, loader);
    }
}
