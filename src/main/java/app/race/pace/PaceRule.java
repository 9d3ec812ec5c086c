/*
 * The base pace rule. It holds the moving EnemySprite and its TowerStats, and subclasses override
 * step() for the per-frame x movement and offsetAt() for the vertical offset.
 */
package app.race.pace;

import app.battle.unit.BattleUnit;
import app.game.tower.data.EnemySprite;
import app.game.tower.data.TowerStats;

public class PaceRule {
    public TowerStats params;
    public EnemySprite race;

    public PaceRule(EnemySprite unit) {
        race = unit;
        params = unit.config;
    }

    // 각 규칙에서 재정의
    public float step(BattleUnit target, EnemySprite chaser) {
        // throw null raises a NullPointerException, so calling a method that is not overridden
        // fails.
        throw null;
    }

    // 각 규칙에서 재정의
    public float offsetAt(int frameIndex) {
        throw null;
    }
}
