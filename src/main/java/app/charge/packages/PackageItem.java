/*
 * Builds a purchasable package product from server JSON, keeping gold both plainly and as an
 * offset-encoded copy so verifyGold can detect an edited value. Every key read here is required,
 * and a missing one throws JSONException. The description language is chosen once, at
 * construction, from the game language setting.
 */
package app.charge.packages;

import android.os.Process;

import app.charge.ChargeProduct;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageItem extends ChargeProduct {
  public long gold;
  public long encodedGold;
  public String bgImage;
  public String title;
  public String image;
  public String description;
  public boolean hot;
  public int maxCount;
  public PackageItemView itemView;

  public PackageItem(JSONObject data) throws JSONException {
    super(data);
    setBpValue(0);
    gold = data.getLong("gold");
    // The copy is gold shifted by GameConfig.valueOffset; for example, gold 500 with an offset of
    // 1000 stores 1500, and verifyGold subtracts the offset again.
    encodedGold = gold + GameConfig.valueOffset;
    cost = data.getLong("cost");
    bgImage = data.getString("bgStr");
    title = data.getString("title");
    image = data.getString("img");
    hot = data.getBoolean("hot");
    maxCount = data.getInt("maxCnt");
    if (GameConfig.isKorean()) {
      description = data.getString("aboutKor");
    } else {
      description = data.getString("about");
    }
  }

  // Tamper check: the offset-encoded copy must match the plain value, otherwise report and kill the app
  public long verifyGold(MainController mainController) {
    long res = encodedGold - GameConfig.valueOffset;
    if (res != gold) {
      // Logging the mismatch and releasing the controller are both attempted, and the process is
      // killed whether or not logging threw; when there is no mismatch the decoded gold is
      // returned.
      try {
        String description = "패키지 골드 해킹 res" + res + " != goldFake" + gold;
        mainController.serverController.sendErrorLog(description);
        mainController.releaseAndFinish();
      } catch (ContextualException ce) {
        mainController.releaseAndFinish();
      }
      Process.killProcess(Process.myPid());
    }
    return res;
  }
}
