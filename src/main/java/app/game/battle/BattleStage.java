/*
 * Runs one battle field as a sprite: it holds the ally and enemy unit lists, skill sprites,
 * animated effects and the meteor and ghost waves, and advances all of them once per frame in
 * checkHold. Allies enter through spawnCharacter, which applies stats, upgrades, stage debuffs and
 * bravery abilities. Any unit leaves through removeUnit, which keeps allUnits, playerUnits and
 * enemyUnits in step and updates the StageContext counters. Timed field states (silence, curse,
 * time buff, shield, haste, crystal, burn, gold wind) are counted in frames inside checkHold,
 * which posts a task to the game once each reaches its duration. Damage goes through dealDamage
 * and applyAreaDamage, and camera scrolling is driven by updateScroll and resetScroll.
 */
package app.game.battle;
import app.game.core.scene.field.StageContext;

import android.graphics.Color;
import android.util.Log;

import app.stats.StatCalculator;
import app.login.UserInfo;
import app.cache.gear.Unit;
import f.a.c.f.u.debuff.DebuffIcon;
import f.a.c.f.u.effect.AnimatedEffect;
import f.a.c.f.u.effect.EffectSpawner;
import app.game.field.hud.FieldScreen;
import ui.ingame.meteor.IndexedTower;
import app.game.tower.data.EnemySprite;
import app.game.tower.data.TowerStats;
import app.battle.spawn.Spawner;
import app.game.tower.special.AttackTower;
import app.game.tower.special.FireDefenseTower;
import app.game.tower.special.FireTower;
import app.game.tower.special.TargetFinder;
import app.game.battle.wave.WaveEntry;
import app.stage.StageDesign;
import app.battle.unit.AllyUnit;
import app.battle.unit.BattleUnit;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.battle.unit.ComputeTask;
import app.battle.unit.EnemyUnit;
import app.battle.unit.TimeGauge;
import app.unit.UnitRegistry;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;
import app.controller.MainController;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;
import app.scene.sprite.ColorFillView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.anim.base.Task2;
import f.b.util.NumberUtil;
import java.util.ArrayList;
import app.game.core.scene.field.blast.BlastManager;
import app.game.core.scene.field.meteor.MeteorShot;
import ui.ingame.ally.AllyTower;

public class BattleStage extends Sprite {
	public DebuffIcon debuffIcon;
	/**
	 * Frame length of the time-type bravery buff, set in spawnCharacter. timeDamageInterval counts
	 * frames toward it in checkHold.
	 */
	public int initSpecialUnitDeadTimer;
	public int timeDamageInterval;
	public boolean timeBuffActive;
	public int auxTimer;
	public int shieldBuffDuration;
	public int shieldBuffTimer;
	public Sprite overlay;
	public boolean shieldBuffActive;
	public Sprite underlay;
	public int bonusBuffDuration;
	public int bonusBuffTimer;
	public boolean bonusBuffActive;
	public int speedBuffDuration;
	public int speedBuffTimer;
	public TowerStats meteorConfig;
	public boolean speedBuffActive;
	public int extraBuffDuration;
	public int extraBuffTimer;
	public boolean extraBuffActive;
	/**
	 * Factor used by applyStatMultiplier on AP and HP of pool 2 units. Values of 1 or less leave
	 * units unchanged.
	 */
	public int statMultiplier;
	public int burnDamageInterval;
	public Spawner spawner;
	public int burnDamageTimer;
	public int auxCount;
	public int auxLimit;
	public ArrayList<EnemyUnit> enemyQueue;
	public int auxIndex;
	public float spawnX;
	public int auxValue;
	public FireDefenseTower playerHome;
	/**
	 * Held with GameConfig.valueOffset added, while enemyBurnStackCopy holds the bare value.
	 * setBurnStack writes both, and roundEnemyBurnStack checks that they still agree.
	 */
	public double enemyBurnStack;
	public FireTower enemyHome;
	public double enemyBurnStackCopy;
	public float scrollHomeX;
	/**
	 * roundStageBurnStack expects this to be exactly GameConfig.valueOffset larger than
	 * stageBurnStackCopy.
	 */
	public long stageBurnStack;
	public float scrollFrontX;
	public long stageBurnStackCopy;
	public boolean scrolling;
	public DebuffIcon statusIcon;
	public float scrollTargetX;
	public TextBlock burnResistText;
	/**
	 * Signed scroll amount still to cover. checkHold halves it each frame; it is positive when
	 * scrolling forward and negative when scrolling back.
	 */
	public int scrollDistance;
	public int goldWindInterval;
	public int goldWindTimer;
	public int crystalDuration;
	public float auxScale;
	public int crystalTimer;
	public TowerStats extraSkillConfig;
	public ArrayList<WaveEntry> waveEntries;
	public ArrayList<WaveEntry> pendingWaveEntries;
	public boolean allyApBuffActive;
	public boolean enemyApBuffActive;
	public boolean meteorWaveActive;
	public int meteorWaveTick;
	public boolean ghostWaveActive;
	public int ghostWaveTick;
	public int curseDuration;
	public int curseTimer;
	public boolean curseActive;
	public int silenceDuration;
	public int silenceTimer;
	public boolean silenceActive;
	public boolean scrolledForward;
	public float defaultDistance;
	public boolean scrollLocked;
	/**
	 * Read by hasBlockingEnemy, which looks in each group for a live enemy at or left of the
	 * attacked unit.
	 */
	public ArrayList<ArrayList<EnemyUnit>> enemyGroups;
	public ArrayList<EnemyUnit> enemyLine;
	/**
	 * Eight rows of x, y and an integer slot value, filled in the constructor and read by
	 * initMeteorWave and initGhostWave.
	 */
	public float[][] meteorPositions;
	public boolean crystalActive;
	public int allyApBuffPercent;
	public int enemyApBuffPercent;
	public StageContext game;
	public int stageType;
	public UserInfo assets;
	public UnitRegistry unitRegistry;
	public ArrayList<EnemySprite> skillSprites;
	// time attack: gold effects that added their bonusScore
	public int bonusCount;
	// ticks before the spawners start (the server's spawn info)
	public int spawnDelay;
	// ids of the enemies killed, for the enemy book (StageResultScene)
	public ArrayList<Integer> killedEnemies = new ArrayList<>();
	public EffectSpawner effectManager;
	public ArrayList<BattleUnit> allUnits;
	public ArrayList<BattleUnit> playerUnits;
	public ArrayList<BattleUnit> enemyUnits;
	/**
	 * Pending wave towers. checkHold moves each tower into the matching active list when its index
	 * equals the wave tick, and afterwards updates it on every frame.
	 */
	public ArrayList<IndexedTower> meteorWaveList;
	public ArrayList<IndexedTower> ghostWaveList;
	public ArrayList<IndexedTower> meteorWaveActiveList;
	public ArrayList<IndexedTower> ghostWaveActiveList;
	public boolean stageEnded;
	// While set, StageContext takes no key or touch.
	public boolean blocked;
	public StageDesign stageData;
	public ColorFillView hpBar;
	public ArrayList<Integer> idList;
	// Meteors, missiles and gold winds in flight, and the blasts, that StageContext.flushRemovals sweeps.
	public ArrayList<MeteorShot> playerMeteors = new ArrayList<>();
	public ArrayList<MeteorShot> enemyMeteors = new ArrayList<>();
	public ArrayList<EnemySprite> playerMissiles = new ArrayList<>();
	public ArrayList<EnemySprite> enemyMissiles = new ArrayList<>();
	public boolean playerAttacking;
	public boolean enemyAttacking;
	public BlastManager blastManager = new BlastManager(this);
	public TowerStats goldWindData;
	public ArrayList<AllyTower> goldWindPool = new ArrayList<>();
	public ArrayList<AllyTower> activeGoldWinds = new ArrayList<>();
	// The field's background tiles, the camera bounds of a wide field and its special enemies.
	public Sprite bgTile1;
	public Sprite bgTile2;
	public float cameraMin;
	public float cameraMax;
	public ArrayList<EnemyUnit> specialEnemies = new ArrayList<>();
	// The spawners' tick toward the next spawn, and the fire stage's burn-increase tick and count.
	public int waveIndex;
	public int spareCounter;
	public int spareAmount;

	public BattleStage(StageContext gameView, float x, float y, int w, int h, MainController engine){
		super(engine);
		// setup runs with id -1 before any field is set. hpBar and the lists created below must
		// exist before the buff calls at the end of the constructor.
		setup(-1, x, y, w, h, engine);
		scrolledForward = false;
		this.defaultDistance = 550.0F;
		scrollLocked = false;
		this.enemyGroups = new ArrayList<>();
		enemyLine = new ArrayList<>();
		float[][] positions = new float[8][3];
		positions[0][0] = -51f; positions[0][1] = 66f; positions[0][2] = 1;
		positions[1][0] = 210f; positions[1][1] = 66f; positions[1][2] = 2;
		positions[2][0] = -425f; positions[2][1] = 66f; positions[2][2] = 3;
		positions[3][0] = 850f; positions[3][1] = 66f; positions[3][2] = 4;
		positions[4][0] = 128f; positions[4][1] = 66f; positions[4][2] = 5;
		positions[5][0] = 656f; positions[5][1] = 66f; positions[5][2] = 6;
		positions[6][0] = 850f; positions[6][1] = 66f; positions[6][2] = 7;
		positions[7][0] = 1090f; positions[7][1] = 66f; positions[7][2] = 8;
		this.meteorPositions = positions;
		crystalActive = false;
		allyApBuffPercent = 0;
		enemyApBuffPercent = 0;

		game = gameView;
		stageType = gameView.mapNum;
		assets = GameData.instance;
		unitRegistry = gameView.unitRegistry;
		skillSprites = new ArrayList<>();

		effectManager = new EffectSpawner(this);
		allUnits = new ArrayList<>();
		playerUnits = new ArrayList<>();
		enemyUnits = new ArrayList<>();
		meteorWaveList = new ArrayList<>();
		ghostWaveList = new ArrayList<>();
		meteorWaveActiveList = new ArrayList<>();
		ghostWaveActiveList = new ArrayList<>();
		stageEnded = false;
		stageData = gameView.stageDesign;
		// A hidden red bar two units wide at GameConfig.frontLineX. updateScroll compares its
		// widthUnits with the front ally's innerX to decide when to scroll.
		hpBar = new ColorFillView(GameConfig.frontLineX, 0.0F, 2, h, engine);
		hpBar.renderColorBitmap(Color.RED, 255);
		hpBar.visible = false;
		addChild(hpBar);
		idList = new ArrayList<>();
		// Both buff calls run while the unit lists are still empty. They only set
		// allyApBuffActive, enemyApBuffActive and timeBuffActive to false, and return before
		// touching any unit.
		playerApBuff(false, null);
		enemyApBuff(false, null);
	}

	/**
	 * 적 유닛들에게 AP 증가버프 부여 적용
	 */
	public void enemyApBuff(boolean flag, Unit charInfo) {
		// The flag is stored before the empty-list checks, so the state is recorded even when no
		// enemy exists yet.
		enemyApBuffActive = flag;
		if(enemyUnits == null)return;
		if(enemyUnits.isEmpty())return;
		int increaseAp = 0;
		// charInfo must be non-null when flag is true. Its level is an index into
		// braveryIncreaseDamagePercentList and must be within the list's size.
		if(flag)increaseAp = charInfo.unitData.braveryIncreaseDamagePercentList.get(charInfo.getLevel());
		// The stored percent only rises. It keeps the largest percent seen, while each unit below
		// receives this call's percent, which is 0 when flag is false.
		if(enemyApBuffPercent < increaseAp)enemyApBuffPercent = increaseAp;
		for(int i = 0; i < enemyUnits.size(); i++){
			if(enemyUnits.get(i) instanceof AttackTower)continue;
			BattleUnit unit = enemyUnits.get(i);
			if(flag)unit.apIcon.setTextureName("char_ap_increase_strong.png");
			else unit.apIcon.setTextureName("char_ap_increase.png");
			unit.setDamageBuff(flag, increaseAp);
		}
	}

	/**
	 * 하단 바에 현재 캐릭터 수 전달
	 */
	public void updateCharCount(){
		// Starts from size minus one, so one entry is never counted, then subtracts every special
		// character. For example, 5 units with 1 special give 3. The floor at 0 covers an empty
		// list or many specials.
		int charCount = playerUnits.size()-1;
		for(int i = 0; i < playerUnits.size(); i++){
			if(playerUnits.get(i).unitData.isSpecialChar) charCount--;
		}
		if(charCount < 0)charCount = 0;
		game.bottomBar.setCharCount(charCount);
	}

	public void addSkillSprite(EnemySprite cl){
		this.skillSprites.add(cl);
		addChild(cl);
		// In boss mode, a boss owner whose file name is boss_2 is hidden once its skill sprite
		// joins the field.
		if(StageContext.isBossMode() && CharacterManager.isBossUnit(cl.owner.unitData)){
			if(cl.owner.unitData.fileName.equals("boss_2")){
				cl.owner.visible = false;
			}
		}
	}

	public void stopBattle(boolean bossKnockback) {
		// Setting stageEnded stops spawning and the burn and gold wind timers in checkHold. Skill
		// units keep their state. Every other unit goes to state 0, except that in boss mode a
		// boss enemy goes to state 3 when bossKnockback is true.
		stageEnded = true;
		for(int i = 0; i < playerUnits.size(); i++){
			BattleUnit unit = playerUnits.get(i);
			if(!unit.isSkillUnit()) unit.setState(0);
		}
		for(int i = 0; i < enemyUnits.size(); i++){
			BattleUnit unit = enemyUnits.get(i);
			if(!unit.isSkillUnit()){
				if(StageContext.isBossMode() && CharacterManager.isBossUnit(enemyUnits.get(i).unitData)){
					if(bossKnockback) unit.setState(3);
					else unit.setState(0);
				}else{
					unit.setState(0);
				}
			}
		}
	}

	/**
	게임 스테이지 쓰레드 체크홀드부
	 */
	@Override
	public void checkHold() {
		// Units update only while the game runs. The sprite, effect and wave updates below run on
		// every call, even while the game is paused.
		if(this.game.isRunning){
			for(int i = 0; i < allUnits.size(); i++){

				BattleUnit unit = allUnits.get(i);
				// Once the crystal state is off, any crystal effect still on a unit is released,
				// so the freeze test below no longer holds the unit back.
				if(!crystalActive){ if(unit.crystalEffect != null){ unit.crystalEffect.release(); unit.crystalEffect = null; } }
				// For a live unit with a bonus buffer, addedSpeedMax counts frames. Once it
				// reaches bonusDamage, a ComputeTask is posted on that frame and on every later
				// frame, because nothing here resets the count.
				if(unit.hasBonusBuffer){if(!unit.dead){unit.addedSpeedMax++; if(unit.addedSpeedMax >= unit.bonusDamage){
					ComputeTask awChar = new ComputeTask(unit, unit.battle.game);
					unit.battle.game.postAction(awChar); }}}
				if(unit.hasBonusBuffer) unit.healthBar.checkHold();
				// Giants, bosses, locked units, AttackTowers and pool 76 units always update. Any
				// other unit updates only when it is not frozen. Enemies are frozen while curse is
				// active and allies while silence is active. A live unit carrying a crystal effect
				// is also frozen, unless it is a FireTower. Dead units pass both tests.
				if((CharacterManager.isGiantUnit(unit.unitData) || CharacterManager.isBossUnit(unit.unitData)) || CharacterManager.isLocked(unit.unitData) || unit instanceof AttackTower || CharacterManager.isAllyInPool76(unit.unitName) || ((unit instanceof EnemyUnit) ? (!curseActive || unit.dead) : (!silenceActive || unit.dead)) && (unit.crystalEffect == null || unit.dead || unit instanceof FireTower)){
						unit.checkHold();}
			}
		}

		// Spawning needs both a live stage and a running game; stopBattle ends it for good by
		// setting stageEnded.
		if(!stageEnded && this.game.isRunning) { spawner.spawn(); }

		for(int i = 0; i < skillSprites.size(); i++){
			EnemySprite cl = skillSprites.get(i);
			// The same freeze rule as for units: sprites whose owner is locked, an AttackTower or
			// in pool 76 always update. Other sprites skip the frame while curse (enemy owners) or
			// silence (ally owners) is active.
			if(!CharacterManager.isLocked(cl.owner.unitData) && !(cl.owner instanceof AttackTower) && !CharacterManager.isAllyInPool76(cl.owner.unitName)){
				if(cl.owner instanceof EnemyUnit){
					if(this.curseActive){
						continue;
					}
				}else{
					if(this.silenceActive){
						continue;
					}
				}
			}
			cl.checkHold();
		}
		for(int i = 0; i < this.effectManager.effects.size(); i++){
			AnimatedEffect a = this.effectManager.effects.get(i);
			// Effects with no source or owner are never frozen. Otherwise an effect skips the
			// frame under the same curse or silence rule as its owner's skill sprites.
			if(a.source != null && a.source.owner != null && !(CharacterManager.isLocked(a.source.owner.unitData)) && !CharacterManager.isAllyInPool76(a.source.owner.unitName) && !(a.source.owner instanceof AttackTower)
					&& ((a.source.owner instanceof EnemyUnit) ? effectManager.scene.curseActive : effectManager.scene.silenceActive)){
				continue;
			}
			// Only state 1 effects move, and only once their start delay has run out.
			if(a.frameCounter >= 0){
				if(a.state == 1){
					a.updatePosition();
				}
			}
			// A negative frameCounter is a start delay: it rises by one each frame, and animation
			// begins when it reaches 0. From then on it is held at 0 and one frame is shown per
			// update.
			if(a.frameCounter < 0){
				a.frameCounter++;
			}else{
				a.frameCounter = 0;
				if (a.tick <= a.lastFrame) {
					if(a.frames != null) a.setTextureId(a.frames[a.tick]);
					a.tick++;
				}
				// After the last frame is shown, tick wraps to 0 and looping is true for that
				// update only. For example, with lastFrame 2, frames 0, 1 and 2 are shown, and
				// looping is set on the update that showed frame 2.
				if (a.tick > a.lastFrame) {
					a.tick = 0;
					a.looping = true;
				}
				else{
					a.looping = false;
				}
			}
		}

		// While the wave is active, every pending tower whose index equals the tick is
		// attached. The tick starts at 0 and rises once per frame with no upper bound.
		if(meteorWaveActive){
			for(int i = 0; i < meteorWaveList.size(); i++){
				IndexedTower div = meteorWaveList.get(i);
				if(div.index == meteorWaveTick){
					meteorWaveActiveList.add(div);
					addChild(div);
				}
			}
			meteorWaveTick++;
		}


		// Removing an already removed tower from the pending list changes nothing, so each active
		// tower is updated on every frame regardless of whether the wave is still active.
		for(int i = 0; i < meteorWaveActiveList.size(); i++){
			IndexedTower  div = meteorWaveActiveList.get(i);
			meteorWaveList.remove(div);
			div.checkHold();
		}

		if(ghostWaveActive){
			for(int i = 0; i < ghostWaveList.size(); i++){
				IndexedTower div = ghostWaveList.get(i);
				if(div.index == ghostWaveTick){
					ghostWaveActiveList.add(div);
					addChild(div);
				}
			}
			ghostWaveTick++;
		}


		// Ghost towers follow the same pending-to-active rule as the meteor towers above, with
		// their own tick and lists.
		for(int i = 0; i < ghostWaveActiveList.size(); i++){
			IndexedTower  div = ghostWaveActiveList.get(i);
			ghostWaveList.remove(div);
			div.checkHold();
		}


		if(scrolling){
			// Integer halving with truncation toward zero. A distance of 100 moves 50, 25, 12, 6,
			// 3, 2 and 1 on successive frames; when the half becomes 0, the position snaps to
			// -scrollTargetX and scrolling stops. A negative distance from resetScroll shrinks the
			// same way toward zero.
			int xy = scrollDistance/2;
			scrollDistance -= xy; //총크기- 절반만큼만 줌
			if(xy == 0) {setWidthScale(-scrollTargetX); scrolling = false;}
				 else{float n = widthUnits-xy;

				 // Intermediate positions are clamped to ±260, while the final snap at xy 0 is not
				 // clamped.
				 if(n < -260f) n = -260f;
				 else if(n > 260f) n = 260f;
				 setWidthScale(n);}
		}

		// Each timed state counts frames and posts its reset task once the count reaches the
		// duration. This method neither clears the flag nor resets the timer, so the task is
		// posted again on each later frame until the flag is cleared.
		if (silenceActive){
			silenceTimer++;
			if (silenceTimer >= silenceDuration) {
				final ResetCounterTask lw = new ResetCounterTask(this, this.game);
				this.game.postAction(lw);
			}
		}
		if (curseActive){
			curseTimer++;
			if (curseTimer >= curseDuration) {
				final ResetTimerTask lw = new ResetTimerTask(this, this.game);
				this.game.postAction(lw);
			}
		}
		// The time-type bravery buff counts timeDamageInterval toward initSpecialUnitDeadTimer,
		// both set in spawnCharacter.
		if (timeBuffActive){
			timeDamageInterval++;
			if (timeDamageInterval >= initSpecialUnitDeadTimer) {
				ResetEnemiesTask q = new ResetEnemiesTask(this, this.game);
				this.game.postAction(q);
			}
		}
		if (shieldBuffActive){
			shieldBuffTimer++;
			if (shieldBuffTimer >= shieldBuffDuration) {
				final ResetEffectsTask q = new ResetEffectsTask(this, this.game);
				this.game.postAction(q);
			}
		}

		if (bonusBuffActive){
			bonusBuffTimer++;
			if (bonusBuffTimer >= bonusBuffDuration) {
					final ResetListTask q = new ResetListTask(this, this.game);
					this.game.postAction(q);
			}
		}
		if (speedBuffActive){
			speedBuffTimer++;
			if (speedBuffTimer >= speedBuffDuration) {
				final ResetUnitsAction q = new ResetUnitsAction(this, this.game);
				this.game.postAction(q);
			}
		}
		if (extraBuffActive){
			extraBuffTimer++;
			if (extraBuffTimer >= extraBuffDuration) {
				final ResetUnitsAction2 q = new ResetUnitsAction2(this, this.game);
				this.game.postAction(q);
			}
		}
		// Burn only runs on stages whose design has burn damage, and stops once the stage has
		// ended.
		if(stageData.hasBurnDamage() && !stageEnded){
			burnDamageTimer++;
			// The text shows the burnDamageDecrease of the first ally that has the status, for
			// example "-30%". It is hidden when no ally has the status.
			if(burnResistText != null){
				boolean b = false;
				long v = 0;
				for(int k = 0; k < playerUnits.size(); k++){
					BattleUnit allyChar = playerUnits.get(k);
					if(CharacterManager.hasStatus(allyChar.unitData)){
						v = allyChar.unitData.burnDamageDecrease; b = true; break; }
				}
				if(b){
					burnResistText.setStroke(6, Color.BLACK);
					burnResistText.setTextFitted("-"+v+"%", 20, false);
				}
				burnResistText.visible = b;
			}
			// FireStageTask is posted once burnDamageTimer reaches burnDamageInterval, and again
			// on each frame after that while the timer stays there.
			if(burnDamageTimer >= burnDamageInterval){
				FireStageTask axeP = new FireStageTask(this, this.game);
				this.game.postAction(axeP);
			}
		}

		// Gold wind uses the same pattern: goldWindTimer counts toward goldWindInterval and then
		// posts BossStageTask.
		if(stageData.hasGoldWind() && !stageEnded) {
			goldWindTimer++;
			if(goldWindTimer >= goldWindInterval) {
				BossStageTask q = new BossStageTask(this, game);
				game.postAction(q);
			}
		}
		// The crystal state counts crystalTimer toward crystalDuration, then posts ResetBonusTask.
		// Its end also releases unit crystal effects at the top of this method.
		if(crystalActive){
			crystalTimer++;
			if(crystalTimer >= crystalDuration) {
				ResetBonusTask q = new ResetBonusTask(this, game);
				game.postAction(q);
			}
		}
	}

	/**
	 * 전체 유닛 리스트와 플레이어 유닛 리스트에 등록
	 * @param aw
	 */
	public void addPlayerUnit(BattleUnit aw){
		// Registers the unit in the lists only. Unlike spawnCharacter, it does not add the unit as
		// a child or update the bottom bar counts.
		allUnits.add(aw);
		playerUnits.add(aw);
	}
	/**
	 * 전체 유닛 리스트와 적 유닛 리스트에 등록
	 * @param aw
	 */
	public void addEnemyUnit(BattleUnit aw){
		allUnits.add(aw);
		enemyUnits.add(aw);
	}
	public void applyAreaDamage(ArrayList<BattleUnit> al_targets, long damage, boolean abnormal, boolean imprison, boolean burn, EnemySprite effectSprite){
		int j = 0;
		// Skill units and pool 76 units (checked by file name) are skipped. Every other target is
		// hit with the same damage, and the flags are passed to applyHit in the order imprison,
		// abnormal, burn, followed by true.
		while(j < al_targets.size()) {
			BattleUnit allyChar = al_targets.get(j);
			if(!allyChar.isSkillUnit()) {
				if(!CharacterManager.isAllyInPool76(allyChar.unitData.fileName)){
					allyChar.applyHit(damage, imprison, abnormal, burn, effectSprite, true);
				}
			}
			j++;
		}
	}

	public void dealDamage(EnemySprite s, long dam, BattleUnit c, boolean m) {
		// A dodge ally takes no damage while moving, unless the source is a TargetFinder.
		if(CharacterManager.isDodgeAlly(c.unitData.fileName) && c.isMoving() && !(s instanceof TargetFinder))return;
		// AP-adjusted targets scale incoming damage by the attacker's pool. The codes "01" to "12"
		// in the two lists from game params each name one ally pool of the source's owner.
		if(CharacterManager.isApAdjustedUnit(c.unitData)) {
			ArrayList<String> increaseList = (ArrayList<String>) game.params.data.get("increaseApCharList");
			ArrayList<String> decreaseList = (ArrayList<String>) game.params.data.get("decreaseApCharList");

			boolean isIncrease = false;
			boolean isDecrease = false;
			if(increaseList != null)
			for(int i = 0; i < increaseList.size(); i++) {
				switch(increaseList.get(i)) {
					case "01" :
						if(CharacterManager.isAllyInPool1(s.owner.unitName)) isIncrease = true;
						break;
					case "02" :
						if(CharacterManager.isAllyInPool2(s.owner.unitName)) isIncrease = true;
						break;
					case "03" :
						if(CharacterManager.isAllyInPool3(s.owner.unitName)) isIncrease = true;
						break;
					case "04" :
						if(CharacterManager.isAllyInPool4(s.owner.unitName)) isIncrease = true;
						break;
					case "05" :
						if(CharacterManager.isAllyInPool25(s.owner.unitName)) isIncrease = true;
						break;
					case "06" :
						if(CharacterManager.isAllyInPool31(s.owner.unitName)) isIncrease = true;
						break;
					case "07" :
						if(CharacterManager.isAllyInPool37(s.owner.unitName)) isIncrease = true;
						break;
					case "08" :
						if(CharacterManager.isAllyInPool43(s.owner.unitName)) isIncrease = true;
						break;
					case "09" :
						if(CharacterManager.isAllyInPool51(s.owner.unitName)) isIncrease = true;
						break;
					case "10" :
						if(CharacterManager.isAllyInPool57(s.owner.unitName)) isIncrease = true;
						break;
					case "11" :
						if(CharacterManager.isAllyInPool69(s.owner.unitName)) isIncrease = true;
						break;
					case "12" :
						if(CharacterManager.isAllyInPool76(s.owner.unitName)) isIncrease = true;
						break;
					// A code outside "01" to "12" sets the flag back to false, so the result
					// depends on the order of the list entries after a match.
					default :
						isIncrease = false;
						break;
				}
			}
			if(decreaseList != null)
			for(int i = 0; i < decreaseList.size(); i++) {
				switch(decreaseList.get(i)) {
					case "01" :
						if(CharacterManager.isAllyInPool1(s.owner.unitName)) isDecrease = true;
						break;
					case "02" :
						if(CharacterManager.isAllyInPool2(s.owner.unitName)) isDecrease = true;
						break;
					case "03" :
						if(CharacterManager.isAllyInPool3(s.owner.unitName)) isDecrease = true;
						break;
					case "04" :
						if(CharacterManager.isAllyInPool4(s.owner.unitName)) isDecrease = true;
						break;
					case "05" :
						if(CharacterManager.isAllyInPool25(s.owner.unitName)) isDecrease = true;
						break;
					case "06" :
						if(CharacterManager.isAllyInPool31(s.owner.unitName)) isDecrease = true;
						break;
					case "07" :
						if(CharacterManager.isAllyInPool37(s.owner.unitName)) isDecrease = true;
						break;
					case "08" :
						if(CharacterManager.isAllyInPool43(s.owner.unitName)) isDecrease = true;
						break;
					case "09" :
						if(CharacterManager.isAllyInPool51(s.owner.unitName)) isDecrease = true;
						break;
					case "10" :
						if(CharacterManager.isAllyInPool57(s.owner.unitName)) isDecrease = true;
						break;
					case "11" :
						if(CharacterManager.isAllyInPool69(s.owner.unitName)) isDecrease = true;
						break;
					case "12" :
						if(CharacterManager.isAllyInPool76(s.owner.unitName)) isDecrease = true;
						break;
					default :
						isDecrease = false;
						break;
				}
			}

			float a = (float)dam;
			// An increase wins over a decrease. With apModifierPercent 20 and 1000 damage, the
			// increase gives 1200 and the decrease gives 800. The cast back truncates any
			// fraction.
			if(isIncrease) {
				a *= (GameConfig.apModifierPercent + 100f) / 100f;
			}else if(isDecrease){

				a *= (100f - GameConfig.apModifierPercent) / 100f;
			}
			dam = (int) a;
		}
		// Grasp applies only when the attacker has a positive probability and the target is not a
		// giant.
		boolean b = s.owner.unitData != null && s.owner.unitData.graspAbilityProb > 0;
		if(b && !CharacterManager.isGiantUnit(c.unitData)){
			// The roll is 1 to 100 inclusive, so a probability of 30 hits on rolls 1 to 30, which
			// is 30 percent. Damage is then multiplied by echo8DamageIncrease, cast to long.
			int ran = NumberUtil.randomInt(1, 100);
			if(ran <= s.owner.unitData.graspAbilityProb) dam *= (long) s.owner.unitData.echo8DamageIncrease;
		}

		// Any grasp or AP adjustment happens before the target applies the damage itself.
		c.applyDamage(dam, m, s);
	}

	/**
	 * Allies read their stats from unitData2 and all other units are cast to EnemyUnit. A unit of
	 * neither class would throw ClassCastException here.
	 */
	public void applyStatMultiplier(BattleUnit unit) {
		boolean isAlly = unit instanceof AllyUnit;
		Unit info;
		if(isAlly) info = ((AllyUnit) unit).unitData2;
		else info = ((EnemyUnit) unit).unitData3;
		// Only pool 2 units with a multiplier above 1 change. AP is recomputed from getAp, and HP
		// is scaled from the current maxHp and refilled. For example, maxHp 1000 with multiplier 3
		// gives 3000 HP and a waitThreshold of 1500.
		if(CharacterManager.isAllyInPool2(info.unitData.fileName) && statMultiplier > 1){
			if(isAlly){
				BattleUnit ally = unit;
				int multiplier = statMultiplier;
				ally.damageValue = info.getAp() * multiplier;
				long hp = ally.maxHp * multiplier;
				ally.maxHp = hp;
				ally.hpBar.totalTime = hp;
				ally.currentHp = hp;
				ally.waitThreshold = hp / 2L;
				ally.multiplier = multiplier;
			}else{
				BattleUnit enemy = unit;
				int multiplier = statMultiplier;
				enemy.damageValue = info.getAp() * multiplier;
				long hp = enemy.maxHp * multiplier;
				enemy.maxHp = hp;
				enemy.hpBar.totalTime = hp;
				enemy.currentHp = hp;
				enemy.waitThreshold = hp / 2L;
				enemy.multiplier = multiplier;
			}
		}
	}

	// After an area pass: units whose target fell go back to moving and look for the next one.
	public void refreshPlayerTargets() {
		refreshTargets(playerUnits);
	}

	public void refreshEnemyTargets() {
		refreshTargets(enemyUnits);
	}

	public void refreshTargets(ArrayList<BattleUnit> units) {
		// Only live non-skill units whose target sprite has a dead target restart their move
		// animation. Units without a target sprite or target are left as they are.
		for (int i = 0; i < units.size(); i++) {
			BattleUnit unit = units.get(i);
			if (!unit.dead && !unit.isSkillUnit() && unit.targetSprite != null && unit.targetSprite.target != null && unit.targetSprite.target.dead) {
				unit.startMoveAnim();
			}
		}
	}

	// Skill sprites that finished without taking themselves off (effectManager.remove) leave here.
	public void updateEffects() {
		// Walking from the end keeps the indexes still to visit valid if remove takes the sprite
		// out of skillSprites.
		for (int i = skillSprites.size() - 1; i >= 0; i--) {
			if (skillSprites.get(i).finished) {
				effectManager.remove(skillSprites.get(i));
			}
		}
	}

	public void updateScroll() {
		// Scrolls forward once, when the front ally's innerX reaches hpBar's widthUnits, and back
		// when the ally falls behind or no ally is left. scrolledForward keeps each direction from
		// restarting every frame. For example, camera bounds of 0 and 400 give a distance of 400
		// forward and -400 back.
		if(scrollLocked) return;
		Sprite front = findFrontPlayer(null);
		if(front != null){
			if(hpBar.widthUnits <= front.innerX){
				if(!scrolledForward){
					scrolling = true;
					scrollTargetX = cameraMax;
					scrollDistance = (int)(scrollTargetX - cameraMin);
					scrolledForward = true;
				}
			}else if(scrolledForward){
				resetScroll();
			}
		}else if(scrolledForward){
			resetScroll();
		}
	}

	public void tryApplyRandomEffect(EnemySprite cl, BattleUnit allychar) {
		// Giants and bosses are never reset. backMotionProb is a percent and backMotion must be set. In
		// mirror mode outside time attack and boss mode, enemy targets are never reset.
		if(!CharacterManager.isGiantUnit(cl.target.unitData) && !CharacterManager.isBossUnit(cl.target.unitData)){
			if(NumberUtil.randomInt(1, 100) <= cl.config.backMotionProb && !(game.dispelActive && !StageContext.isTimeAttackMode() && !StageContext.isBossMode() && cl.target instanceof EnemyUnit) && cl.config.backMotion)resetUnit(allychar);
		}
	}

	@Override
	public boolean draw(float[] matrix) {
		// Effects are drawn after the sprite and its children, using this sprite's final matrix,
		// so they appear on top of the units.
		boolean drawn = super.draw(matrix);
		float[] mvp = this.finalMatrix;
		for(int i = 0; i < effectManager.effects.size(); i++){
			effectManager.effects.get(i).draw(mvp);
		}
		return drawn;
	}

	/**
	 * 특정 스테이지 구간에서는 데미지를 나눠서 적용
	 * @param s
	 * @param damage
	 * @return
	 */
	public long scaleStageDamage(EnemySprite s, long damage){
		// TargetFinder damage is never scaled. In stage, hard and dungeon modes, a stage number
		// inside the inclusive range has its damage divided with integer division. For example,
		// with towerReduceApPer 4, 1000 becomes 250.
		if(s instanceof TargetFinder)return damage;
		if((StageContext.isStageMode() || StageContext.isHardMode() || StageContext.isDungeonMode()) && stageData != null){
			return GameConfig.towerReduceApStageMin <= stageData.stageNum && stageData.stageNum <= GameConfig.towerReduceApStageMax ? damage/GameConfig.towerReduceApPer : damage;
		}
		return damage;
	}
	/**
	 * 메테오 웨이브 초기화
	 */
	public void initMeteorWave(){
		// Builds fresh pending and active lists of eight towers from the meteor stats, each 100
		// left of its slot. startAchievementCheck resets the tick to 0 right after this call.
		meteorConfig = GameConfig.towerStatsMap.get("meteor");
		meteorWaveList = new ArrayList<IndexedTower>();
		meteorWaveActiveList = new ArrayList<IndexedTower>();
		for(int i = 0; i < 8; i++){
			IndexedTower meteor = new IndexedTower(meteorConfig, meteorPositions[i][0]+-100f, meteorPositions[i][1], (int)meteorPositions[i][2], this);
			meteorWaveList.add(meteor);
		}

	}
	public void initGhostWave(){
		// Uses the same meteor stats and slots as the meteor wave, then rotates each tower. It
		// also sets meteorConfig.
		meteorConfig = GameConfig.towerStatsMap.get("meteor");
		ghostWaveList = new ArrayList<IndexedTower>();
		ghostWaveActiveList = new ArrayList<IndexedTower>();
		for(int i = 0; i < 8; i++){
			// 고스트 웨이브 유닛은 IndexedTower 그대로 재활용, 회전만 다름.
			IndexedTower ghost = new IndexedTower(meteorConfig, meteorPositions[i][0]+-100f, meteorPositions[i][1], (int)meteorPositions[i][2], this);
			ghost.setRotated(true);
			ghostWaveList.add(ghost);
		}
	}

	/**
	 * 캐릭터 스폰
	 * @param unit
	 */
	public void spawnCharacter(Unit unit){

		int unitNum = unit.unitNumber;
		CharacterData charData = unit.unitData;
		// The ally starts charCreateGapX to the left of the base's screen x, adjusted by 1 and
		// spawnOffsetX. baseY puts the unit's bottom edge at y 507 before per-character offsets.
		spawnX = playerHome.screenX - charData.charCreateGapX + 1 + charData.spawnOffsetX;
		float baseY = 507.0F - charData.height;
		// ally_66 and pool 76 units move up by their configured offsets, and all others move down
		// by inGameAddY (ally_82 by its own offset). For example, with height 100 and inGameAddY
		// 10, y is 417. In boss mode ally_85 sits 25 lower.
		float offsetY;
		if(charData.fileName.equals("ally_66")){
			offsetY = baseY - GameConfig.ally66OffsetY;
		}else if(!CharacterManager.isAllyInPool76(unit.unitData.fileName)){
			offsetY = baseY + (unit.unitData.fileName.equals("ally_82") ? GameConfig.ally82OffsetY : unit.unitData.inGameAddY);
		}else{
			offsetY = baseY - GameConfig.specialOffsetY;
		}
		float spawnY = StageContext.isBossMode() && unit.unitData.fileName.equals("ally_85") ? offsetY + 25.0F : offsetY;
		AllyUnit ally = new AllyUnit(unitNum, spawnX, spawnY, charData.width, charData.height, this);

		ally.setData(charData);
		// In special mode the ally gets a new Unit built from the given unit and roster. Otherwise
		// it shares the Unit passed in.
		if(StatCalculator.isSpecialMode(unit.roster.user)) {
			ally.unitData2 = new Unit(unit, unit.roster);
		}else {
			ally.unitData2 = unit;
		}
		// HP starts full, and waitThreshold is half of it. AP and baseDamage begin equal, before
		// any upgrade below.
		long hp = ally.unitData2.getHp();
		ally.currentHp = hp;
		ally.maxHp = hp;
		ally.waitThreshold = hp/2L;
		ally.damageValue = ally.unitData2.getAp();
		ally.baseDamage = ally.damageValue;
		ally.createUi(charData.hpBarX, charData.hpBarY);

		if(charData.hasSpecialAttack){
			int lv = ally.unitData2.getLevel();
			// The level is used as an index into specialAttackCntList and must be within its size.
			ally.hitLimit = charData.specialAttackCntList.get(lv);
		}
		// The ally starts in state 1 and is then registered as a child and in both unit lists
		// directly, not through addPlayerUnit.
		ally.setState(1);
		addChild(ally);
		allUnits.add(ally);
		playerUnits.add(ally);
		// Shielded characters raise the special counter; all others trigger a full recount through
		// updateCharCount.
		if(CharacterManager.isShielded(unit.unitData)) {
			FieldScreen bar = game.bottomBar;
			bar.setSpecialCount(bar.specialCount + 1);
		}else{
			updateCharCount();
		}
		// When the check is on, AP above calcPrice or max HP above calcAttackPower is reported to
		// the server. The controller is then released and the process killed, whether or not the
		// report threw.
		if(GameConfig.checkApHpHacking){
			if(ally.damageValue > StatCalculator.calcPrice(ally.unitData2))
			{
				try {
					engine.serverController.reportCheat("CHAR 캐릭터 AP 해킹 getCharAp" + StatCalculator.calcPrice(ally.unitData2) + " != localAp" + ally.damageValue);
					engine.releaseAndFinish();
				} catch (ContextualException e) {
					engine.releaseAndFinish();
				}
				int pid =android.os.Process.myPid();
				android.os.Process.killProcess(pid);
			}
			if(ally.maxHp > StatCalculator.calcAttackPower(ally.unitData2))
			{
				try {
					engine.serverController.reportCheat("CHAR 캐릭터 HP 해킹 getCharHp" + StatCalculator.calcAttackPower(ally.unitData2) + " != localHp" + ally.maxHp);
					engine.releaseAndFinish();
				} catch (ContextualException e) {
					engine.releaseAndFinish();
				}
				int pid =android.os.Process.myPid();
				android.os.Process.killProcess(pid);
			}
		}

		if(GameConfig.checkMineralHacking){
			Unit info = ally.unitData2;
			// The stored baseAttack must equal calcDamageFor at the unit's max level, or the same
			// report and shutdown follow.
			if(info.baseAttack != StatCalculator.calcDamageFor(info, info.getMaxLevel()))
			{
				try {
					engine.serverController.reportCheat("CHAR 캐릭터 미네랄 해킹 getCharMineral" + StatCalculator.calcDamageFor(ally.unitData2, ally.unitData2.getLevel()) + " != localMineral" + ally.unitData2.baseAttack);
					engine.releaseAndFinish();
				} catch (ContextualException e) {
					engine.releaseAndFinish();
				}
				int pid =android.os.Process.myPid();
				android.os.Process.killProcess(pid);
			}
		}

		// These absolute caps apply whatever the config flags are, before any attack-up or
		// shield-up upgrade is added.
		if(ally.damageValue > GameConfig.canHasMaxAP){ //맥스값 보다 큰경우
			Log.e("View", "-----AP다름-----");
			StatCalculator.calcPrice(ally.unitData2);
			try {
				engine.serverController.reportCheat("CHAR 캐릭터 AP 해킹 최대수치"+ GameConfig.canHasMaxAP + " 초과 : " + ally.damageValue);
				engine.releaseAndFinish();
			} catch (ContextualException e) {
				engine.releaseAndFinish();
			}
			int pid =android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}
		if(ally.maxHp > GameConfig.canHasMaxHP){ //맥스값 보다 큰경우
			Log.e("View", "-----HP다름-----");
			StatCalculator.calcAttackPower(ally.unitData2);
			try {
				engine.serverController.reportCheat("CHAR 캐릭터 HP 해킹 최대수치"+ GameConfig.canHasMaxHP + " 초과 : " + ally.maxHp);
				engine.releaseAndFinish();
			} catch (ContextualException e) {
				engine.releaseAndFinish();
			}
			int pid =android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}
		// Percent upgrade, multiplied before dividing to keep precision. For example, AP 200 at
		// level 10 gives 10 × 200 / 100 + 200 = 220.
		if(game.attackUpLevel != 0) {
			long ap = ally.damageValue;
			ally.damageValue = game.attackUpLevel * ap / 100L + ap;
		}
		// The shield upgrade raises max HP by the same percent rule, refills HP and updates both
		// gauges, so the bar's total matches the new maximum.
		if(game.shieldUpLevel != 0) {
			long maxHp = ally.maxHp;
			maxHp = game.shieldUpLevel * maxHp / 100L + maxHp;
			ally.maxHp = maxHp;
			TimeGauge gauge = ally.hpBar;
			gauge.totalTime = maxHp;
			ally.currentHp = maxHp;
			ally.waitThreshold = maxHp/2L;
			if(gauge.parent2 != null)gauge.parent2.totalTime = maxHp;

		}

		// For pool 2 units, applyStatMultiplier recomputes AP from getAp, which replaces the
		// attack-up result above. HP is multiplied from the already raised maxHp.
		if(!game.dispelActive)applyStatMultiplier(ally);
		if(charData.towerHeal && !game.dispelActive){
			EnemySprite aw = ally.createSkill(ally.unitData.weaponId);
			addSkillSprite(aw);
		}
		// The enhanced weakness takes precedence. For example, maxHp 1000 with deBuffHealth 20
		// starts the ally at 800 HP.
		if(stageData.hasDebuff()){
			if(stageData.hasWeaknessEnhanced()){
				ally.currentHp = ally.maxHp * (100-GameConfig.deBuffHealthEnhanced)/100L;
				ally.hpBar.setValue(ally.currentHp);
			}else if(stageData.hasWeakness()){
				ally.currentHp = ally.maxHp * (100-GameConfig.deBuffHealth)/100L;
				ally.hpBar.setValue(ally.currentHp);
			}
		}

		// Bravery buffs fire only when no dispel is active and outside time attack and boss modes.
		if(CharacterManager.hasSpecialFlag(charData) && !game.dispelActive && !StageContext.isTimeAttackMode() && !StageContext.isBossMode()){ //스페셜 케릭터 등장시 버프 발동
			if(charData.braveryType.equals("alive")){
				playerApBuff(true, unit);
			}
			else if(charData.braveryType.equals("time")){
				// The time buff is skipped while the alive AP buff is running. The duration is
				// taken from each member's braveryTime in turn, so the last member in the list
				// sets it.
				for(int i = 0; i < playerUnits.size(); i++){
					if(playerUnits.get(i) instanceof AttackTower)continue;
					BattleUnit member = playerUnits.get(i);
					int b = charData.braveryIncreaseDamagePercent;
					if(!this.allyApBuffActive){
						int f = GameConfig.targetFpsBattle*member.unitData.braveryTime;
						this.initSpecialUnitDeadTimer = f;this.timeDamageInterval = 0;
						if(f/GameConfig.targetFpsBattle >= member.unitData.braveryTime)this.initSpecialUnitDeadTimer = f;
						this.timeBuffActive = true;
						member.setDamageBuff(true, b);
					}
				}
			}
		}
		// A newly spawned ally joins a running alive AP buff at the stored highest percent.
		if(this.allyApBuffActive) ally.setDamageBuff(true, this.allyApBuffPercent);

		// A meteor ability starts the meteor wave through startAchievementCheck with a value of 0
		// and plays its sound.
		if(charData.hasMeteorAbility && !game.dispelActive){
			this.startAchievementCheck(0L);
			engine.surveyController.play("effect_metor_s.mp3", false);
		}
		if(charData.hasInvincibleAbility && !game.dispelActive){
			// Every non-AttackTower ally is shielded. The shield duration is taken from each
			// member's invincibleTime in turn, so the last member sets it.
			for(int i = 0; i < playerUnits.size(); i++){
				if(playerUnits.get(i) instanceof AttackTower)continue;

				BattleUnit unit1 = playerUnits.get(i);
				int c = GameConfig.targetFpsBattle*unit1.unitData.invincibleTime;
				this.shieldBuffDuration = c;this.shieldBuffTimer = 0;
				if(c/GameConfig.targetFpsBattle >= unit1.unitData.invincibleTime)this.shieldBuffDuration = c;
				this.shieldBuffActive = true;
				unit1.setShield(true);
			}
		}
		// Durations are in frames, seconds × targetFpsBattle; 5 s at 30 frames per second gives
		// 150.
		if(charData.hasMajestyAbility && !game.dispelActive){
			int c = GameConfig.targetFpsBattle*charData.majestyTime;
			this.curseDuration = c;this.curseTimer = 0;
			if(c/GameConfig.targetFpsBattle >= charData.majestyTime)this.curseDuration = c;
			this.curseActive = true;
		}

		if(charData.hasHaste && !game.dispelActive){
			// The haste percent comes from the spawning character, while the duration comes from
			// each member's hasteTime, so the last member sets it.
			for(int i = 0; i < playerUnits.size(); i++){
				if(playerUnits.get(i) instanceof AttackTower)continue;
				BattleUnit unit1 = playerUnits.get(i);
				int r = charData.hastePercent;
				int c = GameConfig.targetFpsBattle*unit1.unitData.hasteTime;
				this.speedBuffDuration = c;this.speedBuffTimer = 0;
				if(c/GameConfig.targetFpsBattle >= unit1.unitData.hasteTime)this.speedBuffDuration = c;
				this.speedBuffActive = true;
				unit1.setSpeedBuff(true, r);
			}
		}

	}

	/**
	 * 화상 스테이지 아이콘 스프라이트 생성
	 */
	public void createBurnIcon(){
		// With a stage debuff icon present, both icons move 31 to the left and the burn icon is
		// placed at the debuff focus icon's innerX. Otherwise the burn icon is built with a
		// description in which "$s" becomes burnDamageTime and "$h" becomes burnDamagePercent.
		if(debuffIcon != null && stageData.hasDebuff()) {
			statusIcon = new DebuffIcon(-1, "ga_debufficon_stagefire.png", 333f, 58f, 616, 92, game);
			debuffIcon.icon.setWidthScale(debuffIcon.icon.widthUnits-31f);
			debuffIcon.focusIcon.setWidthScale(debuffIcon.focusIcon.widthUnits-31f);
			statusIcon.icon.setWidthScale(debuffIcon.focusIcon.innerX);
			statusIcon.focusIcon.setWidthScale(debuffIcon.focusIcon.innerX);
		}
		else {
			String desc = resources.getString(R.string.burn_stage_des);
			desc = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), stageData.burnDamageTime, desc, "$s");
			desc = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), stageData.burnDamagePercent, desc, "$h");
			statusIcon = new DebuffIcon("ga_specialbox_dark.png", "ga_debufficon_stagefire.png", desc, 333f, 58f, 616, 92, game);
		}
		// The resist text starts hidden. checkHold fills it in and shows it while an ally has the
		// burn-resist status.
		burnResistText = new TextBlock(0f, -30f, 60, 40, engine);
		burnResistText.setTextColorName("#49fff9");
		statusIcon.icon.addChild(burnResistText);
		burnResistText.visible = false;
	}

	/**
	 * 스테이지 디버프 아이콘 생성
	 */
	public void createDebuffIcon(StageDesign stageData){

		String name = stageData.debuff;
		// A debuffList with more than one entry overrides the single debuff: it shows a combined
		// icon and turns dispel on. A list of exactly one entry replaces the name. A null or empty
		// list keeps stageData.debuff, which must not be null for the switch below.
		String[] debuff = stageData.debuffList;

		if(debuff != null){
			if(debuff.length > 1){
				debuffIcon = new DebuffIcon("ga_specialbox_dark.png", "ga_debufficon_1.png", "모든 디버프가 적용되었습니다.", 333f, 58f, 616, 92, game);
				game.setDispelActive(true);
				game.setDebuffIconVisible(true);
				return;
			}else if(debuff.length == 1){
				name = debuff[0];
			}
		}
		String debuffIconName = "";
		String debuffText = "";
		// Most cases replace "$n" in the text with the matching config value or debuffValue.
		// Imprison also turns dispel on. An unknown name hides the icon, turns dispel off and
		// leaves debuffIcon unchanged.
		switch (name) {
			case "lazyEnhanced": {
				debuffText = resources.getString(R.string.debuff_lazy);

				debuffText = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), GameConfig.deBuffMoveEnhanced, debuffText, "$n");
				debuffIconName = "ga_debufficon_3.png";
				break;
			}
			case "lazy": {
				debuffText = resources.getString(R.string.debuff_lazy);
				debuffText = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), GameConfig.deBuffMove, debuffText, "$n");
				debuffIconName = "ga_debufficon_3.png";
				break;
			}
			case "weakness":
				debuffText = resources.getString(R.string.debuff_weakness);
				debuffText = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), GameConfig.deBuffHealth, debuffText, "$n");
				debuffIconName = "ga_debufficon_4.png";
				break;
			case "weaknessEnhanced": {
				debuffText = resources.getString(R.string.debuff_weakness);
				debuffText = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), GameConfig.deBuffHealthEnhanced, debuffText, "$n");
				debuffIconName = "ga_debufficon_4.png";
				break;
			}
			case "imprison":
			case "imprisonEnhanced":
				game.setDispelActive(true);
				debuffText = resources.getString(R.string.debuff_imprison);
				debuffIconName = "ga_debufficon_1.png";
				break;
			case "limit": {
				debuffText = resources.getString(R.string.debuff_limit);
				debuffIconName = "ga_debufficon_2.png";
				break;
			}
			case "limitEnhanced": {
				debuffText = resources.getString(R.string.debuff_limit_enhanced);
				debuffText = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), stageData.debuffValue, debuffText, "$n");
				debuffIconName = "ga_debufficon_2.png";
				break;
			}
			default:
				game.setDispelActive(false);
				game.setDebuffIconVisible(false);
				return;
		}
		debuffIcon = new DebuffIcon("ga_specialbox_dark.png", debuffIconName, debuffText, 333f, 58f, 616, 92, game);
		game.setDebuffIconVisible(true);
	}


	public double roundEnemyBurnStack(MainController engine)
	{
		// Removes the offset and rounds to one decimal, which absorbs floating-point error left by
		// adding and removing the offset. The result must equal the bare copy, or it is reported
		// and the process ends.
		double n = enemyBurnStack;
		double minBurn = GameConfig.valueOffset;
		n -= minBurn;
		n = Math.round(n * 10) / 10.0;
		double stackFake = enemyBurnStackCopy;
		if(n != stackFake)
		{
			try {
				engine.serverController.reportCheat("몬스터 화상스택 해킹 res : " + n + " != burnEnemyStackFake : " + stackFake);
				engine.releaseAndFinish();
			} catch (ContextualException e) {
				engine.releaseAndFinish();
			}
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}
		return n;
	}

	public long roundStageBurnStack(MainController engine)
	{
		// The long stack must be exactly the offset above its copy. No rounding is needed for
		// whole numbers.
		long n = stageBurnStack;
		long minBurn = GameConfig.valueOffset;
		n -= minBurn;
		long stackFake = stageBurnStackCopy;
		if(n != stackFake)
		{
			try {
				engine.serverController.reportCheat("스테이지 화상스택 해킹 res : " + n + " != burnStageStackFake : " + stackFake);
				engine.releaseAndFinish();
			} catch (ContextualException e) {
				engine.releaseAndFinish();
			}
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}
		return n;
	}


	/**
	 * 현재 전선에 있는 가장 앞에 있는 플레이어 캐릭터 찾기
	 * @return
	 */
	public BattleUnit findFrontPlayer(BattleUnit ex) {

		// A giant or pool 76 unit passed as ex gets the player home when its attackRange is 0 or
		// less, and null otherwise.
		if(playerUnits.isEmpty())return null;
		BattleUnit c = playerUnits.get(0);
		if(ex != null && (CharacterManager.isGiantUnit(ex.unitData) || CharacterManager.isAllyInPool76(ex.unitName))){
			return ex.attackRange <= 0 ? playerHome : null;
		}else{
			float so = c.screenX;

			// Picks the largest screenX among skill units and live non-pool 76 units, keeping the
			// earlier unit on ties. The first entry is the starting pick whatever its state, so it
			// is returned when no unit qualifies.
			for(int i = 0; i < playerUnits.size(); i++){
				BattleUnit allyChar = playerUnits.get(i);
				if(allyChar.isSkillUnit() || !allyChar.dead && !CharacterManager.isAllyInPool76(allyChar.unitData.fileName)){
					if(so < allyChar.screenX){
						so = allyChar.screenX;
						c = allyChar;
					}

				}

			}
		}
		return c;
	}
	/**
	 * 현재 전선에 있는 가장 뒤에 있는 적 캐릭터 찾기
	 * @return
	 */
	public BattleUnit findRearEnemy(BattleUnit ally) {

		// ally is dereferenced only outside boss and time attack modes. There a pool 76 ally gets
		// the enemy home or null, as in findFrontPlayer.
		if(enemyUnits.isEmpty())return null;
		BattleUnit c = enemyUnits.get(0);
		if(!StageContext.isBossMode() && !StageContext.isTimeAttackMode()  && CharacterManager.isAllyInPool76(ally.unitData.fileName)){
			return ally.attackRange <= 0 ? enemyHome : null;
		}else{
			float so = c.screenX;

			// Mirror of findFrontPlayer: the smallest screenX wins, starting from the first enemy
			// entry.
			for(int i = 0; i < enemyUnits.size(); i++){
				BattleUnit allyChar = enemyUnits.get(i);
				if(allyChar.isSkillUnit() || !allyChar.dead && !CharacterManager.isAllyInPool76(allyChar.unitData.fileName)){
					if(so > allyChar.screenX){
						so = allyChar.screenX;
						c = allyChar;
					}
				}
			}
		}

		return c;
	}


	public int getWaveCount() {
		// Dungeon and plain modes use the stage's character count, and time attack always uses 4.
		// Boss mode unboxes bossNum from params, which must be present.
		return StageContext.isDungeonMode() ? stageData.getCharCount() : StageContext.isBossMode() ? (Integer) game.params.data.get("bossNum") :	StageContext.isTimeAttackMode() ? 4 : stageData.getCharCount();
	}
	/**
	 * 특수체제을 적용하는 필드 스테이지인지 체크
	 * @return
	 */
	public boolean isSpecialStage(String n){
		// True only in stage or hard mode, for a debuff name in specialStageDebuffs, on a stage
		// number inside the inclusive range.
		if(!StageContext.isStageMode() && !StageContext.isHardMode())return false;
		if(!GameConfig.specialStageDebuffs.contains(n))return false;
		if(GameConfig.specialStageMin <= stageData.stageNum && stageData.stageNum <= GameConfig.specialStageMax)return true;
		return false;
	}

	/**
	 * 공격 대상보다 앞에 살아있는 다른 적이 있는지 확인
	 * @param cl
	 * @param sprite
	 * @return
	 */
	public boolean hasBlockingEnemy(BattleUnit cl, EnemySprite sprite){
		// Any live enemy other than cl at or left of cl's screenX blocks. A FireTower attacked by
		// a TargetFinder, or by a sprite whose owner is in pool 76, is never blocked.
		for(int i = 0; i < enemyGroups.size(); i++){
			ArrayList<EnemyUnit> group = enemyGroups.get(i);
			boolean b = false;
			for(int j = 0; j < group.size(); j++) {
				BattleUnit enemy = group.get(j);
				if(!enemy.dead && enemy != cl && enemy.screenX <=cl.screenX) {
					if ((cl instanceof FireTower) && (sprite instanceof TargetFinder || (CharacterManager.isAllyInPool76(sprite.owner.unitData.fileName))))
						b = false;
					else
						b = true;
				}
			}

			if(b)return true;
		}
		return false;
	}


	public void startAchievementCheck(long checkData) {
		// the meteor wave falls, and its area damage (StageContext.flushRemovals) is due
		initMeteorWave();
		// playerAttacking and the wave flags are set after initMeteorWave has rebuilt the lists,
		// so checkHold starts attaching towers from tick 0 on the next frame.
		this.playerAttacking = true;
		this.meteorWaveActive = true;
		this.meteorWaveTick = 0;
		Task2 achievementTask = new Task2() {
			@Override
			public void run() {
				long value;
				// Falls back to 0 when the key is absent at run time. The value is put into extras
				// only after the task is scheduled.
				if (this.extras.containsKey("achievementsValue")) {
					value = (Long) this.extras.get("achievementsValue");
				} else {
					value = 0;
				}

				BattleStage.this.engine.eventController.addProgress(value, 6);
			}
		};
		engine.serverController.scheduleTask(achievementTask);
		achievementTask.extras.put("achievementsValue", checkData);

	}

	public boolean isWideScreen() {
		float f = this.stageData.distance;
		// A stage distance of 1280 or more counts as wide.
		return f >= 1280;
	}

	public void resetUnit(BattleUnit allychar){
		boolean specialAllyLockedCheck = false;

		if(CharacterManager.isSpecialAlly(allychar.unitData) && !game.dispelActive){
			if(allychar.unitData.fileName.equals("ally_68")){
				if(allychar.state == 2)
					specialAllyLockedCheck = true;
			}else if(allychar.unitData.fileName.equals("ally_85")){
				if(allychar.state == 2
						|| allychar.state == 0)
					specialAllyLockedCheck = true;
			}
		}

		// Only units that are not skill units, special allies, pool 76 units or locked are pushed
		// back. setTargetX receives the unit's scale, and state 3 follows.
		if(!specialAllyLockedCheck && !allychar.isSkillUnit() && !CharacterManager.isSpecialAlly(allychar.unitData) && !CharacterManager.isAllyInPool76(allychar.unitData.fileName) && !CharacterManager.isLocked(allychar.unitData)){
			allychar.setTargetX(allychar.scale);
			allychar.setState(3);
		}
	}

	public void removeUnit(BattleUnit unit) {

		// The unit leaves allUnits first. Then the side-specific list and counters change, and the
		// unit is finally detached from children and drawOrder and released.
		allUnits.remove(unit);

		if(unit instanceof AllyUnit){
			playerUnits.remove(unit);
			updateCharCount();
			game.killCount--;
		}
		else{
			enemyUnits.remove(unit);
			killedEnemies.add(unit.unitData.number);

			// In wave mode the score grows by rankingWaveHit × 10, so 5 gives 50. In PvP mode the
			// kill count rises.
			if(StageContext.isWaveMode()) {
				this.game.addWaveScore(unit.unitData.rankingWaveHit*10);
			}else if(StageContext.isPvpMode()){
				this.game.killCount++;
			}else if(!StageContext.isStageMode() && StageContext.isDungeonMode()){
				// In dungeon mode with the boss shield on, each kill lowers enemyCount. At 0 or
				// below, the enemy home takes damage equal to its current HP, is marked dead and
				// the shield drops.
				if(game.bossShielded){
					game.enemyCount--;
					if(game.enemyCount<=0) {
						FireTower base = game.battleField.enemyHome;
						base.applyDamage(base.currentHp, false, null);
						game.battleField.enemyHome.dead = true;
						game.bossShielded = false;
					}
					game.updateEnemyCount(game.enemyCount);
				}
			}
		}
		children.remove(unit);
		drawOrder.remove(unit);
		unit.release();
	}

	public void resetScroll() {
		// Scrolls back to cameraMin. The distance is cameraMin minus cameraMax, which is negative,
		// and checkHold halves it toward 0.
		this.scrolling = true;
		this.scrollTargetX = this.cameraMin;
		this.scrollDistance = (int)(scrollTargetX - this.cameraMax);
		this.scrolledForward = false;
	}

	public void setBurnStack(double stack) {
		double n = stack;
		// Rounds to one decimal, so 2.36 becomes 2.4. The stack keeps the offset added and the
		// copy keeps the bare value, as roundEnemyBurnStack expects.
		n = Math.round(n * 10) / 10.0;
		enemyBurnStack = GameConfig.valueOffset + n;
		enemyBurnStackCopy = n;
	}

	/**
	 * 플레이어 유닛들에게 AP 증가버프 부여 적용
	 */
	public void playerApBuff(boolean flag, Unit charInfo) {
		
		allyApBuffActive = flag;
		// Every call, on or off, ends a running time-type buff.
		timeBuffActive = false;
		
		if(playerUnits == null)return;
		if(playerUnits.isEmpty())return;
		int increaseAp = 0;
		// Same rules as enemyApBuff: charInfo is required when flag is true, the stored percent
		// only rises, and each unit gets this call's percent.
		if(flag) increaseAp = charInfo.unitData.braveryIncreaseDamagePercentList.get(charInfo.getLevel());
		if(allyApBuffPercent < increaseAp)allyApBuffPercent = increaseAp;
		for(int i = 0; i < playerUnits.size(); i++){
			if(playerUnits.get(i) instanceof AttackTower)continue;
			BattleUnit unit = playerUnits.get(i);
			if(flag)unit.apIcon.setTextureName("char_ap_increase_strong.png");
			else unit.apIcon.setTextureName("char_ap_increase.png");
			unit.setDamageBuff(flag, increaseAp);
		}
		
	}
}
