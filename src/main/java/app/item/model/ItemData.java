/*
 * Holds one item definition parsed from a JSON object: its number, grade, main-stat value table,
 * derived tier and category, image paths and upgrade cost. The item number keeps the tier in its
 * tens and the grade position in its last digit, and both getNext and ItemGenerator.findData rely
 * on that. The upgrade cost is stored both plain and shifted by GameConfig.valueOffset, and
 * getUpgradeCost checks that the two agree before applying the optional cost rate.
 */
package app.item.model;

import android.os.Process;

import app.controller.MainController;
import app.config.GameConfig;
import app.error.ContextualException;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemData
{
    public MainController game;
    public int itemNum;
    public String grade;
    public int gradeIndex;
    public String baseType;

    public long[] baseValues;

    public String bigImagePath;
    public String mdImagePath;
    public String smImagePath;

    public int tier;
    public int category;

    public long upgradeCost;
    public long baseUpgradeCost;
    /**
     * Grades from lowest to highest; its size, 7, is also the last digit of a top-grade item
     * number, which getNext checks.
     */
    public static ArrayList<String> gradeOrder = new ArrayList<String>(Arrays.asList("F", "E", "D", "C", "B", "A", "S"));

    public ItemData(JSONObject data, MainController game) throws JSONException
    {
        this.game = game;
        this.itemNum = data.getInt("num");
        this.grade = data.getString("grade");
        this.gradeIndex = gradeOrder.indexOf(this.grade);
        // This overwrites the indexOf result with the switch lookup; both give 0 for F through 6
        // for S, and -1 for any other string.
        this.gradeIndex = gradeToIndex(this.grade);
        this.baseType = data.getString("baseType");

        JSONArray baseVal = data.getJSONArray("baseVal");
        this.baseValues = new long[baseVal.length()];

        for (int i = 0; i < baseVal.length(); ++i)
        {
            // JSON values are read as int and widened to long, so each entry must fit in an int.
            this.baseValues[i] = baseVal.getInt(i);
        }

        // Integer division keeps the tens: item 23 gives tier 2, whose category is the sword name
        // resource.
        this.tier = this.itemNum / 10;
        this.category = ItemGenerator.categoryNameRes(this.tier);

        this.bigImagePath = "image/menu/24_itembig/itembig_" + this.itemNum + ".png";
        this.mdImagePath = "image/menu/24_itemmd/itemmd_" + this.itemNum + ".png";
        this.smImagePath = "image/menu/24_itemsm/itemsm_" + this.itemNum + ".png";

        this.baseUpgradeCost = GameConfig.itemUpCost.get(gradeIndex);
        this.upgradeCost = GameConfig.valueOffset + this.baseUpgradeCost;

    }

    public static int gradeToIndex(String grade)
    {
        switch (grade)
        {
            case "F": return 0;
            case "E": return 1;
            case "D": return 2;
            case "C": return 3;
            case "B": return 4;
            case "A": return 5;
            case "S": return 6;
            default:  return -1;
        }
    }

    public long getUpgradeCost()
    {
        // The cost is kept twice: once shifted by the offset, once plain, to detect tampering
        long correctBaseUpgradeCost = this.upgradeCost - GameConfig.valueOffset;
        if (this.baseUpgradeCost != correctBaseUpgradeCost)
        {
            try
            {
                this.game.serverController.reportHack(
                        "아이템 업 골드 해킹 res" + correctBaseUpgradeCost + " != upCostFake" + this.baseUpgradeCost);
                this.game.releaseAndFinish();
            }
            catch (ContextualException e)
            {
                this.game.releaseAndFinish();
            }
            // The process is killed after the report, whether or not the report threw.
            Process.killProcess(Process.myPid());
        }

        long cost = correctBaseUpgradeCost;
        if (GameConfig.costRateEnabled)
        {
            // The cast truncates: a base of 999 at a rate of 0.85 gives 849.
            cost = (long) (correctBaseUpgradeCost * GameConfig.costRate);
        }

        return cost;
    }

    public ItemData getNext()
    {
        // Last digit 7 is grade S, so there is no next item; otherwise item 23 looks up 24, which
        // is null if absent from itemDataMap.
        if (this.itemNum % 10 == ItemData.gradeOrder.size())
        {
            return null;
        }

        return GameConfig.itemDataMap.get(this.itemNum + 1);
    }
}
