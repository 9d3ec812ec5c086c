/*
 * The constructor lays out the title and ticket labels on the panel and nests the reward name and
 * two fixed labels inside the hint sprite. bindStep keeps the step in stepData, which the enter,
 * retry and skip actions read back from their target panel. Building the ticket text calls
 * getTicketCost, so binding also runs that step's copy check.
 */
package app.dungeon;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;
import app.util.StringHelper;

/**
 * Panel for one dungeon step: title, ticket cost and a hidden reward hint. bindStep fills it from
 * a DungeonStep.
 */
public class DungeonStepRewardPanel extends Sprite {

    /**
     * Indexed by values from itemRewardGrades, from 0 for F up to 6 for S.
     */
    public String[] stepGradeNames = {"F", "E", "D", "C", "B", "A", "S"};
    public TextBlock stepTitle;
    public TextBlock ticketLabel;
    public Sprite rewardPanel;
    public TextBlock rewardName;

    public DungeonStep stepData;

    public DungeonStepRewardPanel(String textureName, float x, float y, int width, int height,
                                   MainController controller) {
        super(textureName, x, y, width, height, controller);

        TextBlock stepTitle = new TextBlock(6.0f, 13.0f, 209, 39, controller);
        this.stepTitle = stepTitle;
        stepTitle.setStroke(5, -16777216);
        this.insertChild(stepTitle);

        TextBlock ticketLabel = new TextBlock(6.0f, 46.0f, 209, 31, controller);
        this.ticketLabel = ticketLabel;
        ticketLabel.setStroke(5, -16777216);
        this.insertChild(ticketLabel);

        // Starts hidden, and bindStep only swaps its texture without making it visible.
        Sprite rewardHint = new Sprite(2.0f, -46.0f, 214, 60, controller);
        this.rewardPanel = rewardHint;
        rewardHint.visible = false;

        TextBlock rewardName = new TextBlock(114.0f, 4.0f, 87, 20, controller);
        this.rewardName = rewardName;
        rewardName.setTextColorRgb(255, 252, 0);
        rewardName.setStroke(2, -16777216);
        // Added to the hint rather than to the panel, so it is positioned relative to the hint
        // sprite.
        rewardHint.insertChild(rewardName);

        TextBlock rewardLabel = new TextBlock(115.0f, 24.0f, 87, 20, controller);
        rewardLabel.setTextColor(-16777216);
        rewardLabel.setTextResource(R.string.dungeon_btn_step_reward, 18);
        rewardHint.insertChild(rewardLabel);

        TextBlock rewardRandomLabel = new TextBlock(33.0f, 23.0f, 67, 20, controller);
        rewardRandomLabel.setStroke(2, -16777216);
        rewardRandomLabel.setTextResource(R.string.dungeon_btn_step_reward_random, 18);
        rewardHint.insertChild(rewardRandomLabel);

        this.insertChild(rewardHint);
    }

    public void bindStep(DungeonStep informData, boolean hasWeeklyPass) {
        this.stepData = informData;
        int stepTitleRes;
        // stepIndex 1 and 2 pick the second and third titles, and 0 or any other value falls to
        // the first.
        switch (this.stepData.stepIndex) {
            case 1:
                stepTitleRes = R.string.dungeon_btn_step_2;
                break;
            case 2:
                stepTitleRes = R.string.dungeon_btn_step_3;
                break;
            default:
                stepTitleRes = R.string.dungeon_btn_step_1;
                break;
        }
        this.stepTitle.setTextResource(stepTitleRes, 24);
        String ticketPattern = resources.getString(R.string.dungeon_btn_ticket);
        // getTicketCost ends the process if the two stored ticket copies disagree.
        int ticketCount = this.stepData.getTicketCost(hasWeeklyPass, this.engine);
        // Replaces every $n in the pattern with the cost, so a cost of 3 puts 3 where the
        // placeholder was.
        this.ticketLabel.setTextFitted(ticketPattern.replace("$n", StringHelper.builderOf("").append(ticketCount).toString()), 19, true);
        // Needs at least two grades, each from 0 to 6. Grades 2 and 4 give D and B, shown as D~B.
        String grade1 = this.stepGradeNames[this.stepData.itemRewardGrades[0]];
        String grade2 = this.stepGradeNames[this.stepData.itemRewardGrades[1]];
        // a single grade, or a "low~high" range when the two differ
        String rewardString = !grade1.equals(grade2) ?
                StringHelper.appendResourceString(resources, R.string.item_grade, StringHelper.builderOfThree(grade1, "~", grade2)) :
                StringHelper.appendResourceString(resources, R.string.item_grade, StringHelper.builderOf(grade1));
        this.rewardName.setTextFitted(rewardString, 18, true);
        // stepIndex 0 selects dd_daydungeon_reward1.png, so the art file names are numbered from
        // 1.
        String artName = "dd_daydungeon_reward" + (this.stepData.stepIndex + 1) + ".png";
        this.rewardPanel.setTextureName(artName);
    }

}
