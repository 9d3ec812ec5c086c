/*
 * Runs the quest screen, which lists quests as a horizontal scrolling row of QuestItemButtons
 * above three bottom buttons and swaps to a reward view of one quest's missions when a quest is
 * clicked. It keeps two ScrollLayouts, questList and rewardList. activeList points at whichever
 * one is showing, and only that list is drawn in render, updated each frame and given touches that
 * the base screen did not consume. rewardMode records which view is up, and the back path either
 * leaves reward mode through refreshItems or leaves the scene for the main scene. D-pad focus runs
 * through overlay grids: questGrid for the quest list, popupLayout for the reward panels and
 * navGrid for the bottom buttons.
 */
package app.quest;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.focus.ButtonGrid;
import f.b.util.NumberUtil;
import app.gl.TouchEvent;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.shop.bundle.ShopPackage;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.util.StringHelper;

import java.util.ArrayList;

public class QuestScene extends GameScreen {
    public QuestManager questManager;
    public ButtonGrid navGrid;
    public TextBlock prevButton;
    public Sprite startButton;
    public ScrollLayout questList;
    public ButtonGrid questGrid;
    public ButtonGrid popupLayout;
    public ScrollLayout rewardList;
    public ScrollLayout activeList;
    public boolean rewardMode;
    public TextBlock titleText;
    public Sprite background;
    public TextBlock initDateText;
    public TextBlock rewardHeader;
    public Sprite rewardBackground;
    public TextBlock rewardHint;
    public boolean pendingRefresh;

    public QuestScene(MainController context) {
        super(context);
        this.screenName = "16_quest";
    }

    @Override
    public boolean isBlocking() {
        // Each call reinstalls the root view's click action so that a root click runs reloadScene;
        // the back key triggers that click.
        this.rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                QuestScene.this.reloadScene();
            }
        });
        return false;
    }

    @Override
    public void reloadScene() {
        // In reward mode, back returns to the quest list. refreshItems re-sorts because rewards
        // may have been claimed in the meantime.
        if (this.rewardMode) {
            setRewardMode(false);
            refreshItems();
            return;
        }
        this.engine.transitionScene(this, this.engine.mainScene, null);
    }

    @Override
    public void update() {
        super.update();
        // Only the visible list gets its hold check each frame.
        this.activeList.checkHold();
    }

    /**
     * rewards[0] is gold and rewards[1] is ruby, so the array needs at least two entries. Each
     * nonzero amount is added to GameData, and ruby is also reported to the server. For example,
     * {500, 0} adds 500 gold and builds a message from the gold text, a space and an empty ruby
     * text.
     */
    public void claimRewards(long[] rewards) throws ContextualException {
        long gold = rewards[0];
        long ruby = rewards[1];
        String goldStr = "";
        if (gold != 0) {
            goldStr = this.gameContext.resources.getString(R.string.gold) + " " + NumberUtil.formatNumber(gold);
            GameData.instance.addGold(gold);
        }
        String rubyStr = "";
        if (ruby != 0) {
            rubyStr = this.gameContext.resources.getString(R.string.ruby) + " " + NumberUtil.formatNumber(ruby);
            rubyStr = StringHelper.appendResourceString(this.gameContext.resources, R.string.kr_count, new StringBuilder(rubyStr));
            GameData.instance.addRuby(ruby);
            this.gameContext.serverController.reportRuby("업적모두받기:", ruby);
        }
        String msg;
        // When both amounts are zero, nothing is added or logged and only the empty-reward message
        // is shown.
        if (ruby == 0 && gold == 0) {
            msg = this.gameContext.resources.getString(R.string.quest_reward_empty);
        } else {
            StringBuilder builder = StringHelper.newBuilderWithThree(goldStr, " ", rubyStr);
            msg = StringHelper.appendResourceString(this.gameContext.resources, R.string.quest_mission_msg_get, builder);
            // A logging failure is caught so the player still sees the message after the rewards
            // have been added.
            try {
                this.dataStore.appendLog("업적모두받기:" + msg);
            } catch (ContextualException ex) {
                ex.printStackTrace();
            }
        }
        this.engine.sceneHolder.showMessage(msg);
    }

    /**
     * Rebinds the existing buttons in sorted order rather than rebuilding them, so their click
     * actions and questGrid stay valid. This needs questList to hold at least as many buttons as
     * there are quests, as built in initialize.
     */
    public void refreshItems() {
        ArrayList<QuestEntry> quests = sortQuests(this.questManager.quests);
        int qi = 0;
        do {
            if (qi >= quests.size())
                break;
            QuestItemButton itembtn = (QuestItemButton) this.questList.children2.get(qi);
            itembtn.setQuest((QuestEntry) quests.get(qi));
            ++qi;
        } while (true);
        // Restores the quest list as the drawn list and moves focus back to the first focusable
        // quest button.
        this.activeList = this.questList;
        this.overlay.curGroup = this.questGrid;
        Sprite sprite = this.overlay.curGroup.findFocusable();
        this.setFocusedView(sprite);
        // Relinks the quest grid with the bottom buttons so focus can move between them again
        // after the reward view.
        this.overlay.linkGrids(this.questGrid, this.navGrid);
    }

    /**
     * rewardList must exist before this is called. rewardMode only becomes true after
     * QuestRewardPopup has built a list, and reloadScene only calls this with false while in
     * reward mode.
     */
    public void setRewardMode(boolean enabled) {
        this.rewardMode = enabled;
        this.titleText.visible = (!enabled);
        this.initDateText.visible = (!enabled);
        this.background.setVisible(!enabled);
        this.questList.visible = (!enabled);
        this.rewardHint.visible = enabled;
        this.rewardList.visible = enabled;
        this.rewardHeader.visible = enabled;
        this.rewardBackground.setVisible(enabled);
        if (enabled) {
            this.activeList = this.rewardList;
        } else
            this.activeList = this.questList;
    }

    // quests with rewards ready to collect come first
    public ArrayList<QuestEntry> sortQuests(ArrayList<QuestEntry> quests) {
        // This is a stable partition: claimable quests come first in their original order, then
        // the rest. For example, with claimable counts A0 B2 C0 D1 the result is B, D, A, C.
        ArrayList<QuestEntry> newlist = new ArrayList();
        ArrayList<QuestEntry> unclaimable = new ArrayList();
        int qi = 0;
        do {
            if (qi >= quests.size())
                break;
            QuestEntry entry = (QuestEntry) quests.get(qi);
            if (entry.countClaimable() != 0) {
                newlist.add(entry);
            } else {
                unclaimable.add(entry);
            }
            qi++;
        } while (true);
        newlist.addAll(unclaimable);
        return newlist;
    }

    @Override
    public void flushRemovals() {
        super.flushRemovals();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    @Override
    public void render(float[] matrix) {
        super.render(matrix);
        // The active list is drawn after the base screen, so it appears on top of the views in
        // allViews.
        this.activeList.draw(matrix);
    }

    @Override
    public void initialize(ExtraData extra) {
        super.initialize(extra);
        this.pendingRefresh = false;
        this.rewardMode = false;
        // Quest data comes from the controller's eventController, and both sortQuests and
        // refreshItems read its quests list.
        this.questManager = this.gameContext.eventController;

        Sprite bg = new Sprite("co_bg.jpg", 0.0f, 0.0f, 1280, 720, this.gameContext);
        this.background = bg;
        this.allViews.add(this.background);

        this.titleText = new TextBlock(467.0f, 51.0f, 347, 57, this.gameContext);
        this.titleText.setStroke(7, Color.BLACK);
        this.titleText.setTextResource(R.string.quest_title, 35);
        this.allViews.add(this.titleText);

        this.initDateText = new TextBlock("ac_subbox.png", 361, 148.0f, 558, 31, this.gameContext);
        this.initDateText.setTextResource(R.string.quest_init_date, 16);
        this.allViews.add(this.initDateText);

        // The reward background is built from a texture id through setBounds; its banner image is
        // a child, and the whole group starts hidden.
        int rewardBg = this.textureManager.getTextureId("image/menu/8_levelup/lu_bg.jpg");
        Sprite rewardContainer = new Sprite(this.gameContext);
        rewardContainer.setBounds(rewardBg, 0.0f, 0.0f, 1280, 720, this.gameContext);
        this.rewardBackground = rewardContainer;
        Sprite rewardImg = new Sprite("ac_smbg.jpg", 339.0f, 0.0f, 604, 200, this.gameContext);
        this.rewardBackground.insertChild(rewardImg);
        this.rewardBackground.setVisible(false);
        this.allViews.add(this.rewardBackground);

        this.rewardHeader = new TextBlock(427.0f, 130.0f, 425, 46, this.gameContext);
        this.allViews.add(this.rewardHeader);

        this.rewardHint = new TextBlock(539.0f, 202.0f, 202, 28, this.gameContext);
        this.rewardHint.setStroke(4, Color.BLACK);
        this.allViews.add(this.rewardHint);

        // Only subscribers see this line. "$n" in the text is replaced with subMul of the shop
        // package at index 1.
        if (this.gameContext.checkSubscription()) {
            ShopPackage subPackage = GameConfig.shopPackages.get(1);
            String subText = this.resources.getString(R.string.quest_sub_text);
            subText = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), subPackage.subMul, subText, "$n");
            MultiLineText subTextView = new MultiLineText(64.0f, 640.0f, 292, 50, this.gameContext);
            subTextView.setLineSpacing(3.0f);
            subTextView.setAlign(Paint.Align.LEFT);
            subTextView.setStroke(4, Color.BLACK);
            subTextView.setTextFitted(subText, 20, true);
            this.allViews.add(subTextView);
        }

        // The previous and start buttons are created disabled; only the middle receive-all button
        // starts enabled.
        this.prevButton = new TextBlock("co_leftbt.png", 324.0f, 630.0f, 216, 71, this.gameContext);
        this.prevButton.setDisabled(true);
        this.prevButton.setClickAction(new QuestReloadAction(this, this));

        TextBlock prevLabel = new TextBlock(56.0f, 11.0f, 144, 43, this.gameContext);
        prevLabel.setStroke(5, Color.BLACK);
        prevLabel.setTextResource(R.string.btn_prev, 26);
        this.prevButton.insertChild(prevLabel);

        this.allViews.add(this.prevButton);
        this.addTouchable(this.prevButton);

        // The middle button is placed relative to prevButton's innerX, shifted left by 8.
        Sprite midBtn = new Sprite("co_button.png", this.prevButton.innerX - 8.0f, 630.0f, 216, 71, this.gameContext);
        midBtn.setClickAction(new QuestReceiveAction(this, this));

        TextBlock midLabel = new TextBlock(36.0f, 12.0f, 144, 43, this.gameContext);
        midLabel.setStroke(5, Color.BLACK);
        midLabel.setTextResource(R.string.quest_get_all, 26);
        midBtn.insertChild(midLabel);

        this.allViews.add(midBtn);
        // Checked before adding so the button is never registered twice as touchable.
        if (!this.touchableViews.contains(midBtn)) {
            this.touchableViews.add(midBtn);
        }

        this.startButton = new Sprite("co_rightbt.png", 740.0f, 630.0f, 216, 71, this.gameContext);
        this.startButton.setDisabled(true);
        this.startButton.setClickAction(new QuestDialogAction(this, this));

        TextBlock rightLabel = new TextBlock(16.0f, 12.0f, 144, 43, this.gameContext);
        rightLabel.setStroke(5, Color.BLACK);
        rightLabel.setTextResourceWrapped(R.string.main_btn_start, 26, true);
        this.startButton.insertChild(rightLabel);

        this.allViews.add(this.startButton);
        this.addTouchable(this.startButton);

        Sprite[][] navButtons = new Sprite[1][3];
        navButtons[0][0] = this.prevButton;
        navButtons[0][1] = midBtn;
        navButtons[0][2] = this.startButton;
        this.navGrid = this.overlay.createGrid(navButtons);

        // initialize uses the same sort as refreshItems, so button index i always holds the i-th
        // sorted quest.
        ArrayList<QuestEntry> sortedQuests = sortQuests(this.questManager.quests);

        Sprite[][] itemGrid = new Sprite[1][sortedQuests.size()];
        // The list width is (int)(223 + 996.5 - 60.5) = 1159 px from x 60.5, and items sit at qi *
        // 234.
        this.questList = new ScrollLayout(-1, 60.5f, 246.0f,
                (int) (223 + 996.5 - 60.5f),
                350, this.gameContext, 2, 234, 0.0f);
        this.questList.moving = true;
        this.questList.flingThreshold = 30 * GameConfig.density;

        int qi = 0;
        do {
            if (qi >= sortedQuests.size())
                break;
            QuestItemButton itemBtn = new QuestItemButton(
                    qi * 234, 0.0f, 223, 350, this.gameContext);
            itemBtn.setQuest((QuestEntry) sortedQuests.get(qi));
            itemBtn.setClickAction(new QuestRewardPopup(this, this));
            itemGrid[0][qi] = itemBtn;
            this.questList.children2.add(itemBtn);
            this.questList.insertChild(itemBtn);
            this.questList.collectAll(itemBtn);
            // Cleared after collectAll has taken in the button.
            itemBtn.needsLayout = false;
            qi++;
        } while (true);

        // The quest row becomes the current focus group and its first focusable button receives
        // focus.
        this.questGrid = this.overlay.createGrid(itemGrid);
        this.overlay.curGroup = this.questGrid;
        Sprite firstItem = this.overlay.curGroup.findFocusable();
        this.setFocusedView(firstItem);
        this.overlay.linkGrids(this.questGrid, this.navGrid);
        this.activeList = this.questList;

        createStatusBar();
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        // The codes are Android KeyEvent constants: 23 (DPAD_CENTER) selects, 19–22 (D-pad up,
        // down, left, right) move focus, and 4 (BACK) clicks the root view, which runs
        // reloadScene. The media keys 89, 86, 85 and 90 do nothing, and 142 shows the progress
        // bar.
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
        if (23 == keyCode) {
            this.overlay.select();
        } else if (19 == keyCode) {
            this.overlay.moveUp();
        } else if (20 == keyCode) {
            this.overlay.moveDown();
        } else if (21 == keyCode) {
            this.overlay.moveLeft();
        } else if (22 == keyCode) {
            this.overlay.moveRight();
        } else if (89 == keyCode) {
            // media keys are ignored here
        } else if (86 == keyCode) {
        } else if (85 == keyCode) {
        } else if (90 == keyCode) {
        } else if (4 == keyCode) {
            this.rootView.performClick();
        } else if (142 == keyCode) {
            this.engine.showProgressBar();
        }
    }

    @Override
    public Sprite onTouchEvent(TouchEvent event) {
        // The base screen handles the touch first; the active list only gets touches nothing else
        // consumed, and only while it is visible.
        Sprite result = super.onTouchEvent(event);
        if (result == null && this.activeList != null && this.activeList.visible) {
            result = this.activeList.onTouch(event);
        }
        return result;
    }
}
