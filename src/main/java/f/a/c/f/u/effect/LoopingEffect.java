/*
 * Plays an effect for the whole duration of its skill by repeating the effect's frames, and moves
 * with the skill. Each updatePosition call recomputes its x from the skill and the config.
 */
package f.a.c.f.u.effect;

import app.config.GameConfig;
import app.game.tower.data.EnemySprite;
import app.game.tower.data.TowerStats;
import app.battle.unit.CharSpriteLoader;

public class LoopingEffect extends AnimatedEffect {
    public EnemySprite skill;
    public TowerStats skillData;
    public EffectData data;

    public LoopingEffect(EnemySprite skill, float widthUnits, float heightUnits, int innerX, int innerY, CharSpriteLoader loader) {
        super(skill, widthUnits, heightUnits, innerX, innerY, loader);
        this.skill = skill;
        TowerStats tower = this.skillData = skill.config;
        // updatePosition needs this frame width for the rotated placement.
        this.data = GameConfig.effectDataMap.get(tower.effectId);
        this.state = 1;
        if (this.frames != null) {
            // Repeat the frames to fill the skill's duration.
            int len = skill.config.duration;
            int[] expanded = new int[len];

            // Frames wrap around by index: 4 frames over a duration of 10 play source positions
            // 0,1,2,3,0,1,2,3,0,1.
            for (int i = 0; i < len; i++) {
                expanded[i] = this.frames[i % this.frames.length];
            }

            this.frames = expanded;
            this.lastFrame = len - 1;
        }

        this.tick = 0;
    }

    @Override
    public void updatePosition() {
        float xScale;
        if (this.isRotated()) {
            // This is the same placement rule spawnEffect uses, evaluated again so the effect
            // follows a moving skill.
            xScale = this.skill.innerX - (float) this.skillData.effectX - (float) this.data.frameWidth;
        } else {
            xScale = this.skill.widthUnits + (float) this.skillData.effectX;
        }

        this.setWidthScale(xScale);
    }
}
