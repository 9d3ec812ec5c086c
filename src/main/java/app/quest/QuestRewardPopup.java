/*
 * Serves as the click action on each quest button and switches the quest scene into its reward
 * view for that quest. reset reads the clicked button from target and tears down any reward list
 * built for an earlier quest. It then builds a new horizontally scrolling list with one
 * QuestMissionPanel per mission, registers a one-row focus grid for it in the scene overlay and
 * finally calls setRewardMode(true). All of this goes through the scene's public fields, so the
 * scene's initialize must have run first.
 */
package app.quest;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import f.b.util.NumberUtil;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.util.StringHelper;

public class QuestRewardPopup extends AnimationBase {
    public final QuestScene screen;

    public QuestRewardPopup(QuestScene questscene, GameScreen gamescreen) {
        super(gamescreen);
        this.screen = questscene;
    }

    @Override
    public void reset()
    {
        // target must be a QuestItemButton that has had setQuest called, otherwise quest is null
        // here.
        QuestItemButton itembtn = (QuestItemButton) target;
        QuestEntry questentry = itembtn.quest;
        // Removing the old list from allViews, releasing each panel and dropping its grid from
        // overlay.groups keeps repeated opens from piling up old panels and stale focus groups.
        if(screen.rewardList != null)
        {
            screen.allViews.remove(screen.rewardList);
            int i = 0;
            do
            {
                if(i >= screen.rewardList.children2.size())
                    break;
                ((QuestMissionPanel) screen.rewardList.children2.get(i)).release();
                i++;
            } while(true);
            screen.rewardList.children2.clear();
            screen.overlay.groups.remove(screen.popupLayout);
        }
        String msg = screen.resources.getString(R.string.quest) + "  >  " + questentry.title;
        screen.rewardHeader.setTextFitted(msg, 25, true);
        // The text "cnt" in the resource string is replaced by the quest's progress. fitTextSize
        // then picks a size starting from 20 so the text fits the width of rewardHint.
        msg = screen.resources.getString(R.string.quest_cur_cnt).replace("cnt", StringHelper.newBuilderFrom("").append(questentry.progress).toString());
        int textSize = screen.fitTextSize(20, msg, screen.rewardHint.width);
        screen.rewardHint.setTextFitted(msg, textSize, true);
        int missionCount = questentry.missionCount;
        // at most five mission panels are shown side by side, centred
        int visibleCount;
        if(missionCount <= 5)
            visibleCount = missionCount;
        else
            visibleCount = 5;
        // The gap term is (int)(294.0 - 283.5) = 10. Three missions give 3*223 + 2*10 = 689 px,
        // starting at centerX - 344. Five or more give 1155 px, starting at centerX - 577, and the
        // rest are reached by scrolling.
        int listWidth = visibleCount * 223 + (visibleCount - 1) * (int)(294.0 - (223 + 60.5));
        float left = GameConfig.centerX - listWidth / 2;
        // One row holding every mission panel; it becomes the focus grid at the end of reset.
        Sprite panels[][] = new Sprite[1][missionCount];
        // Panels sit 234 px apart, 223 px wide plus spacing, matching the quest list.
        ScrollLayout scrolllayout = new ScrollLayout(-1, left, 246F, listWidth, 350, screen.gameContext, 2, 234, 0.0F);
        screen.rewardList = scrolllayout;
        scrolllayout.moving = true;
        scrolllayout.flingThreshold = 30 * GameConfig.density;
        int mi = 0;
        do
        {
            // The loop runs to missionCount, so missions must hold at least that many entries.
            if(mi >= questentry.missionCount)
                break;
            QuestEntry.Mission mission = (QuestEntry.Mission)questentry.missions.get(mi);
            QuestMissionPanel questmissionpanel = new QuestMissionPanel(mi * 234, 0.0F, 223, 350, screen.gameContext);
            questmissionpanel.mission = mission;
            String text = mission.title;
            questmissionpanel.titleText.setTextFitted(text, 28, true);
            text = mission.detail;
            questmissionpanel.detailText.setTextFitted(text, 23, true);
            int multiplier = 1;
            // Subscribers see rewards scaled by GameConfig.subQuestMul; for example, 150 gold with
            // a multiplier of 2 shows 300. The long cast keeps the product in long arithmetic.
            if(questmissionpanel.engine.checkSubscription())
                multiplier = GameConfig.subQuestMul;
            long gold = mission.gold() * (long)multiplier;
            long ruby = mission.ruby() * (long)multiplier;
            text = NumberUtil.formatNumber(gold);
            questmissionpanel.goldText.setTextFitted(text, 23, true);
            // Ruby amounts get the kr_count suffix, while gold amounts are shown bare.
            String countSuffix = questmissionpanel.resources.getString(R.string.kr_count);
            // If both rewards are nonzero, they use the separate goldRowY and rubyRowY rows. If
            // only one is nonzero, it moves to baseRowY and the other text and icon are hidden. If
            // both are zero, no branch runs and the panel keeps its default visibility with the
            // gold text set above.
            if(ruby != 0L && gold != 0L)
            {
                questmissionpanel.goldIcon.setY(questmissionpanel.goldRowY);
                questmissionpanel.goldText.setY(questmissionpanel.goldRowY);
                text = NumberUtil.formatNumber(gold);
                questmissionpanel.goldText.setTextFitted(text, 23, true);
                questmissionpanel.goldText.visible = true;
                questmissionpanel.rubyText.setY(questmissionpanel.rubyRowY);
                text = NumberUtil.formatNumber(ruby) + countSuffix;
                questmissionpanel.rubyText.setTextFitted(text, 23, true);
                questmissionpanel.rubyText.visible = true;
                questmissionpanel.rubyIcon.setY(questmissionpanel.rubyRowY);
                questmissionpanel.rubyIcon.setVisible(true);
            } else
            if(ruby != 0L)
            {
                questmissionpanel.rubyText.setY(questmissionpanel.baseRowY);
                text = NumberUtil.formatNumber(ruby) + countSuffix;
                questmissionpanel.rubyText.setTextFitted(text, 23, true);
                questmissionpanel.rubyText.visible = true;
                questmissionpanel.rubyIcon.setY(questmissionpanel.baseRowY);
                questmissionpanel.rubyIcon.setVisible(true);
                questmissionpanel.goldText.visible = false;
                questmissionpanel.goldIcon.setVisible(false);
            } else
            if(gold != 0L)
            {
                questmissionpanel.goldText.setY(questmissionpanel.baseRowY);
                text = NumberUtil.formatNumber(gold);
                questmissionpanel.goldText.setTextFitted(text, 23, true);
                questmissionpanel.goldText.visible = true;
                questmissionpanel.goldIcon.setY(questmissionpanel.baseRowY);
                questmissionpanel.goldIcon.setVisible(true);
                questmissionpanel.rubyText.visible = false;
                questmissionpanel.rubyIcon.setVisible(false);
            }
            // Called after mission is assigned, so the panel's buttons reflect this mission.
            questmissionpanel.updateButtons();
            panels[0][mi] = questmissionpanel;
            // Re-reads screen.rewardList, which is the same layout created above.
            scrolllayout = screen.rewardList;
            // children2 is the list reset walks the next time to release panels, so every panel
            // must be added there as well as inserted as a child.
            scrolllayout.children2.add(questmissionpanel);
            scrolllayout.insertChild(questmissionpanel);
            scrolllayout.collectAll(questmissionpanel);
            questmissionpanel.needsLayout = false;
            mi++;
        } while(true);
        // Replaces popupLayout with this quest's grid; the next reset removes it from
        // overlay.groups again.
        screen.popupLayout = screen.overlay.createGrid(panels);
        screen.setRewardMode(true);
    }
}
