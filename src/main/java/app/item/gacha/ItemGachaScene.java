/*
 * Runs an item-draw screen. initialize builds a scrollable row of cards from the gacha tables that
 * dataStore loads, and a hidden set of matching cardViews that are used only for the result
 * animation. showCostPopup charges the player when its OK button is pressed: cash for BP items,
 * stock for the rest. It then gets items from rollItems or dataStore and hands them to
 * showResults, which hides the list and chains slide animations into a reveal on the selected
 * copy. resetCards restores the list, and updateButtons switches between the list buttons and the
 * result buttons.
 */
package app.item.gacha;

import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;

import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.ui.menu.popup.ButtonAction;
import app.focus.ButtonGrid;
import app.item.model.ItemData;
import app.item.model.ItemGenerator;
import app.item.model.ItemInstance;
import app.item.model.ItemStat;
import app.team.card.DetailPanel;
import zennodex.mobile.eldorado.R;
import app.util.StringHelper;
import app.controller.MainController;
import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.anim.view.FrameAnimation;
import app.error.ContextualException;
import app.gl.TouchEvent;
import f.b.util.NumberUtil;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

public class ItemGachaScene extends GameScreen {
    /**
     * Rebuilt on every showCostPopup call; the previous panel is released first.
     */
    public DetailPanel costPopup;
    public TextBlock titleLabel;
    public Sprite teamButton;
    /**
     * One hidden copy per gacha table, in table order; showResults lines them up over the list
     * cards for the reveal.
     */
    public ArrayList<GachaCardView> cardViews;
    public Sprite twinkleEffect;
    public FrameAnimation resultEffect;
    /**
     * Texture ids of the 20 level-up frames ef_levelup1 to ef_levelup20, played once by
     * showResults.
     */
    public int[] levelUpFrames;
    public ButtonGrid buttonGroup;
    /**
     * The result copy whose itemData matches the card that was bought; it is kept visible after
     * the slide finishes.
     */
    public GachaCardView selectedCard;
    /**
     * Draw order for the result copies; showResults keeps the selected copy last so it is drawn
     * above the others.
     */
    public ArrayList<GachaCardView> sortedCards;
    /**
     * End x of every result slide, computed once in initialize from screen width and scaled card
     * width.
     */
    public float cardOffsetX;
    public ScrollLayout cardList;
    /**
     * One row per table index: button image, title-box image, icon image and title text.
     */
    public String[][] cardLabels;
    public GachaItemView levelUpBox;
    /**
     * Six result boxes, two rows of three, each drawn at 0.75 scale.
     */
    public ArrayList<GachaItemView> boxViews;
    public TextBlock prevButton;
    public Sprite nextButton;
    /**
     * initialize assigns this field twice, so it ends up holding the second button, the one wired
     * to GachaBackButton.
     */
    public TextBlock okButton;
    public Sprite onceButton;
    public ArrayList<GachaItemData> gachaTables;

    /**
     * screenName is the key this screen is registered under.
     */
    public ItemGachaScene(MainController mainController) {
        super(mainController);
        this.screenName = "24_item_gacha";
    }

    @Override
    public boolean isBlocking() {
        // Installs a root click action that reloads the scene. The back key reaches it through
        // rootView.performClick in onKeyEvent.
        this.rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                ItemGachaScene.this.reloadScene();
            }
        });
        return false;
    }

    @Override
    public void reloadScene() {
        MenuScene s = this.engine;
        // Leaves this screen for the engine's main scene and passes no extra data.
        s.transitionScene(this.self, s.mainScene, null);
    }

    @Override
    public void update() {
        super.update();
        // Polling the list every frame after the base update lets it track a press held on a card.
        this.cardList.checkHold();
    }

    /**
     * Returns the items shown as the draw result. A double copy made for an isDouble card goes
     * into the inventory but is left out of the returned list.
     */
    public ArrayList<ItemInstance> rollItems(GachaCardView card, long packagePrice) {
        ArrayList<ItemInstance> rollResults = new ArrayList<>();
        StringBuilder logBuilder = new StringBuilder();
        ArrayList<ItemInstance> rolledItems = new ArrayList<>();
        // Each of resultCount slots gets its own random type and grade; there is no shared roll
        // across slots.
        for (int i = 0; i < card.itemData.resultCount; i++) {
            ItemGenerator itemGen = this.gameContext.purchaseController;
            int typeIndex = NumberUtil.randomInt(0, card.itemData.types.length - 1);
            int type = card.itemData.types[typeIndex];
            // probs holds the weights for grades: the index chosen from probs is used to read
            // grades, so the two arrays must line up.
            int gradeIndex = NumberUtil.pickWeightedIndex(card.itemData.probs);
            int gradeNum = ItemData.gradeToIndex(card.itemData.grades[gradeIndex]);
            ItemInstance item = itemGen.create(type, gradeNum);
            rolledItems.add(item);
        }
        // The event grade is converted before the eventFix check; it is only used inside that
        // branch.
        int eventGrade = ItemData.gradeToIndex(card.itemData.eventFix);
        // A six-item roll must contain at least minCount items of the fixed event grade
        if (!card.itemData.eventFix.isEmpty() && card.itemData.resultCount == 6) {
            String gradeName = card.itemData.eventFix;
            int count = 0;
            for (int i = 0; i < rolledItems.size(); i++) {
                ItemInstance its = rolledItems.get(i);
                if (its.data.grade.equals(gradeName)) {
                    count++;
                }
            }
            // For example, with minCount 2 and one rolled item of the event grade, need is 1, so
            // one lower item is swapped out.
            int need = card.itemData.minCount - count;
            if (need > 0) {
                Log.e("Menu", "최소 5성 없음");
                ArrayList<ItemInstance> lowGradeItems = new ArrayList<>();
                for (int j = 0; j < rolledItems.size(); j++) {
                    ItemInstance item = rolledItems.get(j);
                    // Only items ranked strictly below the event grade can be replaced, so items
                    // at or above it are never lost. Items are counted by grade name but picked by
                    // gradeIndex.
                    if (item.data.gradeIndex < eventGrade) {
                        lowGradeItems.add(item);
                    }
                }
                for (int k = 0; k < need; k++) {
                    // Replaces the first need low items in roll order. Each new event item is
                    // appended, so replaced slots move to the end of the list.
                    ItemInstance target = lowGradeItems.get(k);
                    ItemGenerator itemGen = this.gameContext.purchaseController;
                    int typeIndex = NumberUtil.randomInt(0, card.itemData.types.length - 1);
                    ItemInstance eventItem = itemGen.create(card.itemData.types[typeIndex], eventGrade);
                    rolledItems.remove(target);
                    rolledItems.add(eventItem);
                }
            }
        }
        String double_event = "";
        for (int i = 0; i < rolledItems.size(); i++) {
            ItemInstance item = rolledItems.get(i);
            // Every final item is added to the inventory before anything is logged.
            GameData.instance.messages.addItem(item);
            if (card.itemData != null && card.itemData.isDouble) {
                ItemGenerator itemGen = this.gameContext.purchaseController;
                ItemData iData = item.data;
                int valueIndex = item.findValueIndex();
                // The copy shares the ItemData and takes its base value at the original's
                // findValueIndex, so both main stats match. The sub stat is copied by type and
                // current value.
                ItemStat mainStat = new ItemStat(iData.baseType, iData.baseValues[valueIndex], true, itemGen);
                ItemStat subStat = new ItemStat(item.subStat.type, item.subStat.getValue(), false, itemGen);
                ItemInstance doubleItem = new ItemInstance(iData, mainStat, subStat, null, itemGen, false);
                GameData.instance.messages.addItem(doubleItem);
                double_event = "doubleEvent";
                // For a double card each itemNum is therefore logged twice, once here and once
                // below.
                logBuilder.append("," + item.data.itemNum);
            }
            rollResults.add(item);
            logBuilder.append("," + item.data.itemNum);
        }
        // logBuilder starts with a comma, as in ",12,40". The index is the card's position in
        // cardList.children2, and it is -1 if the card is not in that list.
        try {
            int idx = this.cardList.children2.indexOf(card);
            this.dataStore.logGacha("" + idx, "" + packagePrice, logBuilder.toString(), card.itemData.isBpItem);
            this.dataStore.logDebugMessage("아이템 뽑기 IDX:" + idx + ":" + logBuilder + ":" + double_event);
        } catch (ContextualException e) {
            // A logging failure only shows an error; the items already added above stay in the
            // inventory, and the list is still returned.
            this.engine.showNetworkError(true, e.getMessage());
        }
        return rollResults;
    }
    /**
     * Puts the screen back in list mode: hides every result view and effect, shows the card list
     * and restores the list buttons.
     */
    public void resetCards() {
        for (int i = 0; i < this.cardViews.size(); i++) {
            GachaCardView card = this.cardViews.get(i);
            card.visibleFlag = Boolean.valueOf(false);
            Animation anim = card.attachedAnimator;
            if (anim != null) {
                // Calls apply on the animator attached by showResults, so each copy's slide values
                // are set again before any later use.
                anim.apply();
            }
        }
        if (this.levelUpBox != null) {
            this.levelUpBox.setEnabled(false);
            this.levelUpBox.visible = false;
        }
        if (this.selectedCard != null) {
            this.selectedCard.setScale(1.0f);
            this.selectedCard.visible = false;
        }
        this.twinkleEffect.setEnabled(false);
        this.twinkleEffect.setVisible(false);
        this.cardList.visible = true;
        // Any grid other than buttonGroup selects the list-button layout, so null is enough here.
        updateButtons(null);
        for (int i = 0; i < this.boxViews.size(); i++) {
            Sprite c = this.boxViews.get(i);
            c.setEnabled(false);
            c.visible = false;
        }
    }

    public void updateButtons(ButtonGrid grid) {
        // Compared by reference: only the stored result grid shows ok, once and team, and any
        // other grid shows prev and next. Both branches set ready back to true.
        if (grid == this.buttonGroup) {
            this.prevButton.visible = false;
            this.nextButton.setVisible(false);
            this.okButton.visible = true;
            this.onceButton.setVisible(true);
            this.teamButton.setVisible(true);
        } else {
            this.prevButton.visible = true;
            this.nextButton.setVisible(true);
            this.okButton.visible = false;
            this.onceButton.setVisible(false);
            this.teamButton.setVisible(false);
        }
        this.ready = true;
    }

    /**
     * Opens the confirm panel for buying one draw from card at packagePrice; the actual charge
     * happens in the OK action.
     */
    public void showCostPopup(final GachaCardView card, final long packagePrice) {
        // Returns early while any popup is open, so repeated taps do not stack panels.
        if (this.engine.popupScene.hasPopups()) {
            return;
        }
        GachaItemData itemData = card.itemData;
        // Counts every item the draw will add. For example, resultCount 6 on a double card gives
        // 12; with 40 items held and a limit of 50, 52 > 50, so the full notice is shown instead.
        int expectedAdds = card.itemData.resultCount;
        if (card.itemData.isDouble) {
            expectedAdds *= 2;
        }
        if (expectedAdds + GameData.instance.messages.items.size() > GameData.instance.wallet.upgrades.getUpgradeValue(8)) {
            this.engine.showNotice(R.string.item_gacha_msg_full);
            return;
        }
        if (this.costPopup != null) {
            this.costPopup.release();
        }
        this.costPopup = new DetailPanel(359.0f, 185.0f, 563, 350, this.gameContext);
        this.costPopup.priceLabel.setTextFitted(NumberUtil.formatNumber(packagePrice), 25, true);
        // Ruby text and bar are the defaults; BP items switch both.
        int resourceId = R.string.pop_need_ruby;
        String icon = "po_rubybar.png";
        if (itemData.isBpItem) {
            resourceId = R.string.pop_need_bp;
            icon = "po_bpbar.png";
        }
        this.costPopup.setTitleResource(R.string.gacha_pop_title_item);
        this.costPopup.setCountText(resourceId);
        this.costPopup.setIconByKey(icon);
        // Reads card and cost from params, which are filled in just below before the action is
        // attached.
        ButtonAction purchaseAction = new ButtonAction(this.gameContext) {
            @Override
            public void reset() {
                super.reset();
                GachaCardView selected = (GachaCardView) this.params.get("card");
                long cost = ((Long) this.params.get("cost")).longValue();

                try {
                    if (selected.itemData.isBpItem) {
                        boolean paid;
                        if (!GameData.instance.canSpendCash(cost)) {
                            ItemGachaScene.this.engine.showNotice(R.string.bp_not_enough);
                            paid = false;
                        } else {
                            paid = true;
                        }

                        // Loading starts before the payment check, so the unpaid path must stop
                        // rendering before it returns.
                        this.scene.startCharLoading(false);
                        if (!paid) {
                            this.scene.stopSceneRender();
                            return;
                        }

                        // The BP path records the change, spends cash and takes one item from
                        // dataStore.addItemInstance; it never uses rollItems or the tables.
                        ItemGachaScene.this.dataStore.recordBpChange(cost, selected.itemData.title + " 뽑기", "-" + cost);
                        GameData.instance.spendCash(cost);
                        ItemInstance newItem = ItemGachaScene.this.dataStore.addItemInstance("" + cost, selected.itemData.title);
                        ArrayList<ItemInstance> items = new ArrayList<>();
                        items.add(newItem);
                        ItemGachaScene.this.showResults(selected, items);
                        // Both payment paths add progress 1 under id 9 after the results are
                        // shown.
                        this.scene.eventController.addProgress(1L, 9);
                        ItemGachaScene.this.engine.showNotice(R.string.reward_msg_item);
                        // Marks a package card as done, both on the card badge and in dataStore,
                        // which initialize checks to restore the badge.
                        if (selected.itemData.title.contains("A")) {
                            selected.doneBadge.setVisible(true);
                            ItemGachaScene.this.dataStore.packagePurchased = "yes";
                        }

                        this.scene.stopSceneRender();
                    } else {

                        boolean paid;
                        // The stock path withdraws and records the amount before rolling; if there
                        // is not enough, no loading is started and nothing else happens.
                        if (!GameData.instance.canWithdrawStock(cost)) {
                            ItemGachaScene.this.engine.showNotice(R.string.ruby_not_enough);
                            paid = false;
                        } else {
                            GameData.instance.withdrawFromStock(cost);
                            ItemGachaScene.this.dataStore.recordRubyChange("아이템 뽑기", -cost);
                            paid = true;
                        }

                        if (paid) {
                            // Cleared here so the screen counts as busy; updateButtons sets it
                            // back to true.
                            ItemGachaScene.this.ready = false;
                            this.scene.startCharLoading(false);
                            ArrayList<ItemInstance> items = ItemGachaScene.this.rollItems(selected, cost);
                            ItemGachaScene.this.showResults(selected, items);
                            this.scene.eventController.addProgress(1L, 9);
                            this.scene.stopSceneRender();
                        }
                    }
                } catch (ContextualException e) {
                    this.scene.stopSceneRender();
                    ItemGachaScene.this.activity.showToastResource(R.string.str_network_error_body);
                }

            }

        };
        purchaseAction.params.put("card", card);
        purchaseAction.params.put("cost", packagePrice);
        this.costPopup.okButton.setClickAction(purchaseAction);
        // The panel's own action does nothing beyond the base reset.
        this.costPopup.setAction(new ButtonAction(this.gameContext) {
            @Override
            public void reset() {
                super.reset();

            }
        });
        this.engine.popPopup(this.costPopup);
    }

    /**
     * Switches to result mode: the list and its buttons are hidden, and the copies are placed
     * where the list cards were.
     */
    public void showResults(GachaCardView card, ArrayList<ItemInstance> result) {
        this.cardList.visible = false;
        this.prevButton.visible = false;
        this.nextButton.setVisible(false);
        this.sortedCards.clear();
        this.sortedCards.addAll(this.cardViews);
        int cardCount = this.cardViews.size();
        // Scaled offsets added to each list card's local position, so each copy lands over its
        // list card. For example, with scaleX 1 a list card at localX 303 puts its copy at 344.
        float dx = 41.0f * GameConfig.scaleX;
        float dy = 177.0f * GameConfig.scaleY;
        for (int z = 0; z < cardCount; z++) {
            // Relies on children2 and cardViews having the same size and order; both are built
            // from gachaTables in initialize.
            Sprite lcard = this.cardList.children2.get(z);
            GachaCardView card2 = this.cardViews.get(z);
            float x = lcard.localX + dx;
            float y = lcard.localY + dy;
            card2.setLocalX(x);
            card2.setLocalY(y);
            card2.visible = true;
            // The selected copy is found by sharing the same itemData object, not by position.
            if (card2.itemData == card.itemData) {
                this.selectedCard = card2;
            }
        }
        // Move the chosen card to the end so it is drawn on top
        this.sortedCards.remove(this.selectedCard);
        this.sortedCards.add(this.selectedCard);
        ArrayList<GachaCardView> arrayList = this.sortedCards;
        // Removing and re-adding each copy moves it to the end of allViews in sortedCards order,
        // so the selected copy is drawn last and on top.
        for (int i = 0; i < arrayList.size(); i++) {
            GachaCardView c = arrayList.get(i);
            this.allViews.remove(c);
            this.allViews.add(c);
        }
        for (int i2 = 0; i2 < this.sortedCards.size(); i2++) {
            Sprite view = this.sortedCards.get(i2);
            // Each copy gets an 800 ms slide from its current x to cardOffsetX. It starts inactive
            // and is only enabled through setEnabled.
            Animation anim = new Animation() {
                @Override
                public void apply() {
                    duration = 800L;
                    fromX = target.localX;
                    toX = ItemGachaScene.this.cardOffsetX;
                }
            };

            anim.properties.put("selectAniCard", this.selectedCard);
            anim.active = false;
            view.attachAnimator(anim);
            view.setEnabled(true);
        }
        // Only the first sorted copy's slide carries the sink, so the reveal is set up once, when
        // that slide finishes.
        Sprite sprite = this.sortedCards.get(0);
        AnimationSink sink = new AnimationSink() {
            @Override
            public void dispatch(Animation finished) {
                // When the slide ends, every copy is hidden except the selected one, which gets a
                // GachaSlowTween. Its interpolator, GachaCardRevealAction, receives the items and
                // the card stored on the sink below.
                for (int i = 0; i < ItemGachaScene.this.sortedCards.size(); ++i) {
                    ItemGachaScene.this.sortedCards.get(i).visible = false;
                }

                ItemGachaScene.this.selectedCard.visible = true;
                ArrayList newItems = (ArrayList) this.properties.get("newItems");
                GachaCardView pickedCard = (GachaCardView) this.properties.get("card");
                GachaSlowTween tween = new GachaSlowTween(ItemGachaScene.this);
                tween.active = (false);
                GachaCardRevealAction reveal = new GachaCardRevealAction(ItemGachaScene.this);
                reveal.properties.put("newItems", newItems);
                reveal.properties.put("card", pickedCard);
                tween.interpolator = reveal;
                ItemGachaScene.this.selectedCard.attachAnimator(tween);
                ItemGachaScene.this.selectedCard.setEnabled(true);
            }
        };

        sink.properties.put("card", card);
        sink.properties.put("newItems", result);
        sprite.attachedAnimator.interpolator = (sink);
        // The level-up burst plays its frames once and is queued on the layer manager separately
        // from allViews.
        FrameAnimation frameAnimation = new FrameAnimation(this.levelUpFrames, 427.0f, 200.0f, 426, 430, this.gameContext);
        this.resultEffect = frameAnimation;
        frameAnimation.repeatLeft = 1;
        this.layerManager.enqueue(frameAnimation);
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
    public void render(float[] mtx) {
        super.render(mtx);
    }

    @Override
    public void initialize(ExtraData data) {
        super.initialize(data);
        // Row i belongs to table i; the last row adds a once-a-month note in Korean or English.
        String[][] args = {new String[]{"re_cp_bt3.png", "cp_bt_titlebox2.png", "re_cp_itemicon1.png", resources.getString(R.string.item_gacha_title_1)}, new String[]{"cp_bt1.png", "cp_bt_titlebox2.png", "re_cp_itemicon2.png", resources.getString(R.string.item_gacha_title_2)}, new String[]{"cp_bt1.png", "cp_bt_titlebox2.png", "re_cp_itemicon3.png", resources.getString(R.string.item_gacha_title_3)}, new String[]{"cp_bt2.png", "cp_bt_titlebox3.png", "re_cp_itemicon2.png", resources.getString(R.string.item_gacha_title_2)}, new String[]{"cp_bt2.png", "cp_bt_titlebox3.png", "re_cp_itemicon3.png", resources.getString(R.string.item_gacha_title_3)}, new String[]{"cp_bt3.png", "cp_bt_titlebox3.png", "cp_itemicon4.png", resources.getString(R.string.item_gacha_title_1)}, new String[]{"cp_bt3.png", "cp_bt_titlebox3.png", "cp_itemicon5.png", resources.getString(R.string.item_gacha_title_1) + (GameConfig.isKorean() ? " (월 1회)" : " (Once a month)")}};
        this.cardLabels = args;
        Sprite titleBack = new Sprite("co_bg.jpg", 0.0f, 0.0f, 1280, 720, this.gameContext);
        this.allViews.add(titleBack);
        this.titleLabel = new TextBlock(467.0f, 51.0f, 347, 57, this.gameContext);
        this.titleLabel.setStroke(7, -16777216);
        this.titleLabel.setTextResource(R.string.item_gacha_title, 35);
        this.allViews.add(this.titleLabel);
        this.prevButton = new TextBlock("co_leftbt.png", 418.0f, 630.0f, 216, 71, this.gameContext);
        this.prevButton.setDisabled(true);
        // Starts disabled; its click runs GachaRedrawButton.
        this.prevButton.setClickAction(new GachaRedrawButton(this, this.self));
        TextBlock sl = new TextBlock(56.0f, 11.0f, 144, 43, this.gameContext);
        sl.setStroke(5, -16777216);
        sl.setTextResource(R.string.btn_prev, 26);
        this.prevButton.insertChild(sl);
        this.allViews.add(this.prevButton);
        addTouchable(this.prevButton);
        this.nextButton = new Sprite("co_rightbt.png", 646.0f, 629.0f, 216, 71, this.gameContext);
        this.nextButton.setClickAction(new GachaSingleDrawButton(this, this.self));
        sl = new TextBlock(16.0f, 12.0f, 144, 43, this.gameContext);
        sl.setStroke(5, -16777216);
        sl.setTextResource(R.string.item_gacha_char, 26);
        this.nextButton.insertChild(sl);
        this.allViews.add(this.nextButton);
        addTouchable(this.nextButton);
        // The grid for the list buttons is created but not stored, while the result grid below is
        // kept as buttonGroup, which updateButtons compares against.
        Sprite[][] rec0 = {new Sprite[]{this.prevButton, this.nextButton}};
        this.overlay.createGrid(rec0);
        this.okButton = new TextBlock("mm_mainbt.png", 532.0f, 629.0f, 216, 71, this.gameContext);
        this.okButton.setTextResource(R.string.str_pop_ok, 26);
        this.okButton.visible = false;
        this.okButton.setClickAction(new GachaCloseButton(this, this.self));
        this.allViews.add(this.okButton);
        addTouchable(this.okButton);
        this.onceButton = new TextBlock("co_leftbt.png", 324.0f, 630.0f, 216, 71, this.gameContext);
        this.onceButton.setVisible(false);
        sl = new TextBlock(56.0f, 12.0f, 144, 43, this.gameContext);
        sl.setStroke(5, -16777216);
        sl.setTextResource(R.string.gacha_btn_once, 26);
        this.onceButton.insertChild(sl);
        this.onceButton.setClickAction(new GachaPurchaseButton(this, this.self));
        this.allViews.add(this.onceButton);
        addTouchable(this.onceButton);
        // A localized discount badge placed as a child of onceButton.
        int imageId = getTextureId("image/menu/12_gacha/" + localizeImageName("cp_discounticon.png"));
        float y2 = 605.0f - this.onceButton.heightUnits;
        Sprite discountIcon = new Sprite(this.gameContext);
        discountIcon.setup(imageId, 40.0f, y2, 87, 51, this.gameContext);
        this.onceButton.addChild(discountIcon);
        // Placed relative to onceButton's innerX, 8 units to its left.
        this.okButton = new TextBlock("co_button2.png", this.onceButton.innerX - 8.0f, 630.0f, 216, 71, this.gameContext);
        this.okButton.visible = false;
        this.okButton.setClickAction(new GachaBackButton(this, this.self));
        sl = new TextBlock(36.0f, 12.0f, 144, 43, this.gameContext);
        sl.setStroke(5, -16777216);
        sl.setTextResource(R.string.str_pop_ok, 26);
        this.okButton.insertChild(sl);
        this.allViews.add(this.okButton);
        addTouchable(this.okButton);
        this.teamButton = new Sprite("co_rightbt.png", 740.0f, 630.0f, 216, 71, this.gameContext);
        this.teamButton.setVisible(false);
        this.teamButton.setClickAction(new GachaMultiDrawButton(this, this.self));
        sl = new TextBlock(16.0f, 12.0f, 144, 43, this.gameContext);
        sl.setStroke(5, -16777216);
        sl.setTextResource(R.string.gacha_btn_team, 26);
        this.teamButton.insertChild(sl);
        this.allViews.add(this.teamButton);
        addTouchable(this.teamButton);
        Sprite[][] rec = {new Sprite[]{this.onceButton, this.okButton, this.teamButton}};
        this.buttonGroup = this.overlay.createGrid(rec);

        // If loading fails, the tables are left empty, so no cards or copies are built.
        try {
            this.gachaTables = this.dataStore.loadGachaTables();
        } catch (ContextualException e) {
            this.engine.showNotice(R.string.str_network_error_body);
            this.gachaTables = new ArrayList<>();
        }
        int cardW = 289;
        // List width is 1198, from x 41 to 1239.
        int wth = 1239 - 41;
        final int itemCount = this.gachaTables.size();
        this.cardList = new ScrollLayout(-1, 41.0f, 187.0f, wth, 408, this.gameContext, 2, 303, 0.0f);
        this.cardList.moving = true;
        this.cardList.flingThreshold = GameConfig.scaleY * 30;
        for (int i3 = 0; i3 < itemCount; i3++) {
            GachaItemData itemData = this.gachaTables.get(i3);
            // List cards are placed every 303 units: 289 of card width plus a 14-unit gap.
            GachaCardView card = new GachaCardView(i3 * 303, 0.0f, 289, 408, this.gameContext);
            getTextureId("image/menu/12_gacha/cp_bt_focus.png");
            // Every table index needs a row in cardLabels, so the seven rows limit how many tables
            // can be shown.
            card.bindItem(itemData, this.cardLabels[i3], i3);
            card.setDisabled(true);
            // Restores the done badge for a package card that was already bought, using the flag
            // the BP purchase path sets.
            if (itemData.title.contains("A") && this.dataStore.packagePurchased.equals("yes")) {
                card.doneBadge.setVisible(true);
            }
            GachaCardSelectButton clean = new GachaCardSelectButton(this, this.self, itemData);
            clean.params.put("card", card);
            card.setClickAction(clean);
            // Cards are added to children2 as well as inserted as children; showResults and
            // rollItems look cards up by their position in children2.
            this.cardList.children2.add(card);
            this.cardList.insertChild(card);
            this.cardList.collectAll(card);
            card.needsLayout = false;
        }
        this.allViews.add(this.cardList);
        createStatusBar();
        int twinkleTex = this.textureManager.findTextureId("image/menu/96_effect/ef_twinkle2.png");
        this.twinkleEffect = new Sprite(this.gameContext);
        this.twinkleEffect.setup(twinkleTex, 282.0f, 67.0f, 713, 512, this.gameContext);
        this.twinkleEffect.setVisible(false);
        GachaShakeTween animate = new GachaShakeTween(this);
        this.twinkleEffect.attachAnimator(animate);
        this.allViews.add(this.twinkleEffect);
        // This is the end x for the result slide, half a scaled card width left of the screen
        // centre. For example, a centre of 640 with scaleX 1 gives 640 - 144.5 = 495.5.
        this.cardOffsetX = ((float) GameConfig.screenWidth) - ((((float) cardW) * GameConfig.scaleX) / 2.0f);
        int cnt = this.gachaTables.size();
        this.cardViews = new ArrayList<>();
        for (int i4 = 0; i4 < cnt; i4++) {
            GachaItemData itemData2 = this.gachaTables.get(i4);
            // Copies are spaced 313 apart from x 41; showResults moves them before they are ever
            // shown.
            GachaCardView card2 = new GachaCardView(41.0f + ((float) (313 * i4)), 177.0f, 289, 408, this.gameContext);
            card2.visible = false;
            card2.bindItem(itemData2, this.cardLabels[i4], i4);
            // A centre pivot makes the setScale calls in resetCards scale the card around its
            // middle.
            card2.setPivot(card2.pivotCenterX, card2.pivotCenterY);
            this.cardViews.add(card2);
        }
        this.sortedCards = new ArrayList<>();
        this.sortedCards.addAll(this.cardViews);
        int boxTex = this.textureManager.findTextureId("image/menu/8_levelup/lc_box.png");
        this.levelUpBox = new GachaItemView(boxTex, 396.0f, 193.0f, 488, 304, this.gameContext);
        this.levelUpBox.visible = false;
        this.levelUpBox.setPivot(this.levelUpBox.pivotCenterX, this.levelUpBox.pivotCenterY);
        this.allViews.add(this.levelUpBox);
        this.boxViews = new ArrayList<>();
        for (int i5 = 0; i5 < 2; i5++) {
            // Two rows at y 147 and 372, with columns at x 73, 457 and 841.
            float y3 = 147.0f + (((float) i5) * 225.0f);
            for (int j = 0; j < 3; j++) {
                GachaItemView box = new GachaItemView(boxTex, 73.0f + (((float) j) * 384.0f), y3, 488, 304, this.gameContext);
                box.setScale(0.75f);
                box.visible = false;
                this.allViews.add(box);
                this.boxViews.add(box);
            }
        }
        this.levelUpFrames = new int[20];
        for (int i6 = 0; i6 < 20; i6++) {
            this.levelUpFrames[i6] = this.textureManager.findTextureId("image/menu/96_effect/ef_levelup" + (i6 + 1) + ".png");
        }
        TextBlock keySet = new TextBlock("ac_keyguide_skb.png", 1042.0f, 657.0f, 187, 32, this.gameContext);
        this.allViews.add(keySet);
        keySet.setClickAction(new GachaPrivacyLinkButton(this));
        // Registered straight in touchableViews with a duplicate check, rather than through
        // addTouchable.
        if (!this.touchableViews.contains(keySet)) {
            this.touchableViews.add(keySet);
        }
        keySet.setTextResource(R.string.prob_info, 20);
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
        if (23 != keyCode) {
            if (19 != keyCode) {
                if (20 != keyCode) {
                    if (21 != keyCode) {
                        if (22 != keyCode) {
                            if (89 != keyCode) {
                                if (86 != keyCode) {
                                    if (85 != keyCode) {
                                        if (90 != keyCode) {
                                            if (4 == keyCode) {
                                                this.rootView.performClick();
                                                return;
                                            } else {
                                                if (142 == keyCode) {
                                                    this.engine.showProgressBar();
                                                    return;
                                                }
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                    return;
                                }
                                return;
                            } else if (GameConfig.cheatEnabled) {
                                // Debug key: empties the whole inventory
                                while (!GameData.instance.messages.items.isEmpty()) {
                                    // Always takes the head of the list, detaching its pool and
                                    // its extra's skill entry before removing it, until nothing is
                                    // left.
                                    ItemInstance item = GameData.instance.messages.items.get(0);
                                    if (item.pool != null) {
                                        item.pool = null;
                                    }
                                    if (item.extra != null) {
                                        item.extra.skills.removeItem(item);
                                        item.extra = null;
                                    }
                                    GameData.instance.messages.items.remove(item);
                                }
                                this.engine.sceneHolder.showMessage("아이템 삭제 완료");
                                return;
                            } else {
                                return;
                            }
                        }
                        this.overlay.moveRight();
                        return;
                    }
                    this.overlay.moveLeft();
                    return;
                }
                this.overlay.moveDown();
                return;
            }
            this.overlay.moveUp();
            return;
        }
        this.overlay.select();
    }

    /**
     * The base handler gets the first chance; the card list only sees touches nothing else took,
     * and only while it is visible, so showResults turns list touches off by hiding it.
     */
    @Override
    public Sprite onTouchEvent(TouchEvent event) {
        Sprite target = super.onTouchEvent(event);
        if (target == null && this.cardList != null && this.cardList.visible) {
            target = this.cardList.onTouch(event);
        }
        return target;
    }
}
