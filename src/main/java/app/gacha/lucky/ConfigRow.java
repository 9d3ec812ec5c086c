/*
 * Parses one pipe-separated line into a flag, a label and a value; the flag is true only when the
 * first field is exactly "yes".
 */
package app.gacha.lucky;

public class ConfigRow {
    public boolean enabled;
    public String label;
    public String value;

    public ConfigRow(String line) {
        String[] parts = line.split("\\|");
        if (parts[0].equals("yes")) {
            this.enabled = true;
        } else {
            this.enabled = false;
        }

        this.label = parts[1];
        this.value = parts[2];
    }
}
