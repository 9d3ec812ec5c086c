/*
 * Tracks the item in each of four equipment slots of a Unit and the stat sums those items give.
 * setItem and removeItem put an item in, or clear, the slot for its tier. updateTotals then
 * rebuilds every sum from the start by passing each equipped item's main and sub stat to addStat,
 * and the owner recalculates last. Each sum carries the offset that resetTotals sets, so a reader
 * must add GameConfig.valueOffset back, as getPsTotal does.
 */
package app.cache.gear;

import app.config.GameConfig;
import app.item.model.ItemInstance;
import app.item.model.ItemStat;

import java.util.ArrayList;

public class GearStats {
 // 총합 스탯들
    public long attackFront, attackBack, psBonus;
    public long hpFront, hpBack, spBonus;
    public long adBack, mrBack, asBack;
    public Unit owner;
    // 장착 아이템 슬롯
    public ArrayList<ItemInstance> slots;
    public GearStats(Unit owner) {
        this.owner = owner;
        slots = new ArrayList<>();
        // Four null entries make slot positions 0 to 3 exist before any setItem call; setItem uses
        // set, not add, so an item tier outside 1 to 4 throws IndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) slots.add(null);
        // 초기 세팅
        this.resetTotals();    // init all bonus sums
    }
    public void updateTotals () {
        this.resetTotals();
        for (int i = 0; i < this.slots.size(); i++) {
            ItemInstance item = this.slots.get(i);
            // Empty slots add nothing, but an equipped item needs both stats non-null, since
            // addStat reads stat.type.
            if (item == null) continue;
            this.addStat(item.mainStat);
            this.addStat(item.subStat);
        }
    }
    public void addStat (ItemStat stat) {
        // 장비 스탯 수치 처리
        if (stat.type.equals("AD")) {
            if (!stat.isPercent()) this.adBack += stat.getValue();
        }
        else if (stat.type.equals("AP")) {
            if (stat.isPercent()) this.attackFront += stat.getValue();
            else this.attackBack += stat.getValue();
        }
        else if (stat.type.equals("AS")) {
            if (!stat.isPercent()) this.asBack += stat.getValue();
        }
        else if (stat.type.equals("HP")) {
            if (stat.isPercent()) this.hpFront += stat.getValue();
            else this.hpBack += stat.getValue();
        }
        else if (stat.type.equals("MR")) {
            if (!stat.isPercent()) this.mrBack += stat.getValue();
        }
        else if (stat.type.equals("PS")) {
            if (stat.isPercent()) this.psBonus += stat.getValue();
        }
        else if (stat.type.equals("SP")) {
            if (stat.isPercent()) this.spBonus += stat.getValue();
        }
    }
    // 합계는 오프셋을 뺀 값으로 저장됨 (getPsTotal 참고)
    public void resetTotals () {
        this.attackFront  = 0L - GameConfig.valueOffset;
        this.attackBack  = 0L - GameConfig.valueOffset;
        this.psBonus   = 0L - GameConfig.valueOffset;
        this.hpFront  = 0L - GameConfig.valueOffset;
        this.hpBack = 0L - GameConfig.valueOffset;
        this.spBonus    = 0L - GameConfig.valueOffset;
        this.adBack = 0L - GameConfig.valueOffset;
        this.mrBack  = 0L - GameConfig.valueOffset;
        this.asBack  = 0L - GameConfig.valueOffset;
    }
    public ItemInstance getItem (int index) { return this.slots.get(index); }
    public long getPsTotal () { return this.psBonus + GameConfig.valueOffset; }
    public void removeItem (ItemInstance item) {
        // Clears the slot for this item's tier, whatever item is in it, and rebuilds the totals
        // before the owner recalculates.
        int idx = item.data.tier - 1;
        this.slots.set(idx, null);
        this.updateTotals();
        this.owner.recalculate();
    }
    public void setItem (ItemInstance item) {
        int idx = item.data.tier - 1;
        this.slots.set(idx, item);
        this.updateTotals();
        this.owner.recalculate();
    }
    public int getSlotCount() { return this.slots.size(); }
}
