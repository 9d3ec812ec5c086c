/*
 * Holds an effect sprite's frame sequence, looked up by key in the loader's effectFrames map, with
 * playback counters and an optional onFinish animation. Subclasses reshape the frames and override
 * updatePosition to follow a moving skill or unit.
 */
package f.a.c.f.u.effect;

import app.anim.base.AnimationBase;
import app.scene.sprite.Sprite;
import app.game.tower.data.EnemySprite;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharSpriteLoader;

public class AnimatedEffect extends Sprite {
    public int[] frames;
    public int state;
    public int frameCounter;
    public int lastFrame;
    public int tick;
    public boolean looping;
    public AnimationBase onFinish;
    public EnemySprite source;
    /** The unit whose skill or fall shows this effect (StageContext.flushRemovals reads it). */
    public BattleUnit owner;

    /**
     * The base effect does not move; it stays where the constructor placed it.
     */
    public void updatePosition() {
    }

    public AnimatedEffect(EnemySprite source, float widthUnits, float heightUnits, int innerX, int innerY, CharSpriteLoader loader) {
        // The effect key comes from the skill's config, and owner is copied so the effect is tied
        // to the skill's unit.
        this(source.config.effectId, widthUnits, heightUnits, innerX, innerY, loader);
        this.source = source;
        this.owner = source.owner;
        if (source.isRotated()) {
            this.setRotated(true);
        }
    }

    public AnimatedEffect(String key, float widthUnits, float heightUnits, int innerX, int innerY, CharSpriteLoader loader) {
        super(loader.game);
        this.initSprite(-1, widthUnits, heightUnits, innerX, innerY, loader.game);
        this.frameCounter = 0;
        this.lastFrame = 0;
        this.tick = 0;
        this.looping = false;
        int[] frames = loader.effectFrames.get(key);
        this.frames = frames;
        this.tick = 0;
        // With no frames for the key, frames stays null and lastFrame stays 0.
        if (frames != null) {
            this.lastFrame = frames.length - 1;
        }
        this.state = 0;
        EnemySprite source = this.source;
        if (source != null && source.isRotated()) {
            this.setRotated(true);
        }
    }
}
