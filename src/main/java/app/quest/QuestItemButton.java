/*
 * Shows one quest as a large button with a title, three count lines (missions in total, missions
 * completed, rewards ready) and a notice icon. The constructor builds the fixed child layout once.
 * setQuest fills the texts from a QuestEntry and can be called again on the same button, which is
 * how the quest scene rebinds its list after re-sorting. The bound entry stays in quest so the
 * click action can read it.
 */
package app.quest;

import zennodex.mobile.eldorado.R;

import app.controller.MainController;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

public class QuestItemButton extends Sprite
{
    public TextBlock countText;
    public TextBlock titleText;
    public TextBlock completeText;
    public TextBlock arriveText;
    public Sprite noticeIcon;
    /**
     * Entry from the last setQuest call; null before the first call. QuestRewardPopup reads it
     * when the button is clicked.
     */
    public QuestEntry quest;

    public QuestItemButton(float x, float y, int width, int height, MainController menucontroller)
    {
        super("ac_bigbt.png", x, y, width, height, menucontroller);
        setOverlay("ac_bigbt_line.png");
        titleText = new TextBlock(23F, 38F, 177, 40, menucontroller);
        insertChild(titleText);
        countText = new TextBlock(66F, 173F, 130, 27, menucontroller);
        countText.setTextColorRgb(85, 46, 24);
        insertChild(countText);
        completeText = new TextBlock(66F, 226F, 130, 27, menucontroller);
        completeText.setTextColorRgb(85, 46, 24);
        insertChild(completeText);
        arriveText = new TextBlock(66F, 279F, 130, 27, menucontroller);
        arriveText.setTextColorRgb(85, 46, 24);
        insertChild(arriveText);
        // Stays hidden until setQuest finds at least one claimable reward.
        noticeIcon = new Sprite("ac_bigbt_noticeicon.png", 15F, 15F, 34, 34, menucontroller);
        noticeIcon.setVisible(false);
        insertChild(noticeIcon);
    }

    public void setQuest(QuestEntry questentry)
    {
        quest = questentry;
        String text = questentry.title;
        titleText.setTextFitted(text, 18, true);
        // Each count line is a resource label followed by the number, and then the kr_count
        // resource string is appended to the same builder as a suffix.
        StringBuilder stringbuilder = (new StringBuilder()).append(resources.getString(R.string.quest_item_cnt)).append(questentry.missionCount);
        text = StringHelper.appendResourceString(resources, R.string.kr_count, stringbuilder);
        countText.setTextFitted(text, 16, true);
        stringbuilder = (new StringBuilder()).append(resources.getString(R.string.quest_item_complete));
        // Completed means a mission status equal to 2; an entry with no missions gives 0.
        int completed = 0;
        for(int i = 0; i < questentry.missions.size(); i++)
            if(((QuestEntry.Mission)questentry.missions.get(i)).status == 2)
                completed++;

        stringbuilder = stringbuilder.append(completed);
        text = StringHelper.appendResourceString(resources, R.string.kr_count, stringbuilder);
        completeText.setTextFitted(text, 16, true);
        int ready = questentry.countClaimable();
        stringbuilder = (new StringBuilder()).append(resources.getString(R.string.quest_item_arrive)).append(ready);
        text = StringHelper.appendResourceString(resources, R.string.kr_count, stringbuilder);
        arriveText.setTextFitted(text, 16, true);
        // The icon is set in both directions because a reused button may still be showing it from
        // a quest that had claimable rewards.
        if(ready != 0)
            noticeIcon.setVisible(true);
        else
            noticeIcon.setVisible(false);
    }
}
