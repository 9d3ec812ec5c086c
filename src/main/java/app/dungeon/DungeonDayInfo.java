/*
 * Parses one colon-separated line of the form dayNum:stageId:extraCount into fields, and derives
 * the day's display name from the character registered under stageId.
 */
package app.dungeon;

import java.util.Objects;

import app.config.GameConfig;
import app.battle.unit.CharacterData;

public class DungeonDayInfo
{
    public int dayNum;
    public int stageId;
    public int extraCount;
    public String dayName;

    public DungeonDayInfo(String line)
    {
        String[] parts = line.split(":");
        // Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part
        // throws NumberFormatException.
        dayNum = Integer.valueOf(parts[0]);
        stageId = Integer.valueOf(parts[1]);
        extraCount = Integer.valueOf(parts[2]);

        CharacterData data = GameConfig.characterById.get(stageId);
        // An unknown stageId fails here with NullPointerException instead of later, when the name
        // is read.
        Objects.requireNonNull(data);

        String name;
        if (GameConfig.isKorean())
        {
            name = data.unitName;
        }
        else
        {
            name = data.localizedName;
        }

        // A name "A B C" yields "B"; a single-word name is used whole.
        String[] nameParts = name.split(" ");
        if (nameParts.length > 1)
        {
            dayName = nameParts[1];
        }
        else
        {
            dayName = name;
        }
    }
}
