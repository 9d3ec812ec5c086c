/*
 * Keeps an effect pinned to a battle unit by its HP bar, and each updatePosition call recomputes x
 * from the target. One constructor takes its key from the skill's config. The other takes an
 * explicit key and sets owner but leaves source unset.
 */
package f.a.c.f.u.effect;

import app.config.GameConfig;
import app.game.tower.data.EnemySprite;
import app.game.tower.data.TowerStats;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharSpriteLoader;

public class TargetEffect extends AnimatedEffect {
    public EnemySprite skill;
    public BattleUnit target;
    public EffectData data;

    public TargetEffect(EnemySprite skill, BattleUnit target, float widthUnits, float heightUnits, int innerX, int innerY, CharSpriteLoader loader) {
        super(skill, widthUnits, heightUnits, innerX, innerY, loader);
        TowerStats tower = skill.config;
        this.skill = skill;
        this.state = 1;
        this.target = target;
        this.data = GameConfig.effectDataMap.get(tower.effectId);
    }

    @Override
    public void updatePosition() {
        if (this.skill.isRotated()) {
            // Rotation is read from the skill, not from this effect, and the rotated case
            // subtracts the frame width so the effect sits to the left of the target's innerX.
            setWidthScale(target.innerX - target.unitData.hpBarX - skill.config.effectX - data.frameWidth);
        } else {
            setWidthScale(target.widthUnits + target.unitData.hpBarX + skill.config.effectX);
        }
    }

    public TargetEffect(EnemySprite skill, String key, BattleUnit target, float widthUnits, float heightUnits, int innerX, int innerY, CharSpriteLoader loader) {
        super(key, widthUnits, heightUnits, innerX, innerY, loader);
        this.skill = skill;
        this.owner = skill.owner;
        this.state = 1;
        this.target = target;
        // Frame data is looked up by the given key, so the frame width matches the frames being
        // played.
        this.data = GameConfig.effectDataMap.get(key);
    }
}
