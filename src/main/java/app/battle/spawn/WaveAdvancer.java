/*
 * Runs a wave-based stage in two phases switched by waveDone. While a wave is filling, each spawn
 * call counts waveIndex up to stageData.delay and then creates one enemy from enemyCharacters,
 * scaling its stats by round in extra-wave mode, until spawnedCount reaches enemyMax. After that
 * it waits until one entry remains in enemyUnits and posts one action. That action scores the
 * wave, unloads frames the player's team does not share, loads the next StageDesign, and applies a
 * half-HP hit to every non-skill unit.
 */
package app.battle.spawn;

import android.util.Log;

import app.anim.base.AnimationBase;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharSpriteLoader;
import app.battle.unit.CharacterData;
import app.battle.unit.EnemyUnit;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.game.core.scene.field.StageContext;
import app.game.battle.BattleStage;
import app.game.battle.ClearFlagTask;
import f.a.c.f.u.effect.EffectData;
import app.game.tower.data.TowerStats;
import app.gl.DataTable;
import app.stage.StageDesign;
import app.util.StringHelper;

import java.util.ArrayList;

public class WaveAdvancer extends Spawner {
    public boolean waveDone;

    public WaveAdvancer(BattleStage battle) {
        super(battle);
        this.waveDone = false;
        // Starting at delay makes the first spawn call create an enemy at once.
        this.battle.waveIndex = this.battle.stageData.delay;
    }

    @Override
    public void spawn() {
        // once every enemy of the wave is gone, advance to the next wave
        if (this.waveDone) {
            // Clearing waveDone before posting keeps later calls from queuing a second action
            // while this one waits.
            if (this.battle.enemyUnits.size() - 1 == 0) {
                this.waveDone = false;
                
                this.battle.game.postAction(new AnimationBase(this.battle.game) {
                    @Override
                    public void reset() {
                        StageContext game2 = WaveAdvancer.this.battle.game;
                        
                        // The wave bonus grows with the square of the wave number: wave 3 adds 3 *
                        // 3 * 20 = 180.
                        game2.addWaveScore(game2.waveNumber * game2.waveNumber * 20);
                        game2.dataStore.updateWaveRecord(game2.engine.mapView.waveNumber, game2.engine.mapView.getWaveScore());
                        
                        // release the sprites of this wave's enemies that the team does not use
                        CharSpriteLoader k = game2.hud;
                        StageDesign data = game2.stageDesign;
                        ArrayList<Unit> equippedTeam = game2.unitList;
                        
                        // The team's weapons and effects are collected first, so frames the team
                        // shares survive the unload below.
                        ArrayList<TowerStats> keptWeapons = new ArrayList<TowerStats>();
                        ArrayList<EffectData> keptEffects = new ArrayList<EffectData>();
                        
                        int i2;
                        
                        for(i2 = 0; i2 < equippedTeam.size(); ++i2) {
                            Unit equipData = equippedTeam.get(i2);
                            keptWeapons.add(GameConfig.towerStatsMap.get(equipData.unitData.weaponId));
                            EffectData data2 = GameConfig.effectDataMap.get(equipData.unitData.effectId);
                            if (data2 != null) keptEffects.add(data2);
                        }
                        
                        // Walks enemy ids from charStart to charEnd inclusive, using the finished
                        // wave's design; this must run before stageDesign is replaced below.
                        for(i2 = data.charStart; i2 <= data.charEnd; ++i2) {
                            String[] frameKeys = DataTable.frameKeys.get(StringHelper.concat("enemy_", i2));
                            int[] imageHandles = new int[frameKeys.length];
                            for (int j = 0; j < frameKeys.length; ++j) {
                                String key = frameKeys[j];
                                // Every frame key must be present in charImageIds, because the lookup
                                // is unboxed.
                                imageHandles[j] = k.charImageIds.get(key).intValue();
                                // Removing each key stops charImageIds from returning handles that
                                // have just been passed to unload.
                                k.charImageIds.remove(key);
                            }
                            k.resourceLoader.unload(imageHandles);
                            
                            CharacterData charData = GameConfig.enemyCharacters.get(i2);
                            
                            TowerStats towerTs = GameConfig.towerStatsMap.get(charData.weaponId);
                            boolean equalFound = false;

                            for (int i = 0; i < keptWeapons.size(); ++i) {
                                // A weapon shared with the team is kept. Otherwise its frames are
                                // unloaded, except for the "body" weapon, which is only logged.
                                if (keptWeapons.get(i).towerId.equals(towerTs.towerId)) {
                                    equalFound = true;
                                    break;
                                }
                            }

                            if (!equalFound) {
                                if (towerTs.towerId.equals("body")) {
                                    Log.e("CharResourceManager", "destroyWeapon body");
                                } else {
                                    int[] handles = k.weaponFrames.get(towerTs.towerId);
                                    if (handles == null) {
                                        Log.e("CharResourceManager", "handles is null");
                                    } else {
                                        k.resourceLoader.unload(handles);
                                        k.weaponFrames.remove(towerTs.towerId);
                                    }
                                }
                            }
                            String eft = towerTs.effectId;
                            
                            equalFound = false;
                            for (int i = 0; i < keptEffects.size(); ++i) {
                                if (keptEffects.get(i).effectId.equals(eft)) {
                                    equalFound = true;
                                    break;
                                }
                            }
                            if (!equalFound) {
                                // Null, empty and "common" effect ids are never unloaded.
                                if (eft != null && !eft.isEmpty()) {
                                    if (!eft.equals("common")) {
                                        int[] effectHandles = k.effectFrames.get(eft);
                                        if (effectHandles != null) {
                                            k.resourceLoader.unload(effectHandles);
                                            k.effectFrames.remove(eft);
                                        }
                                    }
                                }
                            }
                        }
                        
                        // The pre-increment moves waveNumber on before its design is built, so
                        // finishing wave 3 builds the design for wave 4.
                        game2.stageDesign = game2.createWaveDesign(++game2.waveNumber);
                        
                        StageDesign data3 = game2.stageDesign;
                        game2.hud.loadEnemyWave(data3);
                        
                        BattleStage battle3 = game2.battleField;
                        
                        // Stores the new design as stageData and derives auxScale from its
                        // distance. For example, distance 640 gives 1280 / 640 = 2.0.
                        battle3.auxScale = 1280.0f / (float)(battle3.stageData = data3).distance;
                        
                        game2.waveTitleText.setText(StringHelper.newBuilderFrom("WAVE : ").append(game2.waveNumber).toString(), 25, true);
                        Log.e("Menu", "wave : " + game2.waveNumber);
                        // With waveDone already false, resetting spawnedCount makes the filling
                        // phase count the new wave's enemies from zero.
                        game2.spawnedCount = 0;
                        
                        BattleStage bf = game2.battleField;
                        
                        float posX = bf.playerHome.screenX + GameConfig.waveResetOffsetX;
                        BattleUnit unit;

                        for (int i = 0; i < bf.playerUnits.size(); ++i) {
                            unit = bf.playerUnits.get(i);
                            if (!unit.isSkillUnit()) {
                                // Every non-skill player unit gets the same value: the player
                                // home's screenX plus waveResetOffsetX.
                                unit.setWidthScale(posX);
                            }
                        }
                        
                        bf = game2.battleField;
                        for (int i = 0; i < bf.allUnits.size(); ++i) {
                            unit = bf.allUnits.get(i);
                            if (!unit.isSkillUnit()) {
                                // Every non-skill unit on both sides takes a hit of half its
                                // current HP. For example, 901 HP gives a hit of 450 by integer
                                // division.
                                unit.applyHit(unit.currentHp / 2L, true, false, false, null, false);
                            }
                        }
                        
                        game2.waveLabel.setText(StringHelper.concat("WAVE : ", game2.waveNumber), 19, true);
                        
                        game2.waveBox.visible = true;
                        
                        ClearFlagTask task = new ClearFlagTask(game2, game2.self);
                        
                        // The ClearFlagTask is started with 3000 and kept in game2.timers.
                        task.start(3000L);
                        
                        game2.timers.add(task);
                    }
                });
            }

        } else {
            if (this.battle.waveIndex >= this.battle.stageData.delay) {
                BattleStage bf = this.battle;
                int id = bf.getWaveCount();
                long round = bf.game.extraWaveCount;
                
                CharacterData charData = GameConfig.enemyCharacters.get(id);

                // in ranking mode the enemy stats grow with the round
                if (bf.game.extraWaveMode && GameConfig.waveHarderFlag) {
                    float mult = (float)(round * GameConfig.waveHarderRatio) + 1.0f;
                    charData.apStart = (long) (charData.apStartCopy * mult);
                    if (charData.hasHitCount) {
                        charData.hpStart = round * charData.rankingWaveHit + charData.hpStartCopy;
                    } else {
                        charData.hpStart = (long) (charData.hpStartCopy * mult);
                    }
                }

                float x = bf.enemyHome.screenX - charData.clashX - 1;
                float y = 507.0f - charData.height;
                
                EnemyUnit enemyUnit = new EnemyUnit(id, x, y, charData.width, charData.height, bf);
                enemyUnit.setData(charData);
                enemyUnit.startMoveAnim();
                
                bf.addChild(enemyUnit);
                bf.allUnits.add(enemyUnit);
                bf.enemyUnits.add(enemyUnit);
                
                bf.game.spawnedCount++;

                // The counter restarts after each spawn, so enemies come every delay + 1 calls.
                this.battle.waveIndex = 0;
            } else {
                ++this.battle.waveIndex;
            }

            // Checked on every filling call. Once spawnedCount reaches enemyMax, no further enemy
            // is created until the next wave's action resets it.
            if (this.battle.game.spawnedCount >= this.battle.stageData.enemyMax) {
                this.waveDone = true;
            }
        }
    }
}
