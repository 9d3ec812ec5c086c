/*
 * Builds random item instances: findData maps a tier and grade to an item in
 * GameConfig.itemDataMap, the main stat comes from that item's value table, and a sub stat is
 * rolled from a randomly named option range.
 */
package app.item.model;

import zennodex.mobile.eldorado.R;

import app.controller.MainController;
import app.config.GameConfig;
import f.b.util.NumberUtil;

import java.util.ArrayList;

public class ItemGenerator
{
    public ArrayList<String> gradeNames;
    public MainController game;

    public ItemGenerator(MainController game)
    {
        this.game = game;
    }

    public ItemInstance createItem(int tier, int grade) { return create(tier, grade); }

    public ItemInstance create(int tier, int grade)
    {
        ItemData data = this.findData(tier, grade);

        String baseType = data.baseType;

        // Every index the weighted pick can return must exist in this item's baseValues.
        int baseIndex = NumberUtil.pickWeightedIndex(GameConfig.itemOptionProb);
        long baseValue = data.baseValues[baseIndex];

        ItemStat mainStat = new ItemStat(baseType, baseValue, true, this);

        // Grade 6, S, lowers the upper bound of the option-name pick by two compared with lower
        // grades.
        int maxIndex = grade > 5 ? this.gradeNames.size() - 3 : this.gradeNames.size() - 1;
        int randomIdx = NumberUtil.randomInt(0, maxIndex);
        ItemStatRange statRange = GameConfig.optionSubs.get(this.gradeNames.get(randomIdx));
        // The grade also indexes the range list inside ItemStatRange.roll.
        ItemStat subStat = statRange.roll(grade, this);

        return new ItemInstance(data, mainStat, subStat, null, this, false);
    }


    /**
     * Works like create, but the caller chooses the main-stat index instead of the weighted pick.
     */
    public ItemInstance createAt(int tier, int grade, int statIndex)
    {
        ItemData data = this.findData(tier, grade);

        ItemStat mainStat = new ItemStat(data.baseType, data.baseValues[statIndex], true, this);

        int maxIndex = grade > 5 ? this.gradeNames.size() - 3 : this.gradeNames.size() - 1;
        int randomIdx = NumberUtil.randomInt(0, maxIndex);
        ItemStatRange statRange = GameConfig.optionSubs.get(this.gradeNames.get(randomIdx));
        ItemStat subStat = statRange.roll(grade, this);

        return new ItemInstance(data, mainStat, subStat, null, this, false);
    }

    public ItemData findData(int tier, int grade)
    {
        // Digits are concatenated: tier 3, grade 2 gives 33. Grades 0 to 6 keep the last digit at
        // 1 to 7, which matches ItemData's num / 10. An absent number returns null, and create
        // then fails on data.baseType.
        Integer itemNum = Integer.valueOf("" + tier + (grade + 1));
        return GameConfig.itemDataMap.get(itemNum);
    }

    public static int categoryNameRes(int tier)
    {
        switch (tier)
        {
            case 1:  return R.string.item_name_watch;
            case 2:  return R.string.item_name_sword;
            case 3:  return R.string.item_name_shield;
            case 4:  return R.string.item_name_wing;
            case 0:  return R.string.item_name_all;
            default: return 0;
        }
    }
}
