/*
 * Status bar sprite that shows the player's nickname, level, experience progress and four wallet
 * counts (gold, ruby, BP and cloud), read when it is built. GameScreen's start...Count methods set
 * a from value, a to value and an end time on one counter. checkHold, ticked from
 * GameScreen.update, then rolls that label linearly toward the target and stops there. Child
 * positions are screen coordinates minus the bar's own x and y, so the icons stay at fixed screen
 * spots wherever the bar sits.
 */
package app.battle.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.controller.MainController;
import app.config.GameConfig;
import app.data.GameData;
import app.scene.sprite.ColorFillView;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import f.b.util.NumberUtil;
import app.stats.StatCalculator;
import app.login.UserInfo;
import app.util.StringHelper;

public class PlayerStatusBar extends Sprite {
    public Sprite connectingMark;
    public TextBlock showBp;
    public TextBlock goldLabel;
    public Sprite growthIcon;
    public UserInfo playerData;
    /**
     * Each counter (gold, ruby, BP, cloud) keeps the same set of fields: from, to, delta = to -
     * from, a duration, an end time, and this kind of flag, which checkHold clears once the end
     * time passes.
     */
    public boolean cloudAnimating;
    public Sprite cloudIcon;
    public long cloudDuration;
    public long cloudEndTime;
    public TextBlock cloudLabel;
    public Sprite bpIcon;
    public long rubyFrom = 0L;
    public ColorFillView expBar;
    public TextBlock expText;
    public TextBlock levelText;
    public TextBlock levelLabel;
    public long goldDuration;
    public boolean rubyAnimating;
    public long rubyEndTime;
    public long cloudTo;
    public long cloudFrom;
    public long cloudDelta;
    public boolean bpAnimating;
    public long bpDuration;
    public long bpTo;
    public long bpFrom;
    public long goldFrom;
    public TextBlock rubyLabel;
    public Sprite goldIcon;
    public Sprite levelBarIcon;
    public boolean goldAnimating;
    public long goldTo;
    public long rubyDuration;
    public long goldEndTime;
    public long bpDelta;
    public long bpEndTime;

    public long rubyTo;
    public long goldDelta;
    public Sprite rubyIcon;
    public long rubyDelta;

    /**
     * Reads GameData.instance, so a user must be loaded before this is built.
     */
    public PlayerStatusBar(float x, float y, int width, int height, MainController controller) {
        super(x, y, width, height, controller);

        cloudAnimating = false;
        cloudDuration = 2000L;
        cloudFrom = 0L;
        cloudTo = 0L;

        bpAnimating = false;
        bpDuration = 2000L;
        bpFrom = 0L;
        bpTo = 0L;

        goldAnimating = false;
        goldDuration = 2000L;
        goldFrom = 0L;
        goldTo = 0L;

        rubyAnimating = false;
        // The ruby count rolls in 1 second; the other three take 2.
        rubyDuration = 1000L;
        rubyTo = 0L;
        rubyFrom = 0L;

        Sprite sprite = new Sprite("co_levelbar.png", 0.0F, 0.0F, width, height, controller);
        this.levelBarIcon = sprite;
        this.insertChild(sprite);

        this.playerData = GameData.instance;

        TextBlock textBlock = new TextBlock(51.0F, 12.0F, 113, 28, controller);
        this.levelText = textBlock;
        textBlock.setTextColor(Color.WHITE);
        this.levelText.setAlign(Paint.Align.LEFT);
        this.levelText.setStroke(5, Color.BLACK);
        TextBlock textBlock_level = this.levelText;
        String nickname = this.playerData.nickName;
        // The text block named levelText shows the nickname; the level number goes in levelLabel
        // below.
        textBlock_level.setTextFitted(nickname, 20, true);
        this.levelText.setTypeface(Typeface.DEFAULT);
        this.levelBarIcon.insertChild(this.levelText);

        int level = this.playerData.wallet.getLevel();
        // Experience fraction is rating over the score StatCalculator gives for the level. For
        // example, a rating of 50 against 200 scales the bar to 0.25 and shows 25 through
        // decimalFormat, followed by a percent sign.
        float requiredExp = (float) StatCalculator.calcScore(level);
        float exp = (float) this.playerData.wallet.rating;
        float expRatio = exp / requiredExp;

        ColorFillView barView = new ColorFillView(43.0F, 47.0F, 112, 13, controller);
        this.expBar = barView;
        barView.renderColorBitmap(Color.parseColor("#ffe720"), 255);
        this.expBar.scaleFactorX = expRatio;
        this.levelBarIcon.insertChild(this.expBar);

        String expPercent = NumberUtil.decimalFormat.format(expRatio * 100.0F) + "%";

        this.expText = new TextBlock(this.expBar.widthUnits, this.expBar.heightUnits, 112, 13, controller);
        this.expText.setStroke(3, Color.BLACK);
        this.expText.setTextFitted(expPercent, 12, true);
        this.levelBarIcon.insertChild(this.expText);
        // A full count overrides the ratio with a full bar and MAX text.
        if (this.playerData.isCountFull()) {
            this.expBar.scaleFactorX = 1.0F;
            this.expText.setTextFitted("MAX", 12, true);
        }

        TextBlock levelLabel = new TextBlock("co_levelbar_lv.png", 11.0F, 40.0F, 37, 26, controller);

        this.levelLabel = levelLabel;
        levelLabel.setStroke(4, Color.BLACK);
        levelLabel.setTextFitted(level + "", 12, true);
        this.levelBarIcon.insertChild(this.levelLabel);

        // Screen x 840 minus the bar's x; with createStatusBar's 26,23 this is 814,-4 relative to
        // the bar.
        this.goldIcon = new Sprite("co_goldbar.png", 840.0F - x, 19.0F - y, 180, 40, controller);
        // Gold, ruby and BP labels sit 2 units left of and above their nominal spot; the cloud
        // label does not.
        TextBlock goldLabel = new TextBlock(884.0F - x - 2.0F, 23.0F - y - 2.0F, 131, 32, controller);

        this.goldLabel = goldLabel;
        goldLabel.setTextFitted(StringHelper.newBuilderFrom("").append(NumberUtil.formatNumber(this.playerData.wallet.getGold())).toString(), 16, true);
        this.insertChild(this.goldIcon);
        this.insertChild(this.goldLabel);

        this.rubyIcon = new Sprite("co_rubybar.png", 1024.0F - x, 19.0F - y, 116, 40, controller);
        TextBlock rubyLabel = new TextBlock(1061.0F - x - 2.0F, 23.0F - y - 2.0F, 74, 32, controller);

        this.rubyLabel = rubyLabel;
        rubyLabel.setTextFitted(StringHelper.newBuilderFrom("").append(NumberUtil.formatNumber(this.playerData.wallet.getRuby())).toString(), 16, true);
        this.insertChild(this.rubyIcon);
        this.insertChild(this.rubyLabel);

        this.bpIcon = new Sprite("co_bpbar.png", 1145.0F - x, 19.0F - y, 109, 40, controller);
        TextBlock bpLabel = new TextBlock(1185.0F - x - 2.0F, 23.0F - y - 2.0F, 61, 32, controller);

        this.showBp = bpLabel;
        bpLabel.setTextFitted(StringHelper.newBuilderFrom("").append(NumberUtil.formatNumber(this.playerData.wallet.getBp())).toString(), 16, true);
        this.insertChild(this.bpIcon);
        this.insertChild(this.showBp);

        // Cloud is leftmost at screen x 712, followed by gold at 840, ruby at 1024 and BP at 1145.
        this.cloudIcon = new Sprite("co_cloudbar.png", 712.0F - x, 19.0F - y, 122, 40, controller);
        TextBlock cloudLabel = new TextBlock(759.0F - x, 23.0F - y, 75, 32, controller);

        this.cloudLabel = cloudLabel;
        cloudLabel.setTextFitted(StringHelper.newBuilderFrom("").append(NumberUtil.formatNumber(this.playerData.wallet.getCloud())).toString(), 16, true);
        this.insertChild(this.cloudIcon);
        this.insertChild(this.cloudLabel);

        String growthImage = "mm_growth_eng.png";
        if (GameConfig.isKorean()) {
            growthImage = "mm_growth.png";
        }

        this.growthIcon = new Sprite(growthImage, 36.0F - x, 5.0F - y, 76, 26, controller);
        // Shown only when GameConfig.bCheckGrowthPop is set.
        this.growthIcon.setVisible(GameConfig.bCheckGrowthPop);
        this.insertChild(this.growthIcon);

        // Korean uses the Korean mark; every other language uses the English one.
        String connectingImage = "co_connecting_tv_mark_eng.png";
        if (GameConfig.isKorean()) {
            connectingImage = "co_connecting_tv_mark_kor.png";
        }

        this.connectingMark = new Sprite(connectingImage, 39.0F - x, 98.0F - y, 188, 33, controller);
        // Hidden when built; nothing in this class shows it.
        this.connectingMark.setVisible(false);
        this.insertChild(this.connectingMark);
    }

    /**
     * For each active counter, remaining = end - now. At zero or less, the label shows the target
     * and the flag clears. Otherwise progress = 1 - remaining / duration and value = from +
     * progress * delta, truncated toward zero. Example: gold from 1000 to 1500 over 2000 ms with
     * 500 ms left gives progress 0.75 and shows 1375.
     */
    @Override
    public void checkHold() {
        long value;
        if (this.goldAnimating) {
            value = System.currentTimeMillis();
            long remaining = this.goldEndTime - value;
            if (remaining <= 0L) {
                value = this.goldTo;
                this.goldAnimating = false;
            } else {
                // Both operands are cast to float before dividing, so the fraction is not
                // truncated to zero.
                float progress = 1.0F - (float) remaining / (float) this.goldDuration;
                float delta = (float) this.goldDelta;
                value = (long) (progress * delta) + this.goldFrom;
            }

            String text = NumberUtil.formatNumber(value);

            this.goldLabel.setTextFitted(text, 16, true);
        }

        if (this.rubyAnimating) {
            value = System.currentTimeMillis();
            long remaining = this.rubyEndTime - value;
            if (remaining <= 0L) {
                value = this.rubyTo;
                this.rubyAnimating = false;
            } else {
                float progress = 1.0F - (float) remaining / (float) this.rubyDuration;
                float delta = (float) this.rubyDelta;
                value = (long) (progress * delta) + this.rubyFrom;
            }

            String text = NumberUtil.formatNumber(value);

            this.rubyLabel.setTextFitted(text, 16, true);
        }

        if (this.bpAnimating) {
            value = System.currentTimeMillis();
            long remaining = this.bpEndTime - value;
            if (remaining <= 0L) {
                value = this.bpTo;
                this.bpAnimating = false;
            } else {
                float progress = 1.0F - (float) remaining / (float) this.bpDuration;
                float delta = (float) this.bpDelta;
                value = this.bpFrom + (long) (progress * delta);
            }

            String text = NumberUtil.formatNumber(value);

            this.showBp.setTextFitted(text, 16, true);
        }

        // This early return skips anything placed below it unless the cloud counter is running.
        if (!this.cloudAnimating) {
            return;
        }

        value = System.currentTimeMillis();
        long remaining = this.cloudEndTime - value;
        if (remaining <= 0L) {
            value = this.cloudTo;
            this.cloudAnimating = false;
        } else {
            float progress = 1.0F - (float) remaining / (float) this.cloudDuration;
            float delta = (float) this.cloudDelta;
            value = this.cloudFrom + (long) (progress * delta);
        }

        String text = NumberUtil.formatNumber(value);

        this.cloudLabel.setTextFitted(text, 16, true);
    }
}
