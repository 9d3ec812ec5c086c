package app.cache.gear;

import android.os.Process;

import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;
import app.item.model.ItemInstance;
import app.cache.preset.CharPreset;
import app.stats.StatCalculator;

import java.util.Objects;

/**
 * Unit — a single character / unit in memory.
 *
 * Checked values are kept with GameConfig.valueOffset removed next to a plain copy;
 * a getter that finds them out of step reports it and kills the process.
 */
public class Unit {

    // ── Core unit attributes ───────────────────────────────────────────────
    public MainController game;
    public String  unitCode; // Character number as text
    public int   unitNumber; // Numeric character ID
    public long      exp;
    public boolean locked;
    public int     slotIndex;

    public CharacterData    unitData; // Base master definitions

    // ── Stats/storages snapshots ───────────────────────────────────────────
    public int level; // Level securely stored
    /**
     * Unit stores level minus GameConfig.valueOffset, the opposite sign to UserProfile; the
     * getters add the offset back.
     */
    public int                levelFake; // Plain copy
    public int maxLevelStored; // Securely stored maximum level
    public int                maxLevelFake;

    public long   sellPrice;
    public long   sellCost, fakeSellCost; // sellPrice kept shifted by valueOffset and plain, for the sell check
    public GearStats skills;

    public long  apStored; // Securely stored AP
    public long                apFake;

    public long  hpStored; // Securely stored hit-points
    public long                hpFake;

    public int evolveLevelStored; // Evolved level
    public int                evolveLevelFake;

    public long combatPowerStored;
    /**
     * The plain copy has no checked getter.
     */
    public long                combatPower;

    public long     baseAttack;
    public long       nextLevelExp;

    public boolean favorite;
    // an unclaimed reward waits on this unit (the lobby's team badge)
    public boolean hasReward;

    public UnitRoster   roster; // Owning roster

    /**
     * Constructor (Standard). Sets levels and exp and computes the stats.
     */
    public Unit(String unitCode, int level, int maxLevel, long exp, boolean locked, UnitRoster roster) {
        // -1 means not registered in the roster.
        this.slotIndex = -1;
        this.roster = roster;
        this.game = roster.game;
        this.unitCode = unitCode;

        // The level must be set before recalculate, which reads getLevel.
        this.setLevel(level);
        this.setMaxLevel(maxLevel);
        this.exp = exp;
        this.locked = locked;

        this.recalculate();
    }

    /**
     * Same as above but without computing the stats.
     */
    public Unit(String unitCode, int level, int maxLevel, long exp,
                boolean locked, boolean cachedMode, UnitRoster roster) {
        // Only creates GearStats. recalculate is not run, so unitNumber, unitData and the AP, HP
        // and evolve pairs keep their defaults until it is called.
        super();
        this.slotIndex = -1;
        this.roster = roster;
        this.game = roster.game;
        this.unitCode = unitCode;

        this.setLevel(level);
        this.setMaxLevel(maxLevel);
        this.exp = exp;
        this.locked = locked;

        if (this.skills == null)
            this.skills = new GearStats(this);
    }

    /**
     * Copy helper referencing properties of another matching unit.
     *
     * @param src source unit instance
     * @param roster collection host
     */
    public Unit(Unit src, UnitRoster roster) {
        // Copies through the checked getters, so a tampered source kills the process here.
        // slotIndex is not copied.
        this(src.unitCode, src.getLevel(), src.getMaxLevel(), src.exp, src.locked, roster);
    }

    /**
     * Creation Constructor: level 1, maximum level from the character table.
     *
     * @param number character ID
     * @param roster host registry
     */
    public Unit(int number, UnitRoster roster) {
        this.slotIndex = -1;
        this.roster = roster;
        this.game = roster.game;
        this.unitCode = "" + number;

        this.setLevel(1);
        // GameConfig.characterTable must hold an entry for this number.
        this.setMaxLevel(GameConfig.characterById.get(number).maxLevel);
        this.exp = 0;
        
        this.recalculate();
    }

    public Unit(String unitCode, int level, int maxLevel, long exp,
                boolean locked, int slotIndex, UnitRoster roster) {
        // The slotIndex argument is used only for registration; the field starts at -1 and
        // registerUnit may set it.
        this.slotIndex = -1;
        this.roster = roster;
        game = roster.game;
        this.unitCode = unitCode;

        this.setLevel(level);
        this.setMaxLevel(maxLevel);
        this.exp = exp;
        this.locked = locked;

        // Registers the unit under the given slot id or a free one
        roster.registerUnit(slotIndex, this);
        // Runs after registration, so slotIndex is already set when stats are computed.
        this.recalculate();
    }

    public int getIndex() {
        // Returns -1 when the unit is not in units.
        return this.roster.units.indexOf(this);
    }

    public void setLevel(int level) {
        // Example with an offset of 1000: setLevel(5) stores -995 and 5, and getLevel adds 1000
        // back to get 5.
        this.level = level - GameConfig.valueOffset;
        this.levelFake = level;
    }

    public int getMaxLevel() {
        int m = this.maxLevelStored + GameConfig.valueOffset;
        if (m != this.maxLevelFake) {
            try {
                game.serverController
                        .reportCheat("캐릭터 최대레벨 해킹 res" + m + " != maxLvlFake"
                                + this.maxLevelFake);
                game.releaseAndFinish();
            } catch (ContextualException e) {
                game.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }
        return m;
    }

    public int getEvolveLevel() {
        int m = this.evolveLevelStored + GameConfig.valueOffset;
        if (m != this.evolveLevelFake) {
            try {
                game.serverController
                        .reportCheat("진화 레벨 해킹 res" + m + " != evolLvlFake"
                                + this.evolveLevelFake);
                game.releaseAndFinish();
            } catch (ContextualException e) {
                game.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }

        return m;
    }

    /**
     * Retrieves current Hp, checked against tampering.
     *
     * @return hit points
     */
    public long getHp() {
        long m = this.hpStored + GameConfig.valueOffset;
        if (m != this.hpFake) {
            try {
                game.serverController.reportCheat("캐릭터 HP 해킹 res" + m + " != hpFake"
                        + this.hpFake);
                game.releaseAndFinish();
            } catch (ContextualException e) {
                game.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }

        return m;
    }

    /**
     * Retrieves current AP, checked against tampering.
     */
    public long getAp() {
        long m = this.apStored + GameConfig.valueOffset;
        if (m != this.apFake) {
            try {
                game.serverController.reportCheat("캐릭터 AP 해킹 res" + m + " != apFake"
                        + this.apFake);
                game.releaseAndFinish();
            } catch (ContextualException e) {
                game.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }

        return m;
    }

    /**
     * Retrieves the current level, checked against tampering.
     *
     * @return current level
     */
    public int getLevel() {
        int m = this.level + GameConfig.valueOffset;
        if (m != this.levelFake) {
            try {
                game.serverController
                        .reportCheat("캐릭터 레벨 해킹 res" + m + " != curLvlFake"
                                + this.levelFake);
                game.releaseAndFinish();
            } catch (ContextualException e) {
                game.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }

        return m;
    }

    /**
     * Whether the level has reached the maximum level.
     *
     * @return true at the maximum level
     */
    public boolean isAtMaxLevel() {
        // Both fields have the same offset subtracted, so they are equal exactly when the plain
        // values are equal. No check runs here.
        return level == this.maxLevelStored;
    }

    /**
     * Recomputes the unit's stats from its character data and level.
     */
    public void recalculate() {
        if (this.skills == null)
            this.skills = new GearStats(this);

        // Throws NumberFormatException when unitCode is not an integer.
        this.unitNumber = Integer.valueOf(this.unitCode);
        this.unitData = GameConfig.characterById.get(this.unitNumber);
        int level = this.getLevel();
        int baseLv = StatCalculator.baseLevel;

        // Example: level 3 needs 200 exp.
        this.nextLevelExp = 50 + 50 * level;

        // 기본 공격력 계산
        this.baseAttack = StatCalculator.calcDamageFor(this, this.getMaxLevel());

        // The AP pair takes the result of calcPrice and the HP pair takes the result of
        // calcAttackPower.
        long price = StatCalculator.calcPrice(this);
        apStored = price - GameConfig.valueOffset;
        this.apFake = price;

        long ap = StatCalculator.calcAttackPower(this);
        this.hpStored = ap - GameConfig.valueOffset;
        this.hpFake = ap;

        // Example with star 3: base 900 and perLevel 2700 / 40 = 67, after integer division. At
        // level 10 this gives 670 + 900 = 1570.
        int r = unitData.star;
        int base = r * r * 100;
        int perLevel = (base * 4 - base) / ((r + 1) * 10);
        long combatPower = this.getLevel() * perLevel + base;
        this.combatPowerStored = combatPower - GameConfig.valueOffset;
        this.combatPower = combatPower;


        // Example: star 3 gives 60.
        this.evolveLevelStored = (3 + unitData.star) * 10 - GameConfig.valueOffset;
        this.evolveLevelFake = (3 + unitData.star) * 10;

        // Multiplied as long, so the result is always a multiple of 5000.
        this.sellPrice = unitData.star * 5000L;
        this.sellCost = this.sellPrice - GameConfig.valueOffset;
        this.fakeSellCost = this.sellPrice;
    }

    /**
     * Copies code, level, maximum level and exp only. locked, slotIndex and favorite stay as they
     * are.
     */
    public void copyFrom(Unit pUnit) {
        this.unitCode = pUnit.unitCode;
        this.setLevel(pUnit.getLevel());
        this.setMaxLevel(pUnit.getMaxLevel());
        this.exp = pUnit.exp;

        this.recalculate();
    }

    public boolean hasEquippedSkill() {
        // Returns true as soon as any skill slot holds a non-null item.
        boolean hasEmpty = true;

        GearStats gearStatValue = this.skills;

        for (int i = 0; i < gearStatValue.slots.size(); i++) {
            ItemInstance ci = gearStatValue.slots.get(i);
            if (ci != null) {
                hasEmpty = false;
                break;
            }
        }

        return !hasEmpty;
    }

    public void setMaxLevel(int value) { 
        this.maxLevelStored = value - GameConfig.valueOffset;
        this.maxLevelFake = value;
    }

    /**
     * Whether a unit of the same character is placed in one of the presets other than
     * the current one. Returns forceResult when the presets are not checked.
     */
    public boolean hasMatchingInTeams(boolean forceResult) {
        // Presets are checked only when the user is not logged in or the account id is not in the
        // list. Otherwise the caller's value is returned.
        if (!this.game.isNotLoggedIn() && !GameConfig.isNotInList(this.game.userController.serverInfo.service.code)) {
            return forceResult;
        } else {
            CharPreset sq = this.game.serverController.charPreset;
            String pickStr;
            int i;
            // The currently selected preset is skipped. Every non-"0" entry must be a registered
            // slot id, because findUnit returns null for an unknown id.
            if (!sq.slot.equals("A")) {
                String[] units = sq.getSlotData("A").split(",");
                String[] entries = units;
                int count = units.length;

                for(int idx = 0; idx < count; ++idx) {
                    pickStr = entries[idx];
                    if (!pickStr.equals("0")) {
                        CharacterData cace = CharacterManager.pickNextChar(this.unitNumber);
                        Objects.requireNonNull(cace);
                        if (cace.number == this.roster.findUnit(pickStr).unitNumber) {
                            return true;
                        }
                    }
                }
            }

            if (!sq.slot.equals("B")) {
                pickStr = sq.getSlotData("B");
                String[] units = pickStr.split(",");
                String[] entries = units;
                int count = units.length;

                for(i = 0; i < count; ++i) {
                    String cs = entries[i];
                    if (!cs.equals("0")) {
                        CharacterData cace = CharacterManager.pickNextChar(this.unitNumber);
                        Objects.requireNonNull(cace);
                        if (cace.number == this.roster.findUnit(cs).unitNumber) {
                            return true;
                        }
                    }
                }
            }

            if (!sq.slot.equals("C")) {
                pickStr = sq.getSlotData("C");
                String[] units = pickStr.split(",");
                String[] entries = units;
                int count = units.length;

                for(i = 0; i < count; ++i) {
                    String cs = entries[i];
                    if (!cs.equals("0")) {
                        CharacterData cace = CharacterManager.pickNextChar(this.unitNumber);
                        Objects.requireNonNull(cace);
                        if (cace.number == this.roster.findUnit(cs).unitNumber) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    /**
     * Whether this unit's slot id appears in preset A, B or C.
     * Returns forceResult when the presets are not checked.
     */
    public boolean isInTeamSlots(boolean forceResult) {
        // Unlike hasMatchingInTeams, all three presets are searched, including the selected one,
        // and entries are compared as text with slotIndex.
        if (!this.game.isNotLoggedIn() && !GameConfig.isNotInList(this.game.userController.serverInfo.service.code)) {
            return forceResult;
        } else {
            CharPreset sq = this.game.serverController.charPreset;
            String[] units = sq.getSlotData("A").split(",");
            String[] slots = units;
            int count = units.length;

            int idx;
            for(idx = 0; idx < count; ++idx) {
                String cs = slots[idx];
                if (cs.equals(String.valueOf(this.slotIndex))) {
                    return true;
                }
            }

            units = sq.getSlotData("B").split(",");
            slots = units;
            count = units.length;

            for(idx = 0; idx < count; ++idx) {
                String cs = slots[idx];
                if (cs.equals(String.valueOf(this.slotIndex))) {
                    return true;
                }
            }

            units = sq.getSlotData("C").split(",");
            slots = units;
            count = units.length;

            for(idx = 0; idx < count; ++idx) {
                String cs = slots[idx];
                if (cs.equals(String.valueOf(this.slotIndex))) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Writes cache properties down into a single colon-separated string.
     *
     * @return concatenated unit summary string
     */
    @Override
    public String toString() {
        // Format is code:level:maxLevel:exp:locked(1/0):slotIndex, the six-field form read by
        // UnitRoster.load.
        StringBuilder sb = new StringBuilder();
        sb.append(this.unitCode);
        sb.append(":");
        sb.append(this.getLevel());
        sb.append(":");
        sb.append(this.getMaxLevel());
        sb.append(":");
        sb.append(this.exp);
        sb.append(":");
        sb.append(this.locked ? 1 : 0);
        sb.append(":");
        sb.append(this.slotIndex);

        return sb.toString();
    }

    /**
     * Whether level, maximum level and evolve level are all equal.
     *
     * @return boolean
     */
    public boolean isFullyGrown() {
        // Each getter runs its check, so a tampered pair kills the process here.
        return this.getLevel() == this.getMaxLevel() && this.getMaxLevel() == this.getEvolveLevel();
    }
}
