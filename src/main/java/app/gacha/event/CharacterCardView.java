/*
 * A card sprite that lays out a cover, a body image, an overlay copy of the body, stars, a name, a
 * level, an experience gauge and stat labels. The layout is set once, at fixed offsets. showUnit
 * first calls release, then builds texture paths from the unit's code and star count and writes
 * the unit's numbers into the labels. showDoubleMark needs showUnit to have run first. It shrinks
 * the body to scale 1, applies the tiltRotation width scale and shows the overlay with the same
 * body texture. release frees the per-unit textures and restores the layout showUnit expects.
 */
package app.gacha.event;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.controller.MainController;
import app.gl.DataTable;
import app.scene.sprite.ColorFillView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

/**
 * Card showing a unit's body, stars, name, level, experience gauge and stats. The children are
 * built once, and showUnit refills them for each unit.
 */
public class CharacterCardView extends Sprite {
  public TextBlock levelLabel;
  public TextBlock apLabel;
  public ColorFillView gaugeBar;
  public TextBlock percentLabel;
  public TextBlock hpLabel;
  public TextBlock attackLabel;
  public TextBlock defenseLabel;
  public TextBlock speedLabel;
  public TextBlock nameLabel;
  public Sprite bodyImage;
  public Sprite starImage;
  /**
   * Set to 3; release applies it as bodyImage's width scale.
   */
  public float idleRotation;
  public Unit charData;
  /**
   * Set to -30; showDoubleMark applies it as bodyImage's width scale.
   */
  public float tiltRotation;
  public Sprite bodyOverlay;
  /**
   * Set to 40 and read only once, as bodyOverlay's x position in the constructor, so changing it
   * later does not move the overlay.
   */
  public float flipRotation;

  public CharacterCardView(
      int textureId, float appWorldX, float appWorldY, int width, int height, MainController mainController
  ) {
    super(mainController);
    init(textureId, appWorldX, appWorldY, width, height, mainController);
    // These three are assigned before any child is built, because bodyOverlay.init below reads
    // flipRotation.
    idleRotation = 3f;
    tiltRotation = -30f;
    flipRotation = 40f;

    Sprite card = new Sprite("cc_cover.jpg", 217f, 124f, 226, 116, mainController);
    insertChild(card);

    bodyImage = new Sprite(mainController);
    // Texture -1 until showUnit assigns one. Scaled 1.3 about its centre, which release
    // restores.
    bodyImage.init(-1, 4f, 68f, 158, 105, mainController);
    bodyImage.setScale3(1.3f, bodyImage.pivotCenterX, bodyImage.pivotCenterY);
    insertChild(bodyImage);

    bodyOverlay = new Sprite(mainController);
    // Hidden until showDoubleMark gives it the same body texture.
    bodyOverlay.init(-1, flipRotation, 68f, 158, 105, mainController);
    bodyOverlay.setVisible(false);
    insertChild(bodyOverlay);

    starImage = new Sprite(mainController);
    starImage.init(-1, 35f, 194f, 91, 20, mainController);
    insertChild(starImage);

    nameLabel = new TextBlock(4f, 220f, 158, 30, mainController);
    insertChild(nameLabel);

    levelLabel = new TextBlock(181f, 75f, 141, 32, mainController);
    // The asset font is loaded only for English or Korean. For other languages the level label
    // keeps the typeface TextBlock already had.
    if (GameConfig.isEnglishOrKorean()) {
      levelLabel.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/RIXYEOLJEONGDO-REGULAR.TTF"));
    }
    levelLabel.setAlign(Paint.Align.CENTER);
    insertChild(levelLabel);

    // 경험치 바
    percentLabel = new TextBlock(341f, 79f, 100, 24, mainController);
    percentLabel.setTextColorRgb(103, 43, 14);
    // The bar has the same rectangle as percentLabel and is inserted first, so the percentage text
    // is the later child.
    gaugeBar = new ColorFillView(341f, 79f, 100, 24, mainController);
    gaugeBar.renderColorBitmap(Color.rgb(0xff, 0xb2, 0), 0xff);
    insertChild(gaugeBar);
    insertChild(percentLabel);

    apLabel = new TextBlock(240f, 166f, 69, 32, mainController);
    apLabel.setTextColorRgb(103, 43, 14);
    apLabel.setAlign(Paint.Align.RIGHT);
    // The AP and HP captions are written once here. The value labels on their rows (y 166 and 206)
    // are defenseLabel and speedLabel, which showUnit fills with getAp and getHp.
    apLabel.setTextResource(R.string.char_ap, 22);
    insertChild(apLabel);

    hpLabel = new TextBlock(240f, 206f, 69, 32, mainController);
    hpLabel.setTextColorRgb(103, 43, 14);
    hpLabel.setAlign(Paint.Align.RIGHT);
    hpLabel.setTextResource(R.string.char_hp, 22);
    insertChild(hpLabel);

    // On the row at y 126, showUnit fills this label with baseAttack.
    attackLabel = new TextBlock(359f, 126f, 69, 32, mainController);
    attackLabel.setTextColorRgb(191, 2, 2);
    insertChild(attackLabel);

    defenseLabel = new TextBlock(359f, 166f, 69, 32, mainController);
    defenseLabel.setTextColorRgb(191, 2, 2);
    insertChild(defenseLabel);

    speedLabel = new TextBlock(359f, 206f, 69, 32, mainController);
    speedLabel.setTextColorRgb(191, 2, 2);
    insertChild(speedLabel);
  }

  public void showUnit(Unit baseUnit) {
    // Calling release first frees the previous unit's textures and resets scale, width scale and
    // overlay, so a reused card starts from the constructor layout.
    release();
    charData = baseUnit;
    // For example, unitCode 12 gives "image/menu/97_char_body/co_ch12.png".
    StringBuilder path = StringHelper.newBuilderFrom("image/menu/97_char_body/co_ch");
    path.append(charData.unitCode);
    path.append(".png");
    int bodyTextureId = DataTable.indexOf(path.toString());
    bodyImage.setTextureId(bodyTextureId);

    // The builder is cleared and reused for the star path, so a 5-star unit gives
    // "mm_chstar5.png".
    path.setLength(0);
    StringBuilder starStr = path.append("mm_chstar").append(charData.unitData.star).append(".png");
    int starTextureId = DataTable.textureIds.get(starStr.toString());
    starImage.setTextureId(starTextureId);

    nameLabel.setTextFitted(charData.unitData.localizedName, 22, true);
    // This draws the level in two colours at size 28, for example "Lv.30" in brown followed by
    // "/50" in red.
    levelLabel.renderTwoTexts(
        StringHelper.newBuilderFrom("Lv.").append(charData.getLevel()).toString(),
        Color.parseColor("#672b0e"),
        StringHelper.newBuilderFrom("/").append(charData.getMaxLevel()).toString(),
        Color.rgb(0xbf, 0x02, 0x02), 28
    );

    // This is float division, so exp 45 over nextLevelExp 60 gives 0.75, the label "75%" and a
    // gauge scaled to 0.75 of its width. A nextLevelExp of 0 yields Infinity or NaN here rather
    // than an exception.
    float percent = (float) charData.exp / (float) charData.nextLevelExp;
    // The int cast truncates, so 0.999 shows as "99%".
    percentLabel.setTextFitted((int) (percent * 100f) + "%", 18, true);
    gaugeBar.scaleFactorX = percent;
    attackLabel.setTextFitted("" + charData.baseAttack, 22, true);
    defenseLabel.setTextFitted("" + charData.getAp(), 22, true);
    speedLabel.setTextFitted("" + charData.getHp(), 22, true);
  }

  /**
   * Needs showUnit first, because charData supplies the body path.
   */
  public void showDoubleMark() {
    // The 1.3 scale is dropped to 1 before the width scale is applied. release puts 1.3 back.
    bodyImage.setScale(1f);
    bodyImage.setWidthScale(tiltRotation);

    // This builds the same body path as showUnit, so the overlay gets the same texture as
    // bodyImage.
    StringBuilder path = new StringBuilder("image/menu/97_char_body/co_ch");
    path.append(charData.unitCode).append(".png");
    int targetTextureId = DataTable.indexOf(path.toString());
    bodyOverlay.setTextureId(targetTextureId);
    bodyOverlay.setVisible(true);
  }

  /**
   * Frees the unit-specific textures, then restores scale 1.3, width scale idleRotation and the
   * hidden overlay. This undoes showDoubleMark.
   */
  @Override
  public void release() {
    // starImage, bodyOverlay and the AP/HP captions are not touched here, and the captions keep
    // their constructor text across units.
    bodyImage.release();
    nameLabel.releaseTexture();
    levelLabel.releaseTexture();
    percentLabel.releaseTexture();
    attackLabel.releaseTexture();
    defenseLabel.releaseTexture();
    speedLabel.releaseTexture();

    bodyImage.setScale(1.3f);
    bodyImage.setWidthScale(idleRotation);

    bodyOverlay.setVisible(false);
  }
}
