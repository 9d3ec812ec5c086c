/*
 * Builds a card sprite that shows one unit on the level-up screen: a star image, the name,
 * "Lv.level/max", an experience bar with a percentage, a portrait, a lock icon and up to four
 * equipped-skill icons. Every child is built once in the constructor from the Unit's values at
 * that moment. The card and lock textures switch to their blue variant when GameConfig.isKeyCode95
 * accepts the unit number, or to their "8" variant when GameConfig.isAboveSeven accepts the star
 * value, and the name and gauge colors change with them. The checked state lives in the checkbox's
 * name, which setChecked keeps in step with its texture.
 */
package app.levelup;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.controller.MainController;
import app.config.GameConfig;
import app.gl.DataTable;
import app.scene.sprite.ColorFillView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.cache.gear.GearStats;
import app.cache.gear.Unit;
import app.item.model.ItemInstance;
import zennodex.mobile.eldorado.R;
import app.util.StringHelper;

import java.util.ArrayList;

public class CharacterCard extends Sprite {

  /**
   * File names that setChecked appends to "image/menu/24_item_combine/" and that isChecked
   * compares against checkbox.name.
   */
  public String checkedImage = "it_checkbox_select.png";
  public String uncheckedImage = "it_checkbox.png";
  public LevelUpScreen screen;
  public Unit charData;
  public TextBlock nameLabel;
  public TextBlock expGauge;
  public TextBlock levelLabel;
  public ColorFillView expBar;
  public ArrayList<Sprite> slotIcons;
  public Sprite portrait;
  public Sprite checkbox;
  public Sprite lockIcon;
  public TextBlock selectLabel;
  public TextBlock overlayLabel;

  public CharacterCard(Unit charData, float x, float y, int w, int h,
                       MainController engine) {
    super("lu_characterCard.png", x, y, w, h, engine);
    this.charData = charData;
    // Kept for later lookups of skill icon textures by path.
    screen = scene.levelUpScreen;

    // Hidden select label attached with addChild, unlike the other children, which use
    // insertChild; overlayLabel below is built the same way.
    selectLabel = new TextBlock(-12, -7, 51, 59, engine);
    selectLabel.setShadowColor(0xFF000000);
    selectLabel.setTextResource(R.string.team_select, 18);
    selectLabel.visible = false;
    addChild(selectLabel);

    // The rarity image name is built from the star count, so star 5 gives "mm_chstar5.png".
    Sprite rarityImage = new Sprite(
        StringHelper.appendIntAndString(
            StringHelper.newBuilderFrom("mm_chstar"), charData.unitData.star, ".png"),
        58,
        8,
        91,
        20,
        engine);

    insertChild(rarityImage);

    nameLabel = new TextBlock(16, 38, 174, 26, engine);
    nameLabel.setTextColorRgb(0x67, 0x2b, 0x0e);
    nameLabel.setShadowColor(0xFFFFFFFF);
    insertChild(nameLabel);

    levelLabel = new TextBlock(25, 169, 91, 22, engine);

    // The custom font and the smaller 14 size are only used when GameConfig.isEnglishOrKorean is
    // true; otherwise the default font is used at size 17.
    if (GameConfig.isEnglishOrKorean()) {
      Typeface tf = Typeface.createFromAsset(activity.getAssets(),
                                             "font/RIXYEOLJEONGDO-REGULAR.TTF");
      levelLabel.setTypeface(tf);
    }

    levelLabel.setShadowColor(0xFFFFFFFF);
    levelLabel.setAlign(Paint.Align.LEFT);

    int maxLevel = charData.getMaxLevel();
    int levelInt = charData.getLevel();
    int redColor = Color.parseColor("#bf0202");
    String levelColor;

    // Only the "Lv.x" part depends on the star check; the "/max" part always uses redColor.
    if (GameConfig.isAboveSeven(charData.unitData.star))
      levelColor = "#46009d";
    else
      levelColor = "#672b0e";

    levelLabel.renderTwoTextsFitted("Lv." + levelInt,
                                         Color.parseColor(levelColor),
                                         "/" + maxLevel,
                                         redColor,
                                         GameConfig.isEnglishOrKorean() ? 14 : 17,
                                         true);

    insertChild(levelLabel);
    // The bar and the gauge text share the same 61x14 box at (123,173), and the bar is inserted
    // before the text.
    int expLeft = 123;
    int expTop = 173;
    expGauge = new TextBlock(123, 173, 61, 14, engine);
    expGauge.setTextColorRgb(0x67, 0x2b, 0x0e);

    expBar = new ColorFillView(expLeft, expTop, 61, 14, engine);
    expBar.renderColorBitmap(0xFFFFB200, 255);
    insertChild(expBar);

    // The cast to float comes before the division, so the result isn't truncated to 0; exp 45 with
    // nextLevelExp 180 gives 0.25, which shows "25%" and sets the bar's scaleX to 0.25.
    float expPercent = ((float) charData.exp / charData.nextLevelExp);

    expGauge.setTextFitted(
        StringHelper.concatIntBetween("", (int) (expPercent * 100), "%"), 12, true);
    expBar.scaleFactorX = expPercent;

    // At max level the exp ratio is ignored: the text reads MAX and the bar is full.
    if (charData.getLevel() == charData.getMaxLevel()) {
      expGauge.setTextFitted("MAX", 12, true);
      expBar.scaleFactorX = 1;
    }

    insertChild(expGauge);

    String portraitPath =
        StringHelper.newBuilderFrom("co_ch")
            .append(charData.unitCode)
            .append(".png")
            .toString();

    // The portrait path is "co_ch" plus unitCode plus ".png" under image/menu/97_char_body/.
    int portraitTexture =
        textureManager.getTextureIndex("image/menu/97_char_body/" + portraitPath);
    portrait = new Sprite(engine);
    portrait.setup(portraitTexture, 24, 64, 158, 105, engine);
    insertChild(portrait);

    int lockTexture =
        scene.levelUpScreen.getTextureId("image/menu/7_team/mt_lockicon.png");

    lockIcon = new Sprite(engine);
    lockIcon.setup(lockTexture, 67, 183, 72, 26, engine);
    // The lock icon is shown only while charData.locked is true.
    lockIcon.setVisible(charData.locked);
    insertChild(lockIcon);

    // The key-code check runs first, so a unit that passes both checks gets the blue card.
    if (GameConfig.isKeyCode95(charData.unitData.number)) {

      setTextureId(DataTable.textureIndex.get("lu_characterCardblue.png"));
      lockIcon.setTextureId(
          scene.levelUpScreen.getTextureId("image/menu/7_team/mt_lockiconblue.png"));

      nameLabel.setTextColorName("#320070");
      expGauge.setTextColorName("#46009d");

    } else if (GameConfig.isAboveSeven(charData.unitData.star)) {

      setTextureId(DataTable.textureIndex.get("lu_characterCard8.png"));
      lockIcon.setTextureId(
          scene.levelUpScreen.getTextureId("image/menu/7_team/mt_lockicon8.png"));

      nameLabel.setTextColorName("#320070");
      expGauge.setTextColorName("#46009d");

    }

    nameLabel.setTextFittedShadow(charData.unitData.localizedName, 21, true, -4);
    // Four skill slots sit in the card corners (x 19 or 159, y 68 or 140). They are listed
    // top-left, top-right, bottom-left, bottom-right, and the skill loop indexes them in that
    // order.
    slotIcons = new ArrayList<Sprite>();

    Sprite slot;

    slot = new Sprite(19, 68, 28, 28, engine);
    insertChild(slot);
    slotIcons.add(slot);

    slot = new Sprite(159, 68, 28, 28, engine);
    insertChild(slot);
    slotIcons.add(slot);

    slot = new Sprite(19, 140, 28, 28, engine);
    insertChild(slot);
    slotIcons.add(slot);

    slot = new Sprite(159, 140, 28, 28, engine);
    insertChild(slot);
    slotIcons.add(slot);

    if (charData.hasEquippedSkill()) {

      GearStats skills = charData.skills;

      for (int i = 0; i < skills.getSlotCount(); i++) {
        ItemInstance item = skills.getItem(i);

        if (item != null) {
          // The slot comes from the item's tier, not from the loop index: tier 1 goes to top-left
          // and tier 4 to bottom-right. If two items share a tier, the later one overwrites the
          // icon.
          int slotId = item.data.tier - 1;

          int textureId =
              screen.getTextureId(item.data.smImagePath);

          slotIcons.get(slotId).setTextureId(textureId);
        }
      }

    }

    overlayLabel = new TextBlock(-12, -7, 51, 59, engine);
    overlayLabel.setShadowColor(0xFF000000);
    overlayLabel.setTextResource(R.string.team_select, 18);
    overlayLabel.visible = false;
    addChild(overlayLabel);
  }

  /**
   * The state is read from the name string, not the texture, so it matches whatever setChecked
   * last set.
   */
  public boolean isChecked() {
    return checkbox.name.equals(checkedImage);
  }

  /**
   * Sets the texture and the name to the same image, so a later isChecked agrees with what is
   * drawn.
   */
  public void setChecked(boolean flag) {
    checkbox.setTextureId((engine.textureManager.getTextureId(
        "image/menu/24_item_combine/" + (flag ? this.checkedImage :
            this.uncheckedImage))));
    checkbox.name = flag ? this.checkedImage : this.uncheckedImage;
  }

  /**
   * Frees the portrait and the bar, and the textures of all five text blocks.
   */
  @Override
  public void release() {
    portrait.release();
    selectLabel.releaseTexture();
    overlayLabel.releaseTexture();
    nameLabel.releaseTexture();
    levelLabel.releaseTexture();
    expGauge.releaseTexture();
    expBar.release();
  }

}
