/*
 * Holds a battle unit with an index and a fixed table of 23 signed float modifiers, set in the
 * constructor.
 */
package app.battle.unit.stat;

import app.battle.unit.BattleUnit;

public class ModifierTable {
    public int index;
    public BattleUnit unit;
    public float[] modifiers;

    public ModifierTable(BattleUnit unit) {
        this.unit = unit;
        unit.attackAnims.size();
        this.modifiers = new float[]{-50.0f, -40.0f, -30.0f, -20.0f, -10.0f, -8.0f, -6.0f, -4.0f, 0.0f, 5.0f, 10.0f, 10.0f, 20.0f, 25.0f, 30.0f, 55.0f, 65.0f, 55.0f, 50.0f, -70.0f, -45.0f, -25.0f, -17.0f};
    }
}
