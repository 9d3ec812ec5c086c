/*
 * Describes one stat of an item: its type, its value and display strings built from string
 * resources. The value is stored plain and shifted by GameConfig.valueOffset. getValue checks that
 * the two agree, and the constructor already calls it while building text.
 */
package app.item.model;

import android.content.res.Resources;
import android.os.Process;

import zennodex.mobile.eldorado.R;

import app.config.GameConfig;
import app.error.ContextualException;

public class ItemStat
{
    public ItemGenerator generator;
    public String type;
    public long value;
    public long rawValue;
    public String label;
    public String text;
    public boolean isMain;

    public String valueText;
    /** The value as shown, e.g. "+15" (the gacha result card shows it above valueText). */
    public String optionText;
    public Resources resources;

    public ItemStat(String type, long rawValue, boolean isMain, ItemGenerator generator)
    {
        this.resources = generator.game.resources;
        this.generator = generator;
        this.type = type;
        this.value = GameConfig.valueOffset + rawValue;
        this.rawValue = rawValue;
        this.isMain = isMain;

        // Types outside this list leave text null, and the later text.equals call then throws
        // NullPointerException.
        switch (type)
        {
            case "?":
                this.text = "?";
                break;
            case "AD":
            case "AS":
                this.text = "+" + this.getValue();
                break;
            // AP and HP show a percent sign only as a main stat, and isPercent reflects this.
            case "AP":
            case "HP":
                if (this.isMain)
                {
                    this.text = "+" + this.getValue() + "%";
                }
                else
                {
                    this.text = "+" + this.getValue();
                }

                break;
            case "MR":
                this.text = "-" + this.getValue();
                break;
            case "PS":
            case "SP":
                this.text = "+" + this.getValue() + "%";
                break;
        }

        // The label starts from the main or sub resource string and is completed by the append
        // below.
        if (this.isMain)
        {
            this.label = this.resources.getString(R.string.item_option_main);
        }
        else
        {
            this.label = this.resources.getString(R.string.item_option_sub);
        }

        // -1 remains only for "?", and the text check below skips the resource lookup in that
        // case.
        int textRes = -1;
        switch (type)
        {
            case "?":  this.text = "?"; break;
            case "HP": textRes = R.string.char_hp; break;
            case "AD": textRes = R.string.char_ad; break;
            case "AP": textRes = R.string.char_ap; break;
            case "SP": textRes = R.string.char_sp; break;
            case "AS": textRes = R.string.char_as; break;
            case "PS": textRes = R.string.char_ps; break;
            case "MR": textRes = R.string.char_mr; break;
        }

        if (this.text.equals("?"))
        {
            this.valueText = "?";
        }
        else
        {
            this.valueText = type + "(" + this.resources.getString(textRes) + ") ";
        }

        // Example: main HP with raw value 15 gives the main label followed by "HP(" + HP name + ")
        // +15%".
        this.label += this.valueText + this.text;
        this.optionText = this.text;
    }

    public long getValue()
    {
        // The value is kept twice: once shifted by the offset, once plain, to detect tampering
        long correctSub = this.value - GameConfig.valueOffset;
        if (correctSub != this.rawValue)
        {
            try
            {
                this.generator.game.serverController.reportHack(
                        "아이템 해킹 res" + correctSub + " != valueFake" + this.rawValue
                );
                this.generator.game.releaseAndFinish();
            }
            catch (ContextualException e)
            {
                this.generator.game.releaseAndFinish();
            }
            Process.killProcess(Process.myPid());
        }

        return correctSub;
    }

    /**
     * True for PS and SP always, and for AP and HP only when main.
     */
    public boolean isPercent()
    {
        return this.text.contains("%");
    }
}
