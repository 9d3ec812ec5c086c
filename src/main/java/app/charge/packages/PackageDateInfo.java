/*
 * Parses a colon-separated date descriptor into a validity flag plus Korean and English date
 * texts, which the package screen shows and checks before any purchase.
 */
package app.charge.packages;

public class PackageDateInfo {
  public boolean valid;
  public String dateText;
  public String dateTextEng;

  // Format: "<status>:<korean text>||<english text>:<flag>"
  public PackageDateInfo(String dateInfoRaw) {
    String[] kv = dateInfoRaw.split(":");
    // Only the exact status "ok" counts as valid.
    valid = kv[0].equals("ok");
    String[] dateDesc = kv[1].split("\\|\\|");
    dateText = dateDesc[0];
    dateTextEng = dateDesc[1];
    boolean valueOf = Boolean.valueOf(kv[2]);
  }
}
