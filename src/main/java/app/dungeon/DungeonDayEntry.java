package app.dungeon;

/**
 * One day card of the daily dungeon: the day's title, its description and its card image.
 */
public class DungeonDayEntry
{
    public String title;
    public String description;
    public String imageName;

    public DungeonDayEntry(String title, String description, String imageName)
    {
        this.title = title;
        this.description = description;
        this.imageName = imageName;
    }
}
