/*
 * A gacha card page for the lucky step event. refresh sets its background, title, cost line,
 * reward line, price label and step progress image from a LuckyStepInfo and a LuckyStepTracker. It
 * takes one of two branches: once the tracker has reached the last step it shows completion texts
 * with the total spent and the event index, and otherwise it shows the current step's cost pair
 * and the verified price.
 */
package app.gacha.lucky;

import app.config.GameConfig;
import app.controller.MainController;
import app.gacha.event.GachaCard;
import app.gl.DataTable;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import f.b.util.NumberUtil;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class LuckyStepPage extends GachaCard {
    public Sprite eventImage;
    public TextBlock costText;
    public Sprite stepImage;
    /**
     * Indexed by the tracker's step index, so the step index must stay below six for this lookup
     * to succeed.
     */
    public String[] stepImages = {"cp_bt4_step1.png", "cp_bt4_step2.png", "cp_bt4_step3.png", "cp_bt4_step4.png", "cp_bt4_step5.png", "cp_bt4_step6.png"};
    public TextBlock rewardText;

    public LuckyStepPage(float x, float y, int width, int height, MainController mainController) {
        super(x, y, width, height, mainController);
        this.eventImage = new Sprite("cp_event.png", 165.0F, -45.0F, 137, 88, mainController);
        this.addChild(this.eventImage);

        this.costText = new TextBlock(38.0F, 248.0F, 213, 34, mainController);
        this.costText.setTextColorRgb(255, 252, 0);
        this.addSubview(this.costText);

        this.rewardText = new TextBlock(38.0F, 289.0F, 213, 34, mainController);
        this.rewardText.setTextColorRgb(153, 0, 0);
        this.rewardText.setTextResource(R.string.gacha_lucky_des02, 30);
        this.addSubview(this.rewardText);

        this.stepImage = new Sprite(51.0F, 85.0F, 188, 16, mainController);
        this.addSubview(this.stepImage);
    }

    public void refresh(LuckyStepInfo stepInfo, LuckyStepTracker stepTracker, int index) {
        this.cardIndex = index;
        this.item = stepInfo;
        // verifiedCost ends the process when its two stored copies disagree, so this check runs
        // before anything on the page is changed.
        stepInfo.finalCost = stepTracker.verifiedCost(this.engine);
        this.setTextureId(DataTable.textureIds.get(stepInfo.bgImage).intValue());
        this.titleText.setTextureId(DataTable.textureIds.get(stepInfo.cardImage).intValue());
        this.titleText.setTextFitted(stepInfo.title, 25, true);
        int fontOffset = 0;
        if (stepTracker.hasReachedStep(this.engine)) {
            // Non-Korean texts are longer, so they get a smaller font
            if (!GameConfig.isKorean()) {
                fontOffset = -4;
            }

            String template = this.resources.getString(R.string.gacha_lucky_complete_des01);
            // $n in the template becomes the tracker's total of the thresholds of the steps
            // already passed.
            String text = StringHelper.replaceWithAppendedInt(StringHelper.newBuilder(""), stepTracker.totalCost, template, "$n");
            this.costText.setTextFitted(text, 24 + fontOffset, true);

            template = this.resources.getString(R.string.gacha_lucky_complete_des02);
            // Here $n becomes the event result index the tracker was built with.
            text = StringHelper.replaceWithAppendedInt(StringHelper.newBuilder(""), stepTracker.eventIndex, template, "$n");
            this.rewardText.setTextFitted(text, 22 + fontOffset, true);
            this.priceLabel.setTextResource(R.string.gacha_lucky_complete, 22 + fontOffset);
            // The completed state shows the last progress image.
            this.stepImage.setTextureId(DataTable.textureIds.get(this.stepImages[(this.stepImages.length - 1)]).intValue());
        } else {
            int stepIndex = stepTracker.getStepIndex(this.engine);
            int cost = stepInfo.getCost(stepIndex);
            int costFiki = stepInfo.getCostFake(stepIndex);
            // The des01 template gets $min filled with the step's cost first, then $max filled
            // with its display cost.
            String text = StringHelper.replaceWithInt("", costFiki,
                    StringHelper.replaceWithInt("", cost, this.resources.getString(R.string.gacha_lucky_des01), "$min"),
                    "$max");
            this.costText.setTextFitted(text, 24, true);
            // The price label shows the tracker's verified current cost, not a cost read from
            // stepInfo.
            this.priceLabel.setTextFitted(NumberUtil.formatNumber(stepTracker.verifiedCost(this.engine)), 24, true);
            this.stepImage.setTextureId(DataTable.textureIds.get(this.stepImages[stepIndex]).intValue());
        }
    }
}
