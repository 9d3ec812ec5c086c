/*
 * Draws one package card: a background, title art, product image, remaining-purchase text, a
 * struck-through normal price tag, a hot badge and a lock overlay. PackageScreen fills the
 * textures and texts and assigns packageItem before it calls refreshRemain, which also reads the
 * screen's dateInfo. setLocked decides which are visible: either the lock overlay alone, or the
 * price tag together with the hot badge.
 */
package app.charge.packages;

import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;
import app.error.ContextualException;

import zennodex.mobile.eldorado.R;

public class PackageItemView extends Sprite {
  public TextBlock remainText;
  public Sprite itemBg;
  public Sprite itemImage;
  public TextBlock nameLabel;
  public Sprite hotIcon;
  public Sprite priceBg;
  public TextBlock costText;
  public Sprite lockIcon;
  public PackageItem packageItem;
  public PackageScreen screen;

  public PackageItemView(float x, float y, int width, int height, PackageScreen screen) {
    super(x, y, width, height, screen.gameContext);
    this.screen = screen;
    remainText = new TextBlock(127, 5, 131, 31, engine);
    insertChild(remainText);
    itemBg = new Sprite(24, 70, 232, 45, engine);
    insertChild(itemBg);
    itemImage = new Sprite(26, 125, 225, 189, engine);
    insertChild(itemImage);

    nameLabel = new TextBlock(5, 333, 279, 54, engine);
    nameLabel.setTextColorRgb(155, 11, 0);
    insertChild(nameLabel);

    hotIcon = new Sprite(36, 0, 73, 61, engine);
    hotIcon.visible = false;
    addChild(hotIcon);

    priceBg = new Sprite("ch_package_zzinprice.png", -16, 274, 153, 79, engine);
    addChild(priceBg);

    // The two price labels are children of priceBg, and their positions are offset by subtracting
    // the tag's own width and height units.
    TextBlock nLabel = new TextBlock(3 - priceBg.widthUnits, 293 - priceBg.heightUnits, 114, 22, engine);
    nLabel.setTextColorRgb(58, 15, 0);
    nLabel.setTextResource(R.string.pack_normal_cost, 19);
    priceBg.insertChild(nLabel);

    costText = new TextBlock(3 - priceBg.widthUnits, 315 - priceBg.heightUnits, 114, 22, engine);
    costText.setTextColorRgb(255, 0, 0);
    priceBg.insertChild(costText);

    lockIcon = new Sprite("ch_package_lock.png", -2, 4, 293, 385, engine);
    lockIcon.visible = false;
    insertChild(lockIcon);
  }

  public void refreshRemain() throws ContextualException {
    if (screen.dateInfo.valid) {
      // Remaining is maxCount minus the purchases recorded by the server controller. For example,
      // maxCount 3 with 3 bought gives 0 and locks the card, and a count above maxCount goes
      // negative and also locks it.
      int purchaseCount = engine.serverController.getPurchaseCount(packageItem);
      int eRemain = packageItem.maxCount - purchaseCount;
      String s = StringHelper.replaceWithInt("", eRemain, resources.getString(R.string.pack_remain), "$n");
      remainText.setTextFitted(s, 19, true);
      setLocked(eRemain > 0 ? false : true);
    } else {
      // Outside the sale period the count shown is always 0 and the card is locked, without asking
      // the server for purchases.
      String s = resources.getString(R.string.pack_remain).replace("$n", "0");
      remainText.setTextFitted(s, 19, true);
      setLocked(true);
    }
  }

  public void setLocked(boolean value) {
    if (value) {
      lockIcon.setVisible(true);
      priceBg.setVisible(false);
      hotIcon.setVisible(false);
    } else {
      lockIcon.setVisible(false);
      priceBg.setVisible(true);
      // When the card is unlocked the hot badge follows the item's flag, so packageItem must
      // already be set.
      hotIcon.setVisible(packageItem.hot);
    }
  }
}
