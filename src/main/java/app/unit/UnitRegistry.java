package app.unit;

/**
 * The battle screen's unit registry, handed from StageContext to BattleStage (BattleStage.unitRegistry)
 * and kept there; nothing in the battle reads from it yet.
 */
public class UnitRegistry {
}
