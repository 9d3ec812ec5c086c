/*
 * Represents one owned item: its ItemData, a main and a sub ItemStat, an optional Unit and a flag.
 * The constructor sets a grade-based sell cost kept in two forms, and getSellCost checks them
 * against each other. toKey and toString turn the item into colon-separated strings whose layout
 * depends on login state and on whether the user's service code is listed in GameConfig. The
 * string constructor rebuilds an item from such parts.
 */
package app.item.model;

import android.os.Process;

import app.controller.MainController;
import app.config.GameConfig;
import app.error.ContextualException;
import app.cache.gear.Unit;
import game.item.list.ItemDetailView;

public class ItemInstance
{
    public ItemStat mainStat;
    public ItemStat subStat;
    public Unit extra;

    public boolean flag;

    public ItemData data;
    public long sellCost;
    public long sellCostOffset;

    public MainController game;
    public ItemDetailView pool;

    public ItemInstance(ItemData data, ItemStat mainStat, ItemStat subStat, Unit extra, ItemGenerator generator, boolean flag)
    {
        this.game = generator.game;

        this.data = data;
        this.mainStat = mainStat;
        this.subStat = subStat;
        this.extra = extra;

        // Unknown grades keep 5000, the same as F; E comes to 8750.
        long baseCost = 5000L;
        switch (data.grade)
        {
            case "S": baseCost = 100000L; break;
            case "A": baseCost = 65000L; break;
            case "B": baseCost = 40000L; break;
            case "C": baseCost = 25000L; break;
            case "D": baseCost = 15000L; break;
            case "E": baseCost = (long) (5000L * 1.75); break;
            case "F": baseCost = 5000L; break;
        }

        // The cost is kept twice: once shifted by the offset, once plain, to detect tampering
        this.sellCostOffset = baseCost - GameConfig.valueOffset;
        // Unlike ItemData and ItemStat, the offset is subtracted here, so getSellCost adds it back
        // to recover the plain cost.
        this.sellCost = baseCost;

        this.extra = extra;
        this.flag = flag;
    }

    public int findValueIndex()
    {
        // Linear search for the main value. It returns -1 when the value is not in the table,
        // which can happen for items rebuilt from strings.
        for (int i = 0; i < data.baseValues.length; ++i)
        {
            if (data.baseValues[i] == mainStat.getValue())
            {
                return i;
            }
        }

        return -1;
    }

    public long getSellCost()
    {
        long correctSellCost = GameConfig.valueOffset + sellCostOffset;
        if (correctSellCost != sellCost)
        {
            try
            {
                game.serverController.reportHack("캐릭터 sellCost 해킹 res" + correctSellCost + " != fakeSellCost" + sellCost);
                game.releaseAndFinish();
            }
            catch (ContextualException e)
            {
                game.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }

        return correctSellCost;
    }

    public String makeLabel(ItemData data)
    {
        // The label is the item number followed by the one-based table position: item 23 with its
        // main value at index 1 gives "232", and an unmatched value gives "230". findValueIndex
        // reads this.data, not the argument.
        int index = this.findValueIndex() + 1;
        return "" + data.itemNum + index;
    }

    public boolean hasExtra()
    {
        return this.extra != null;
    }

    public String toKey()
    {
        StringBuilder builder = new StringBuilder()
                .append(this.data.itemNum).append(":")
                .append(this.mainStat.type).append(":")
                .append(this.mainStat.getValue()).append(":")
                .append(this.subStat.type).append(":")
                .append(this.subStat.getValue()).append(":");

        // isNotLoggedIn is tested first, so userController.serverInfo is read only for a logged-in
        // game.
        boolean isShopItem = game.isNotLoggedIn()
                ? false
                : !GameConfig.isNotInList(this.game.userController.serverInfo.service.code);

        // Listed service codes write the Unit's getIndex(), others its slotIndex, and -1 marks no
        // Unit; a key looks like 23:AD:15:AS:3:-1:0.
        if (isShopItem)
        {
            builder.append(this.extra != null ? this.extra.getIndex() : -1).append(":");
        }
        else
        {
            builder.append(this.extra != null ? this.extra.slotIndex : -1).append(":");
        }

        builder.append(this.flag ? "1" : "0");

        return builder.toString();
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        boolean isShopItem = this.game.isNotLoggedIn()
                ? false
                : !GameConfig.isNotInList(this.game.userController.serverInfo.service.code);

        boolean isCheater = this.game.isNotLoggedIn() || this.game.isExcludedUser();

        // Users who are not logged in or are excluded get the same layout as toKey; everyone else
        // gets the compact form below.
        if (isCheater)
        {
            builder
                    .append(this.data.itemNum).append(":")
                    .append(this.mainStat.type).append(":")
                    .append(this.mainStat.getValue()).append(":")
                    .append(this.subStat.type).append(":")
                    .append(this.subStat.getValue()).append(":");

            if (isShopItem)
            {
                builder.append((this.extra != null ? this.extra.getIndex() : -1)).append(":");
            }
            else
            {
                builder.append((this.extra != null ? this.extra.slotIndex : -1)).append(":");
            }

            builder.append(this.flag ? "1" : "0");

        }
        else
        {
            builder
                    .append(this.makeLabel(this.data)).append(":");

            if (isShopItem)
            {
                // Here a missing Unit writes 0, and getIndex() is shifted up by one so that 0
                // stays free; slotIndex is written unshifted.
                builder.append((this.extra == null ? "0" : this.extra.getIndex() + 1)).append(":");
            }
            else
            {
                builder.append((this.extra == null ? "0" : this.extra.slotIndex)).append(":");
            }

            // Example compact form: 232:0:AS-3:0:1, with a constant 0 in the fourth field.
            builder
                    .append(this.subStat.type).append("-").append(this.subStat.getValue()).append(":")
                    .append("0").append(":")
                    .append(this.flag ? "1" : "0");
        }

        return builder.toString();
    }

    public ItemInstance(String itemNumber, String mainType, String mainValue, String subType, String subValue, Unit extra, ItemGenerator generator, boolean flag)
    {
        // Non-numeric strings throw NumberFormatException. An item number absent from itemDataMap
        // passes null data, which the other constructor dereferences at data.grade.
        this(
                GameConfig.itemDataMap.get(Integer.valueOf(itemNumber)),
                new ItemStat(mainType, Long.valueOf(mainValue), true, generator),
                new ItemStat(subType, Long.valueOf(subValue), false, generator),
                extra,
                generator,
                flag
        );
    }
}
