/*
 * Keeps the user's item instances. addItem appends an item and reports it to the server when its
 * grade index reaches a threshold. load rebuilds the list from a "||"-separated string of
 * seven-field records and hands each owned item to its unit's setItem. serialize writes the list
 * back with a delimiter chosen by login state.
 */
package app.cache.items;

import android.content.ContentValues;

import app.cache.gear.Unit;
import app.cache.preset.CharPreset;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;
import app.item.model.ItemInstance;
import app.login.UserInfo;

import java.util.ArrayList;

public class ItemList {
  public UserInfo game;
  public ArrayList<ItemInstance> items;
  public ItemList (UserInfo game) {
    this.game = game;
    this.items = new ArrayList<>();
  }
  public void addItem (ItemInstance item) {
    this.items.add(item);
    // 일정 등급 이상의 아이템은 서버에 기록
    if (item.data.gradeIndex >= GameConfig.itemTraceMinGradeIdx) {
      ContentValues vals = new ContentValues();
      vals.put("id", GameData.instance.getId());
      vals.put("grade", item.data.grade);
      vals.put("etc", item.toString());
      vals.put("versionName", GameConfig.versionName);
      vals.put("versionCode", GameConfig.versionCode);
      try {
        // A failed post is only printed, and the item stays in the list either way.
        game.game.server.postValues(GameConfig.SERVER_URL + "Item/trace_item_grade.php", vals);
      } catch (ContextualException e) {
        e.printStackTrace();
      }
    }
  }
  public String serialize () {
    StringBuilder sb = new StringBuilder();
    // "||" is used only when the user is not logged in or is excluded; otherwise entries are
    // joined with ",".
    String delim = this.game.game.isNotLoggedIn() || this.game.game.isExcludedUser() ? "||" : "," ;
    for (int i = 0; i < items.size(); i++) {
      String p = items.get(i).toString();
      if (i != 0) sb.append(delim);
      sb.append(p);
    }
    return sb.toString();
  }
  public void load (String str) {
    this.items.clear();
    // The literal "empty" and an empty string both leave the list cleared and return early.
    if (str.equals("empty")) return;
    String[] entries = str.split("\\|\\|");
    if (str.isEmpty()) return;
    for (int i = 0; i < entries.length; i++) {
      String[] p = entries[i].split(":");
      // A record without exactly seven colon-separated fields is skipped. Field 5 is the owner
      // slot, -1 for none, and parseInt throws NumberFormatException if it is not a number.
      if (p.length != 7) continue;
      int slotIdx = Integer.parseInt(p[5]);
      Unit owner = null;
      if (slotIdx != -1) {
        boolean flag = false;
        // When logged in, this list check decides between lookup by position and lookup by id; not
        // logged in, the owner is the unit of the slot id that ItemInstance writes then.
        if (!this.game.game.isNotLoggedIn()) flag = !GameConfig.isNotInList(this.game.game.userController.serverInfo.service.code);
        if (flag) {
          owner = game.slots.getUnitAt(slotIdx);
        } else {
          owner = game.slots.getUnitById(slotIdx);
        }
      }
      boolean engravingFlag = p[6].equals("1");
      ItemInstance item = new ItemInstance(p[0], p[1], p[2], p[3], p[4], owner, this.game.game.purchaseController,engravingFlag);
      this.items.add(item);
      // The item is equipped on its owner while loading, so the owner's gear follows the stored
      // ownership.
      if (owner != null) owner.skills.setItem(item);
    }
  }
  public void upload (String str) {
    if (!GameConfig.checkItemOptionHacking) return;
    try {
      this.game.game.server.uploadItemList(str);
      // releaseAndFinish runs on success and on failure alike, so the upload result does not
      // change what happens next.
      this.game.game.releaseAndFinish();
    } catch (ContextualException e) { this.game.game.releaseAndFinish(); }
  }
}
