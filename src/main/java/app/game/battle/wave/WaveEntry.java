package app.game.battle.wave;

/**
 * One entry of a wave's spawn list (BattleStage.waveEntries / pendingWaveEntries); the lists are
 * declared on the stage and kept there.
 */
public class WaveEntry {
}
