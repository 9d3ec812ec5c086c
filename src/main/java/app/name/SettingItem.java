package app.name;

/**
 * One card of the settings row: its title and body strings, its icon, and for a toggle its
 * state ("1" on, any other value off; null for cards that are not toggles).
 */
public class SettingItem {
    public final int title;
    public final String iconName;
    public final int body;
    public final String state;

    public SettingItem(int title, String iconName, int body, String state) {
        this.title = title;
        this.iconName = iconName;
        this.body = body;
        this.state = state;
    }
}
