/*
 * Item stat card for a unit. The constructor lays out a title, seven label/value pairs in two
 * columns and a description line below the panel; showStats fills the values from unit.skills.
 * Labels are brown (103, 43, 14) and values red (143, 32, 32). For units matched by
 * CharacterManager.isAllyInPool76, showStats greys the AD pair and shows the description; for
 * other units it restores those colors and hides it.
 */
package game.item.list;

import app.battle.unit.CharacterManager;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class ItemStatPanel extends Sprite
{
  //설명 라벨 (AD 비활성 시 표시)
  public TextBlock descLabel;

  //스텟
  public TextBlock hpValue; //HP 값
  public TextBlock apValue; //AP 값
  public TextBlock mrValue; //MR 값

  public TextBlock spValue; //SP 값
  public TextBlock psValue; //PS 값
  public TextBlock adValue; //AD 값
  public TextBlock asValue; //AS 값

  /**
   * Kept as a field, unlike the other labels, because showStats recolors it.
   */
  public TextBlock adLabel; //AD 라벨
  public ItemStatPanel(float x, float y, int width, int height, MainController controller)
  {
    super("it_viewcard_itemabilitybg.png", x, y, width, height, controller);

    // Left column: the title at y 20, then MR, AP and HP at y 42, 64 and 86. Labels sit at x 10
    // and values at x 39.
    TextBlock titleLabel = new TextBlock(10.0F, 20.0F, 173, 20, controller);
    titleLabel.setTextColorRgb(77, 4, 0);
    titleLabel.setTextFittedShadow(resources.getString(R.string.item_char_title), 16, true, -4);
    this.insertChild(titleLabel);

    TextBlock mrLabel = new TextBlock(10.0F, 42.0F, 33, 20, controller);
    mrLabel.setTextColorRgb(103, 43, 14);
    mrLabel.setTextFitted("MR", 16, true);
    this.insertChild(mrLabel);

    this.mrValue = new TextBlock(39.0F, 42.0F, 140, 20, controller);
    this.mrValue.setTextColorRgb(143, 32, 32);
    this.insertChild(this.mrValue);

    TextBlock apLabel = new TextBlock(10.0F, 64.0F, 33, 20, controller);
    apLabel.setTextColorRgb(103, 43, 14);
    apLabel.setTextFitted("AP", 16, true);
    this.insertChild(apLabel);

    this.apValue = new TextBlock(39.0F, 64.0F, 140, 20, controller);
    this.apValue.setTextColorRgb(143, 32, 32);
    this.insertChild(this.apValue);

    TextBlock hpLabel = new TextBlock(10.0F, 86.0F, 33, 20, controller);
    hpLabel.setTextColorRgb(103, 43, 14);
    hpLabel.setTextFitted("HP", 16, true);
    this.insertChild(hpLabel);

    this.hpValue = new TextBlock(39.0F, 86.0F, 140, 20, controller);
    this.hpValue.setTextColorRgb(143, 32, 32);
    this.insertChild(this.hpValue);

    // Right column: PS, SP, AD and AS at y 20, 42, 64 and 86. Labels sit at x 187 and values at x
    // 220, 135 wide.
    TextBlock psLabel = new TextBlock(187.0F, 20.0F, 33, 20, controller);
    psLabel.setTextColorRgb(103, 43, 14);
    psLabel.setTextFitted("PS", 16, true);
    this.insertChild(psLabel);

    this.psValue = new TextBlock(220.0F, 20.0F, 135, 20, controller);
    this.psValue.setTextColorRgb(143, 32, 32);
    this.insertChild(this.psValue);

    TextBlock spLabel = new TextBlock(187.0F, 42.0F, 33, 20, controller);
    spLabel.setTextColorRgb(103, 43, 14);
    spLabel.setTextFitted("SP", 16, true);
    this.insertChild(spLabel);

    this.spValue = new TextBlock(220.0F, 42.0F, 135, 20, controller);
    this.spValue.setTextColorRgb(143, 32, 32);
    this.insertChild(this.spValue);


    this.adLabel = new TextBlock(187.0F, 64.0F, 33, 20, controller);
    this.adLabel.setTextColorRgb(103, 43, 14);
    this.adLabel.setTextFitted("AD", 16, true);
    this.insertChild(this.adLabel);

    this.adValue = new TextBlock(220.0F, 64.0F, 135, 20, controller);
    this.adValue.setTextColorRgb(143, 32, 32);
    this.insertChild(this.adValue);

    TextBlock asLabel = new TextBlock(187.0F, 86.0F, 33, 20, controller);
    asLabel.setTextColorRgb(103, 43, 14);
    asLabel.setTextFitted("AS", 16, true);
    this.insertChild(asLabel);

    this.asValue = new TextBlock(220.0F, 86.0F, 135, 20, controller);
    this.asValue.setTextColorRgb(143, 32, 32);
    this.insertChild(this.asValue);

    // Placed just below the panel (y = heightPx) and 7 px wider on each side (x -7, width + 14).
    // It is built with this.engine rather than the constructor's controller.
    this.descLabel = new TextBlock(-7.0F, this.heightPx, this.widthPx + 14, 30, this.engine);
    this.descLabel.setTextColorName("#4e0040");

    // Korean text uses setTextResource with size 36; other languages use the wrapped variant.
    if (GameConfig.isKorean())
      this.descLabel.setTextResource(R.string.item_char_cow_des, 36);
    else
      this.descLabel.setTextResourceWrapped(R.string.item_char_cow_des, 10, false);

    this.descLabel.visible = false;
    this.insertChild(this.descLabel);
  }

  /**
   * Fills every value block from unit.skills. Each value combines the raw stat with
   * GameConfig.valueOffset, except PS, which shows getPsTotal() as is. AP and HP show two values
   * as "+a%  , +b".
   */
  public void showStats(Unit unit)
  {
    // Example with valueOffset 0: attackFront 5 and attackBack 12 give "+5%  , +12".
    String apText = StringHelper.newBuilderFrom("+").append(unit.skills.attackFront + GameConfig.valueOffset).append("%  , +").append(unit.skills.attackBack + GameConfig.valueOffset).toString();
    String hpText = StringHelper.newBuilderFrom("+").append(unit.skills.hpFront + GameConfig.valueOffset).append("%  , +").append(unit.skills.hpBack + GameConfig.valueOffset).toString();
    // A getPsTotal of 8 shows as "+8%".
    String psText = StringHelper.newBuilderFrom("+").append(unit.skills.getPsTotal()).append("%").toString();
    String spText = StringHelper.newBuilderFrom("+").append(unit.skills.spBonus + GameConfig.valueOffset).append("%").toString();
    String mrText = StringHelper.newBuilderFrom("+").append(unit.skills.mrBack + GameConfig.valueOffset).toString();
    String adText = StringHelper.newBuilderFrom("+").append(unit.skills.adBack + GameConfig.valueOffset).toString();
    String asText = StringHelper.newBuilderFrom("+").append(unit.skills.asBack + GameConfig.valueOffset).toString();
    this.apValue.setTextFitted(apText, 16, true);
    this.hpValue.setTextFitted(hpText, 16, true);
    this.psValue.setTextFitted(psText, 16, true);
    this.spValue.setTextFitted(spText, 16, true);
    this.mrValue.setTextFitted(mrText, 16, true);

    // The panel is refilled for each unit, and returnCard calls this after unequipping. So both
    // branches set the AD colors and descLabel visibility, and the else branch repeats the
    // constructor's colors. 0xFF888888 is opaque grey.
    if(CharacterManager.isAllyInPool76(unit.unitData.fileName)) {
      this.adLabel.setTextColor(0xFF888888);
      this.adValue.setTextColor(0xFF888888);

      this.adValue.setTextFitted(adText, 16, true);
      this.descLabel.visible = true;
    }
    else {
      this.adLabel.setTextColorRgb(103, 43, 14);
      this.adValue.setTextColorRgb(143, 32, 32);
      this.adValue.setTextFitted(adText, 16, true);
      this.descLabel.visible = false;
    }

    // AS is filled last, the same way for every unit.
    this.asValue.setTextFitted(asText, 16, true);
  }
}
