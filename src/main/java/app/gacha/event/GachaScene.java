/*
 * Runs the character draw screen, from the card list through payment, rolling, the reveal
 * animation and the result buttons. initialize builds every view, loads event bonuses, half-BP
 * rates and per-item event BP from the server, and sets the free-draw countdown that update then
 * advances each frame. A card click opens showGachaConfirm or showSelectionPopup, whose OK runs
 * the action from createGachaAction: it charges BP, ruby or the free slot, then calls
 * buildCardResults to roll and store the units. startGachaAnimation slides the card copies to the
 * centre, and the action from createResultAction reveals the units and hands off to updateButtons.
 * The static selectedCharacterId carries a chosen character from the selection popup into the
 * roll, and the purchasing and ready flags gate repeat clicks and input between these steps.
 */
package app.gacha.event;

import android.content.ContentValues;
import android.util.Log;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import app.anim.base.AnimationBase;
import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;
import app.anim.view.FrameAnimation;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.battle.unit.CharacterData;
import app.battle.unit.CharacterManager;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.focus.ButtonGrid;
import app.gacha.lucky.ConfigRow;
import app.gacha.lucky.LuckyChanceBoxPopup;
import app.gacha.lucky.LuckyResultPopup;
import app.gacha.lucky.LuckyStepPage;
import app.gacha.lucky.LuckyStepTracker;
import app.gl.DataTable;
import app.gl.TouchEvent;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.team.card.DetailPanel;
import app.team.card.SelectionPopup;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.ui.menu.popup.ButtonAction;
import f.b.util.NumberUtil;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

/**
 * Screen subclass whose fields are shared between the setup code, the purchase action and the
 * animation callbacks, so most of them are assigned in initialize and read later from anonymous
 * classes.
 */
public class GachaScene extends GameScreen {
    /**
     * Character picked in the selection popup, or -1 for none; static, so it outlives the popup.
     * It is reset to -1 when a selection popup opens or closes, on initialize, and when a ruby
     * payment fails.
     */
    public static int selectedCharacterId = -1;
    /**
     * Milliseconds left before the free draw opens again; update subtracts tickInterval from it
     * once per interval while countdownRunning is set.
     */
    public long freeGachaRemaining;
    public boolean countdownRunning;
    public GachaCard selectedCard;
    /**
     * Result-reveal action built when the card slide ends; kept on the scene so the ad re-roll
     * path can reach it after the first reveal.
     */
    public AnimationBase adChangeAction;
    public boolean freeGachaAvailable;
    /**
     * Wall-clock time of the last countdown step; update moves it forward only when it also writes
     * a new label.
     */
    public long lastTick;
    /**
     * Remaining special-goods time as a millisecond string, or null when none is active; non-null
     * turns on the six-star guarantee, the card blink and the ":special" log suffix.
     */
    public String specialGoodsTime;
    public SpecialGoodsPopup specialGoodsBadge;
    public Sprite luckyChanceHelp;
    public ConfigRow luckyChanceConfig;
    public LuckyStepTracker luckyStep;
    public TextBlock titleText;
    public ButtonGrid menuGrid;
    public TextBlock prevButton;
    public Sprite gachaButton;
    public Sprite okButton;
    public Sprite onceMoreButton;
    public Sprite teamButton;
    public MultiLineText adRetryButton;
    public ButtonGrid resultGrid;
    public LuckyChanceBoxPopup rateInfo;
    public GachaAdPopup pendingCallback;
    public ScrollLayout cardList;
    public GachaCard freeCard;
    public LuckyStepPage luckyCard;
    /**
     * BP price factor from the server, left at 1.0 when the request fails; applied to items 5, 6
     * and, if present, 7.
     */
    public float halfBpRate;
    /**
     * Hidden copies of every card, plus the lucky page when one exists, used only for the draw
     * animation so the scrolling list itself is never moved.
     */
    public ArrayList<GachaCard> animCards;
    /**
     * Same cards as animCards, reordered before each draw so the chosen card comes last.
     */
    public ArrayList<GachaCard> animOrder;
    /**
     * Screen x at which all card copies meet, a scaled card width centred on GameConfig.centerX.
     */
    public float centerLeft;
    public CharacterCardView resultBoard;
    /**
     * Six smaller boards in two rows of three, used for the six-card draws on cards 4 and 9.
     */
    public ArrayList<CharacterCardView> resultBoards;
    public Sprite effectView;
    public FrameAnimation levelUpEffect;
    /**
     * Twenty texture ids for the level-up frame animation, filled in initialize.
     */
    public int[] levelUpFrames;
    public LuckyResultPopup luckyBox;
    /**
     * Set when a purchase starts so repeated OK clicks are ignored; only opening a new confirm or
     * selection popup clears it.
     */
    public boolean purchasing;
    public DetailPanel confirmPopup;
    public SelectionPopup selectionPopup;
    public LuckyResultPopup luckyResult;
    public boolean resultShown;
    /**
     * Countdown step in milliseconds; each step lowers freeGachaRemaining by exactly this amount,
     * however late update runs.
     */
    public long tickInterval = 1000L;

    public GachaScene(MainController gameContext) {
        super(gameContext);
        // Screen id the base class uses to tell this screen apart.
        this.screenName = "12_gacha";
    }

    @Override
    public boolean isBlocking() {
        // Each call replaces the root click action with one that leaves for the main scene, which
        // the back key later triggers through performClick; returning false lets input go on.
        this.rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                GachaScene.this.reloadScene();
            }
        });
        return false;
    }

    @Override
    public void reloadScene() {
        MenuScene engine = this.engine;
        // Hands this screen to the engine's main scene with no extra data.
        engine.transitionScene(this.self, engine.mainScene, null);
    }

    @Override
    public void update() {
        super.update();
        // Lets the card list track a held touch every frame, whether or not the countdown runs.
        this.cardList.checkHold();
        if (this.countdownRunning) {
            long currentTimeMillis = System.currentTimeMillis();
            long elapsed = currentTimeMillis - this.lastTick;
            long interval = this.tickInterval;
            // Steps at most once per call, so a long stall lowers the time by one interval rather
            // than by the real gap.
            if (elapsed >= interval) {
                long remaining = this.freeGachaRemaining - interval;
                this.freeGachaRemaining = remaining;
                if (remaining > 0L) {
                    // Worked example: 3,725,000 ms minus 1,000 leaves 3,724,000, giving 3724 % 60
                    // = 4 seconds, 62 % 60 = 2 minutes and 1 hour, shown as "01:02:04"; hours wrap
                    // at 24, so a day or more shows only the remainder.
                    int seconds = (int) (remaining / 1000L) % 60;
                    int minutes = (int) (remaining / 60000L % 60L);
                    int hours = (int) (remaining / 3600000L % 24L);
                    String text = String.format(Locale.US, "%02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes),
                            Integer.valueOf(seconds));
                    this.freeCard.freeLabel.setTextFitted(text, 24, true);
                    this.lastTick = currentTimeMillis;
                } else {
                    // At zero or below the countdown stops for good and setFreeGacha restores the
                    // free label and reopens the free draw.
                    this.countdownRunning = false;
                    setFreeGacha(true);
                }
            }
        }
    }

    /**
     * Removes units from the end of the slot list until five remain; a list of five or fewer is
     * left as is, and the notice is shown either way.
     */
    public void deleteExtraCharacters() {
        while (GameData.instance.slots.units.size() > 5) {
            int size = GameData.instance.slots.units.size();
            GameData.instance.slots.units.remove(size - 1);
        }
        this.engine.showNoticeText("\uce90\ub9ad\ud130 \uc0ad\uc81c \uc644\ub8cc");
    }

    /**
     * Grants the item's event BP only when it is non-zero and the item has events applied.
     * addEventBp returns the amount that gainCash then adds, and its ContextualException reaches
     * the caller, which reports a network error.
     */
    public void showBpReward(GachaItemData gachaItemData) throws ContextualException {
        int eventBp = gachaItemData.eventBp;
        if (eventBp != 0 && gachaItemData.applyEvent) {
            long bp = this.dataStore.addEventBp(eventBp, "\uce90\ub9ad \ubf51\uae30 BP\uc9c0\uae09 \uc774\ubca4\ud2b8",
                    StringHelper.newBuilder("+").append(gachaItemData.eventBp).toString());
            GameData.instance.gainCash(bp);
            String string = this.context.getString(R.string.gacha_event_bp_msg);
            // Puts the event BP number in place of "$n" in the localized message.
            String message = StringHelper.replaceWithInt("", gachaItemData.eventBp, string, "$n");
            this.engine.showNoticeText(message);
        }
    }

    /**
     * Counts characters whose star equals the given value; an empty list gives 0.
     */
    public int countCards(int star, ArrayList<CharacterData> characters) {
        int count = 0;
        for (int index = 0; index < characters.size(); index++) {
            if (characters.get(index).star == star) {
                count++;
            }
        }
        return count;
    }

    /**
     * Rolls item.charCnt characters, applies any event guarantee, then stores each one in GameData
     * and returns the new units in order. With a doubled bonus each unit is followed by its copy,
     * so a six-card draw returns twelve units. str is only written to the logs: the price for a
     * paid draw, or the re-roll label.
     */
    public ArrayList<Unit> buildCardResults(GachaCard gachaCard, String str) {
        ArrayList<Unit> results = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        ArrayList<CharacterData> arrayList4 = new ArrayList<>();
        int i3 = 0;
        GachaItemData item;
        int drawCount;
        // item and drawCount are read on every pass and kept after the break, because the
        // guarantee code below uses both.
        while (true) {
            item = gachaCard.item;
            drawCount = item.charCnt;
            if (i3 >= drawCount) {
                break;
            }
            CharacterData characterData;
            // BP items roll only by star range. Other items use the per-card probability row, and
            // go through createSelected only when the item has character boxes and a character was
            // picked.
            if (item.usesBp(this.gameContext)) {
                GachaItemData item2 = gachaCard.item;
                characterData = CharacterManager.randomByGrade(item2.minStar, item2.maxStar);
            } else {
                GachaItemData item2 = gachaCard.item;
                characterData = item2.charBoxes != null && selectedCharacterId != -1
                        ? CharacterManager.createSelected(item2.minStar, item2.maxStar, GameConfig.gachaProb.get(gachaCard.cardIndex), selectedCharacterId)
                        : CharacterManager.createFromPool(item2.minStar, item2.maxStar, GameConfig.gachaProb.get(gachaCard.cardIndex));
            }
            arrayList4.add(characterData);
            i3++;
        }
        // a special goods purchase guarantees at least one 6-star character
        boolean z = this.specialGoodsTime != null;
        // Guarantees apply only when the item has events applied and a bonus loaded from the
        // server.
        if (item.applyEvent) {
            CardBonus cardBonus = item.bonus;
            if (cardBonus != null) {
                int guaranteedStar;
                // Only six-card draws qualify. guaranteedStar is assigned only when drawCount is
                // 6, so the else-if below covers six-card draws whose bonus has no guaranteed
                // star.
                if (drawCount == 6 && (guaranteedStar = cardBonus.guaranteedStar) != -1) {
                    int countCards = countCards(guaranteedStar, arrayList4);
                    // Shortfall against the bonus count. Example: num 2 with one card already at
                    // the guaranteed star gives 1, so one lower card is replaced. If more cards
                    // than num already qualify the value is negative and the loop below does
                    // nothing.
                    int i4 = cardBonus.num - countCards;
                    if (i4 != 0) {
                        Log.e("Menu", StringHelper.newBuilder("\ucd5c\uc18c ").append(cardBonus.guaranteedStar).append("\uc131 \uc5c6\uc74c").toString());
                        // Replacement candidates are taken in draw order from the cards strictly
                        // below the guaranteed star.
                        ArrayList<CharacterData> arrayList5 = new ArrayList<>();
                        for (int i5 = 0; i5 < arrayList4.size(); i5++) {
                            CharacterData characterData = arrayList4.get(i5);
                            if (characterData.star < cardBonus.guaranteedStar) {
                                arrayList5.add(characterData);
                            }
                        }
                        for (int i6 = 0; i6 < i4; i6++) {
                            CharacterData characterData2 = arrayList5.get(i6);
                            int selected = selectedCharacterId;
                            CharacterData replacement;
                            if (selected != -1) {
                                int star = cardBonus.guaranteedStar;
                                // A picked character is forced at exactly the guaranteed star; the
                                // null probability row leaves the choice to the picked id alone.
                                replacement = CharacterManager.createSelected(star, star, null, selected);
                            } else {
                                int star = cardBonus.guaranteedStar;
                                replacement = CharacterManager.randomByGrade(star, star);
                            }
                            // The replaced card leaves its position and the new one is appended,
                            // so guaranteed cards end up at the end of the list.
                            arrayList4.remove(characterData2);
                            arrayList4.add(replacement);
                        }
                    }
                } else if (drawCount == 6 && z) {
                    // Special goods need exactly one six-star card: with one or more already
                    // present the value is 0 or negative and nothing is replaced.
                    int countCards2 = 1 - countCards(6, arrayList4);
                    if (countCards2 != 0) {
                        Log.e("Menu", "\ucd5c\uc18c 6\uc131 \uc5c6\uc74c");
                        ArrayList<CharacterData> arrayList6 = new ArrayList<>();
                        for (int i7 = 0; i7 < arrayList4.size(); i7++) {
                            CharacterData characterData5 = arrayList4.get(i7);
                            if (characterData5.star < 6) {
                                arrayList6.add(characterData5);
                            }
                        }
                        for (int i8 = 0; i8 < countCards2; i8++) {
                            CharacterData characterData6 = arrayList6.get(i8);
                            int selected = selectedCharacterId;
                            CharacterData replacement;
                            if (selected != -1) {
                                int star = 6;
                                replacement = CharacterManager.createSelected(star, star, null, selected);
                            } else {
                                replacement = CharacterManager.randomByGrade(6, 6);
                            }
                            arrayList4.remove(characterData6);
                            arrayList4.add(replacement);
                        }
                    }
                }
            }
        }
        // Units are stored only after all replacements, so a replaced card never reaches GameData.
        // The slot indexes are joined with commas for the logs.
        for (int i2 = 0; i2 < arrayList4.size(); i2++) {
            CharacterData characterData7 = arrayList4.get(i2);
            Unit a = GameData.instance.addItem(characterData7);
            results.add(a);
            if (i2 == 0) {
                sb.append(a.slotIndex);
            } else {
                sb.append(",");
                sb.append(a.slotIndex);
            }
            CardBonus cardBonus2 = gachaCard.item.bonus;
            // The doubled copy is stored right after its original, which is what makes the
            // even-index filter in createResultAction pick one unit from each pair.
            if (cardBonus2 != null && cardBonus2.doubled) {
                Unit a2 = GameData.instance.addItem(characterData7);
                sb.append(",");
                sb.append(a2.slotIndex);
                results.add(a2);
            }
        }
        try {
            String special;
            // The ":special" suffix marks draws made while special goods were active in both log
            // lines.
            if (z) {
                special = ":special";
            } else {
                special = "";
            }
            this.dataStore.sendGachaLog("" + gachaCard.cardIndex, "" + str, sb.toString() + special);
            String currency = gachaCard.item.usesBp(this.gameContext) ? "BP" : "RUBY";
            this.dataStore.sendActionLog("\uce90\ub9ad\ud130\ubf51\uae30:" + currency + str + ":\uce90\ub9ad" + sb + special);
        } catch (ContextualException e) {
            this.engine.showNetworkError(true, e.getMessage());
        }
        return results;
    }

    /**
     * Builds the OK action for a draw. Card and cost go into params and are read back when the
     * action runs, so the closure needs no copies of them.
     */
    public ButtonAction createGachaAction(long j, GachaCard gachaCard) {
        ButtonAction buttonAction = new ButtonAction(this.gameContext) {
            @Override
            public void reset() {
                super.reset();
                try {
                    GachaScene gachaScene = GachaScene.this;
                    // A second click during a purchase returns at once; the flag stays set even
                    // when a later check stops the purchase.
                    if (gachaScene.purchasing) {
                        return;
                    }
                    gachaScene.purchasing = true;
                    GachaCard gachaCard2 = (GachaCard) this.params.get("card");
                    long longValue = (Long) this.params.get("cost");
                    // When the price check fails the purchase stops with no notice from this code.
                    if (!GachaScene.this.dataStore.checkGachaPrice(gachaCard2, longValue)) {
                        return;
                    }
                    // Payment is chosen in order: BP items spend cash, items with a ruby value
                    // spend rubies, free items use the free slot, and anything else is left
                    // unpaid.
                    boolean paid;
                    if (gachaCard2.item.usesBp(this.scene)) {
                        GachaScene gachaScene2 = GachaScene.this;
                        if (!GameData.instance.canSpendCash(longValue)) {
                            gachaScene2.engine.showNotice(R.string.bp_not_enough);
                            paid = false;
                        } else {
                            GameData.instance.spendCash(longValue);
                            paid = true;
                        }
                    } else if (gachaCard2.item.rubyValue(this.scene) != 0L) {
                        paid = GachaScene.this.spendRuby(longValue, "\uce90\ub9ad\ud130 \ubf51\uae30");
                    } else if (!gachaCard2.item.isFree(this.scene)) {
                        paid = false;
                    } else {
                        GachaScene gachaScene3 = GachaScene.this;
                        // Free draws are refused without a notice while the local countdown still
                        // runs.
                        if (!gachaScene3.freeGachaAvailable) {
                            return;
                        }
                        try {
                            long serverTime = Long.valueOf(gachaScene3.dataStore.getServerTime()[0]);
                            long lastFreeTime = Long.valueOf(GameData.instance.wallet.lastFreeGachaTime);
                            // The server clock decides a free draw, not the local countdown.
                            // Example with an interval of 4,000: server time 5,000 and last free
                            // time 2,000 give 3,000, which is too early, so the draw is refused.
                            if (serverTime - lastFreeTime < GameConfig.freeGachaInterval) {
                                gachaScene3.engine.showNotice(R.string.gacha_msg_disable_free);
                                paid = false;
                            } else {
                                // Stores the server time read again, so the next free draw is
                                // measured from this moment.
                                GameData.instance.wallet.lastFreeGachaTime = gachaScene3.dataStore.getServerTime()[0];
                                paid = true;
                            }
                        } catch (ContextualException e) {
                            gachaScene3.engine.showNotice(R.string.str_network_error_body);
                            paid = false;
                        }
                    }
                    if (paid) {
                        // Input stays blocked from here until updateButtons sets ready again at
                        // the end of the reveal.
                        GachaScene.this.ready = false;
                        this.scene.startCharLoading(false);
                        if (gachaCard2.item.usesBp(this.scene)) {
                            GachaScene.this.dataStore.sendBpLog(longValue, gachaCard2.item.maxStar + "\uc131\ubf51\uae30", "-" + longValue);
                        } else if (gachaCard2.item.isFree(this.scene)) {
                            GachaScene.this.setFreeGacha(false);
                            GachaScene gachaScene4 = GachaScene.this;
                            // Restarts the local countdown at a full interval; lastTick is not
                            // moved, so the first step may come early.
                            gachaScene4.freeGachaRemaining = GameConfig.freeGachaInterval;
                            gachaScene4.countdownRunning = true;
                        }
                        GachaScene.this.showBpReward(gachaCard2.item);
                        // The cost becomes the log label, and luckyRuby is 0 because a normal card
                        // has no ruby result.
                        ArrayList<Unit> results = GachaScene.this.buildCardResults(gachaCard2, "" + longValue);
                        GachaScene.this.startGachaAnimation(gachaCard2, results, 0);
                        // Adds one to event progress type 9 for each finished draw.
                        this.scene.eventController.addProgress(1L, 9);
                        this.scene.stopSceneRender();
                    }
                } catch (ContextualException e2) {
                    // Any ContextualException from the payment, reward or roll steps shows a
                    // network error here.
                    GachaScene.this.engine.showNetworkError(true, e2.getMessage());
                }
            }
        };
        buttonAction.params.put("card", gachaCard);
        buttonAction.params.put("cost", Long.valueOf(j));
        return buttonAction;
    }

    /**
     * Sets the completion title at once, but the returned action shows the results only when reset
     * runs. Its params carry the units, card, lucky ruby amount, whether an ad re-roll may be
     * offered, and the units to take back on a re-roll.
     */
    public AnimationBase createResultAction(GachaCard gachaCard, ArrayList<Unit> newChars, int luckyRuby, boolean showAdBtn, ArrayList<Unit> preChars) {
        this.titleText.setTitleResource(R.string.gacha_title_complete, 35);
        AnimationBase animationBase = new AnimationBase() {
            @Override
            public void reset() {
                ArrayList newChars = (ArrayList) this.params.get("newChars");
                GachaCard gachaCard2 = (GachaCard) this.params.get("card");
                int luckyRuby = (Integer) this.params.get("luckyRuby");
                boolean showAdBtn = (Boolean) this.params.get("showAdBtn");
                ArrayList preChars = (ArrayList) this.params.get("preChars");
                // Re-roll path: with no ad button and no new units, the units from the first roll
                // are taken out of the slots and the card is rolled again under the re-roll label;
                // preChars must be non-null here.
                if (!showAdBtn && newChars == null) {
                    for (int i2 = 0; i2 < preChars.size(); i2++) {
                        Unit unit = (Unit) preChars.get(i2);
                        GameData.instance.slots.removeUnit(unit);
                    }
                    newChars = GachaScene.this.buildCardResults(gachaCard2, "\uad11\uace0 \uc7ac\ubf51\uae30");
                }
                int index = gachaCard2.cardIndex;
                // Cards 4 and 9 use the six-board grid. The index equal to the item count is the
                // lucky page, which initialize binds just past the last item. Every other card
                // shows its first unit on the single board.
                if (index != 4 && index != 9) {
                    if (index == GameConfig.gachaItems.size()) {
                        LuckyResultPopup luckyChanceBoxPopup = GachaScene.this.luckyBox;
                        // Puts the lucky ruby amount in place of "$n" in the localized result
                        // text.
                        String text = StringHelper.replaceWithInt("", luckyRuby,
                                luckyChanceBoxPopup.context.getString(R.string.gacha_lucky_result_ruby), "$n");
                        luckyChanceBoxPopup.resultImage.setTextFitted(text, 40, true);
                        Animation animation = new Animation() {
                            @Override
                            public void apply() {
                                // Slides in over 400 ms; the same values are set again each time
                                // apply runs.
                                this.duration = 400L;
                                this.fromTranslateX = 0.0f;
                                this.toTranslateX = 1.0f;
                            }
                        };
                        GachaScene.this.luckyBox.setAnimation(animation);
                        Sprite sprite = GachaScene.this.luckyBox;
                        sprite.visible = true;
                        sprite.setPlaying(true);
                        // The level-up effect is hidden while the result shows and the twinkle
                        // effect takes its place when the slide ends.
                        GachaScene.this.levelUpEffect.visible = false;
                        AnimationSink animationSink = new AnimationSink() {
                            @Override
                            public void dispatch(Animation finished) {
                                // Runs once the result slide ends, through the sink stored as the
                                // animation's interpolator. It starts the twinkle and moves focus
                                // to the result buttons for this card.
                                GachaScene.this.effectView.setPlaying(true);
                                GachaScene.this.effectView.setActive(true);
                                GachaCard card = (GachaCard) this.properties.get("card");
                                boolean showAdBtn = (Boolean) this.properties.get("showAdBtn");
                                GachaScene gachaScene = GachaScene.this;
                                gachaScene.updateButtons(gachaScene.resultGrid, card, showAdBtn);
                            }
                        };
                        animationSink.properties.put("card", gachaCard2);
                        animationSink.properties.put("showAdBtn", Boolean.valueOf(showAdBtn));
                        // Completion sinks are attached through the interpolator field here and in
                        // the other animations of this screen.
                        animation.interpolator = animationSink;
                    } else {
                        // Only the first unit is shown, even when a doubled bonus adds a copy; the
                        // double mark stands for the copy.
                        GachaScene.this.resultBoard.showUnit((Unit) newChars.get(0));
                        CardBonus cardBonus = gachaCard2.item.bonus;
                        if (cardBonus != null && cardBonus.doubled) {
                            GachaScene.this.resultBoard.showDoubleMark();
                        }
                        Animation animation2 = new Animation() {
                            @Override
                            public void apply() {
                                this.duration = 400L;
                                this.fromTranslateX = 0.0f;
                                this.toTranslateX = 1.0f;
                            }
                        };
                        GachaScene.this.resultBoard.setAnimation(animation2);
                        Sprite sprite2 = GachaScene.this.resultBoard;
                        sprite2.visible = true;
                        sprite2.setPlaying(true);
                        GachaScene.this.levelUpEffect.visible = false;
                        AnimationSink animationSink2 = new AnimationSink() {
                            @Override
                            public void dispatch(Animation finished) {
                                GachaScene.this.effectView.setPlaying(true);
                                GachaScene.this.effectView.setActive(true);
                                GachaCard card = (GachaCard) this.properties.get("card");
                                boolean showAdBtn = (Boolean) this.properties.get("showAdBtn");
                                GachaScene gachaScene = GachaScene.this;
                                gachaScene.updateButtons(gachaScene.resultGrid, card, showAdBtn);
                            }
                        };
                        animationSink2.properties.put("card", gachaCard2);
                        animationSink2.properties.put("showAdBtn", Boolean.valueOf(showAdBtn));
                        animation2.interpolator = animationSink2;
                    }
                } else {
                    GachaScene gachaScene = GachaScene.this;
                    CardBonus cardBonus = gachaCard2.item.bonus;
                    boolean doubled = cardBonus != null && cardBonus.doubled;
                    // with doubled rewards every second unit is a copy, so only every other one gets a board
                    ArrayList<Unit> shownUnits = new ArrayList<>();
                    for (int i4 = 0; i4 < newChars.size(); i4++) {
                        Unit unit = (Unit) newChars.get(i4);
                        if (doubled) {
                            if (i4 % 2 == 0) {
                                shownUnits.add(unit);
                            }
                        } else {
                            shownUnits.add(unit);
                        }
                    }
                    // Chains the boards: each board's end sink is stored on the previous board's
                    // animator, so each appears when the one before finishes. shownUnits needs at
                    // least as many entries as the six boards.
                    Sprite previous = null;
                    int i4 = 0;
                    while (i4 < gachaScene.resultBoards.size()) {
                        Unit unit = shownUnits.get(i4);
                        CharacterCardView board = gachaScene.resultBoards.get(i4);
                        board.showUnit(unit);
                        FadeInTweenSetup appearAnimation = new FadeInTweenSetup(gachaScene);
                        if (doubled) {
                            board.showDoubleMark();
                        }
                        board.setAnimation(appearAnimation);
                        AnimationSink nextBoard = new ShowBoardAction(gachaScene);
                        nextBoard.properties.put("board", board);
                        if (previous != null) {
                            previous.attachedAnimator.interpolator = nextBoard;
                        }
                        i4++;
                        previous = board;
                    }
                    // Only the first board is started; the chain starts the rest.
                    Sprite firstBoard = gachaScene.resultBoards.get(0);
                    firstBoard.setPlaying(true);
                    firstBoard.visible = true;
                    ArrayList<CharacterCardView> boards = gachaScene.resultBoards;
                    Sprite lastBoard = boards.get(boards.size() - 1);
                    // The last board's end runs ShowCardAdAction with the card and ad flag, which
                    // takes the place of the sink used in the single-board paths.
                    AnimationSink boardsDone = new ShowCardAdAction(gachaScene);
                    boardsDone.properties.put("card", gachaCard2);
                    boardsDone.properties.put("showAdBtn", Boolean.valueOf(showAdBtn));
                    lastBoard.attachedAnimator.interpolator = boardsDone;
                }
            }
        };
        animationBase.params.put("newChars", newChars);
        animationBase.params.put("card", gachaCard);
        animationBase.params.put("luckyRuby", Integer.valueOf(luckyRuby));
        animationBase.params.put("showAdBtn", Boolean.valueOf(showAdBtn));
        animationBase.params.put("preChars", preChars);
        return animationBase;
    }

    /**
     * Passing true writes the localized free label, sized to fit the label width. Passing false
     * leaves the label for update to fill with the countdown. The flag is set either way.
     */
    public void setFreeGacha(boolean z) {
        if (z) {
            GachaCard gachaCard = this.freeCard;
            String string = this.context.getString(R.string.gacha_free);
            int fontSize = fitTextSize(24, this.context.getString(R.string.gacha_free), this.freeCard.freeLabel.width);
            gachaCard.freeLabel.setTextFitted(string, fontSize, true);
        }
        this.freeGachaAvailable = z;
    }

    /**
     * Returns the screen from a result to the card list. Each card copy has its press state
     * cleared and its animation setup run again. The result views are hidden, the selected copy
     * gets its scale back, and updateButtons(null, ...) restores the menu buttons, leaving
     * overlay.curGroup null.
     */
    public void resetLayout() {
        for (int i = 0; i < this.animCards.size(); i++) {
            Sprite gachaCard = this.animCards.get(i);
            gachaCard.pressing = Boolean.FALSE;
            Animation animation = gachaCard.attachedAnimator;
            if (animation != null) {
                animation.apply();
            }
        }
        Sprite sprite = this.resultBoard;
        if (sprite != null) {
            sprite.setPlaying(false);
            this.resultBoard.visible = false;
        }
        Sprite sprite2 = this.luckyBox;
        if (sprite2 != null) {
            sprite2.setPlaying(false);
            this.luckyBox.visible = false;
        }
        Sprite sprite3 = this.selectedCard;
        if (sprite3 != null) {
            sprite3.setScale(1.0f);
            this.selectedCard.visible = false;
        }
        this.effectView.setPlaying(false);
        this.effectView.setActive(false);
        this.cardList.visible = true;
        updateButtons(null, null, false);
        for (int i2 = 0; i2 < this.resultBoards.size(); i2++) {
            Sprite sprite4 = this.resultBoards.get(i2);
            sprite4.setPlaying(false);
            sprite4.visible = false;
        }
    }

    /**
     * Reports true when the draw would push the unit count past upgrade value 7, and also when no
     * bonus has been loaded for the item. Example: 40 units, a doubled six-card draw adds 12, and
     * a limit of 50 gives 52 > 50, so the card is full.
     */
    public boolean isCardFull(GachaCard gachaCard) {
        GachaItemData item = gachaCard.item;
        CardBonus bonus = item.bonus;
        if (bonus == null) {
            return true;
        }
        int i = item.charCnt;
        int total = bonus.doubled ? i * 2 : i;
        return GameData.instance.slots.units.size() + total > GameData.instance.wallet.upgrades.getUpgradeValue(7);
    }

    public void updateButtons(ButtonGrid buttonGrid, GachaCard gachaCard, boolean showAdBtn) {
        // The result grid gets the result buttons and any other grid, null included, restores the
        // menu state. The grid passed in becomes the focus group, and ready is set again for
        // input.
        if (buttonGrid == this.resultGrid) {
            // A lucky result shows only OK, moved to the centre slot.
            if (this.luckyBox.visible) {
                this.gachaButton.setActive(false);
                this.prevButton.visible = false;
                this.okButton.setX(532.0f);
                this.okButton.setActive(true);
                this.onceMoreButton.setActive(false);
                this.teamButton.setActive(false);
                this.adRetryButton.visible = false;
            } else {
                this.gachaButton.setActive(false);
                this.prevButton.visible = false;
                this.okButton.setActive(true);
                this.onceMoreButton.setActive(true);
                this.teamButton.setActive(true);
                // No ad re-roll for BP, free or card-7 draws, or when the caller asked for none.
                if (gachaCard != null && (gachaCard.item.usesBp(this.gameContext) || gachaCard.item.isFree(this.gameContext) || gachaCard.cardIndex == 7)) {
                    setButtonLayout(false);
                } else if (!showAdBtn) {
                    setButtonLayout(false);
                } else {
                    try {
                        // The ad re-roll shows only while the ad count is under
                        // GameConfig.passAdLimit; a failed count lookup hides it.
                        if (this.dataStore.getAdCount() < GameConfig.passAdLimit) {
                            setButtonLayout(true);
                        } else {
                            setButtonLayout(false);
                        }
                    } catch (ContextualException e) {
                        setButtonLayout(false);
                    }
                }
            }
        } else {
            this.gachaButton.setActive(true);
            this.prevButton.visible = true;
            this.okButton.setActive(false);
            this.onceMoreButton.setActive(false);
            this.teamButton.setActive(false);
            this.adRetryButton.visible = false;
            this.titleText.setTitleResource(R.string.gacha_title, 35);
        }
        this.overlay.curGroup = buttonGrid;
        this.ready = true;
    }

    /**
     * Without the ad button the three result buttons sit 228 px apart at 304, 532 and 760. With it
     * they move to 190, 646 and 874, leaving the 418 slot between them for the ad button placed
     * there in initialize.
     */
    public void setButtonLayout(boolean showAdRetry) {
        if (!showAdRetry) {
            this.onceMoreButton.setX(304.0f);
            this.okButton.setX(532.0f);
            this.teamButton.setX(760.0f);
            this.adRetryButton.visible = false;
            return;
        }
        this.onceMoreButton.setX(190.0f);
        this.okButton.setX(646.0f);
        this.teamButton.setX(874.0f);
        this.adRetryButton.visible = true;
    }

    /**
     * Checks run in order: no other popup, free draw open, room for the units. Each failure shows
     * a notice and opens nothing. The previous popup is released and purchasing is cleared before
     * a new one is built.
     */
    public void showGachaConfirm(GachaCard gachaCard, long j) throws ContextualException {
        if (this.engine.popupScene.hasPopups()) {
            return;
        }
        if (gachaCard.item.isFree(this.gameContext) && !this.freeGachaAvailable) {
            this.engine.showNotice(R.string.gacha_msg_disable_free);
            return;
        }
        if (isCardFull(gachaCard)) {
            this.engine.showNotice(R.string.gacha_msg_char_full);
            return;
        }
        DetailPanel popup = this.confirmPopup;
        if (popup != null) {
            popup.release();
        }
        this.purchasing = false;
        (this.confirmPopup = new DetailPanel(359.0f, 185.0f, 563, 350, this.gameContext)).priceLabel.setTextFitted(NumberUtil.formatNumber(j), 25, true);
        // A title containing a line break is drawn wrapped with line spacing 1.0; otherwise it is
        // drawn on one line.
        if (this.context.getString(R.string.gacha_pop_title).contains("\n")) {
            this.confirmPopup.title.setLineSpacing(1.0f);
            this.confirmPopup.title.setTextResourceWrapped(R.string.gacha_pop_title, 30, false);
        } else {
            this.confirmPopup.title.setTextResource(R.string.gacha_pop_title, 30);
        }
        int i;
        String str;
        if (gachaCard.item.usesBp(this.gameContext)) {
            // Only BP is checked here, after the popup is built but before it is shown; ruby
            // balance is checked later by spendRuby.
            if (Long.valueOf(this.dataStore.getBp()) < j) {
                this.engine.showNotice(R.string.bp_not_enough);
                return;
            }
            i = R.string.pop_need_bp;
            str = "po_bpbar.png";
        } else {
            i = R.string.pop_need_ruby;
            str = "po_rubybar.png";
        }
        this.confirmPopup.setCountText(i);
        this.confirmPopup.setIconByKey(str);
        ButtonAction gachaAction = createGachaAction(j, gachaCard);
        this.confirmPopup.okButton.setOnClick(gachaAction);
        // The cancel action only runs the base ButtonAction reset.
        this.confirmPopup.setAction(new ButtonAction(this.gameContext) {
            @Override
            public void reset() {
                super.reset();
            }
        });
        this.engine.popPopup(this.confirmPopup);
    }

    /**
     * Clears any earlier pick first, then runs the same popup, room and purchasing steps as
     * showGachaConfirm, without the free-draw check.
     */
    public void showSelectionPopup(final GachaCard gachaCard, long j) {
        selectedCharacterId = -1;
        if (this.engine.popupScene.hasPopups()) {
            return;
        }
        if (isCardFull(gachaCard)) {
            this.engine.showNotice(R.string.gacha_msg_char_full);
            return;
        }
        SelectionPopup detailPanel = this.selectionPopup;
        if (detailPanel != null) {
            detailPanel.release();
        }
        this.purchasing = false;
        this.selectionPopup = new SelectionPopup("cp_selectionpop.png", 159.0f, 67.0f, 962, 586, this.gameContext, gachaCard);
        // The title image depends on whether the item title contains "PLUS".
        if (gachaCard.item.title.contains("PLUS")) {
            this.selectionPopup.titleImage.setTextureId(DataTable.textureIds.get("cp_selectionpop_title2.png").intValue());
        } else {
            this.selectionPopup.titleImage.setTextureId(DataTable.textureIds.get("cp_selectionpop_title1.png").intValue());
        }
        SelectionPopup detailPanel2 = this.selectionPopup;
        String str = gachaCard.item.title;
        detailPanel2.confirmButton.setTextFitted(str, 25, true);
        SelectionPopup detailPanel3 = this.selectionPopup;
        detailPanel3.cardFrame.setTextureId(DataTable.textureIds.get("cp_selectionpop_bt_rubyicon.png").intValue());
        detailPanel3.evolveLabel.setTextFitted("" + j, 30, true);
        final ButtonAction gachaAction = createGachaAction(j, gachaCard);
        this.selectionPopup.okButton.setClickAction(new AnimationBase(this.self) {
            @Override
            public void reset() {
                // Titles containing "SELECTION" need a picked character before the purchase runs;
                // other titles go straight to the draw action.
                if (GachaScene.selectedCharacterId == -1 && gachaCard.item.title.contains("SELECTION")) {
                    GachaScene.this.engine.showNotice(R.string.shop_char_not_all_select);
                } else {
                    gachaAction.reset();
                }
            }
        });
        this.selectionPopup.setAction(new ButtonAction(this.gameContext) {
            @Override
            public void reset() {
                super.reset();
                // Closing the popup drops the pick, so a later draw does not use it.
                GachaScene.selectedCharacterId = -1;
            }
        });
        this.engine.popPopup(this.selectionPopup);
    }

    /**
     * Fails with a notice, and also clears the picked character, when the stock cannot cover the
     * amount. Otherwise it withdraws the amount and logs it as a negative change. A log failure
     * reaches the caller after the withdrawal.
     */
    public boolean spendRuby(long j, String str) throws ContextualException {
        if (!GameData.instance.canWithdrawStock(j)) {
            this.engine.showNotice(R.string.ruby_not_enough);
            selectedCharacterId = -1;
            return false;
        }
        GameData.instance.withdrawFromStock(j);
        this.dataStore.sendRubyLog(str, -j);
        return true;
    }

    public void startGachaAnimation(GachaCard gachaCard, ArrayList<Unit> newChars, int luckyRuby) {
        this.cardList.visible = false;
        this.prevButton.visible = false;
        this.gachaButton.setActive(false);
        // animOrder is rebuilt from animCards on every draw, so an earlier draw's order does not
        // carry over.
        this.animOrder.clear();
        this.animOrder.addAll(this.animCards);
        int size = this.animCards.size();
        // Places each copy over its matching list card. The list's own offset of 41,177 is scaled
        // to the screen, so the slide starts where the user tapped.
        float offsetX = GameConfig.scaleX * 41.0f;
        float offsetY = GameConfig.scaleY * 177.0f;
        for (int i2 = 0; i2 < size; i2++) {
            Sprite sprite = this.cardList.children2.get(i2);
            GachaCard gachaCard2 = this.animCards.get(i2);
            float left = sprite.localX + offsetX;
            float top = sprite.localY + offsetY;
            gachaCard2.setLocalX(left);
            gachaCard2.setLocalY(top);
            gachaCard2.visible = true;
            // The copy whose item matches the chosen card becomes selectedCard; matching is by the
            // shared item object.
            if (gachaCard2.item == gachaCard.item) {
                this.selectedCard = gachaCard2;
            }
        }
        // Moves the chosen copy to the end of animOrder and then of allViews, so it comes after
        // the other copies.
        this.animOrder.remove(this.selectedCard);
        this.animOrder.add(this.selectedCard);
        ArrayList<GachaCard> order = this.animOrder;
        for (int i2 = 0; i2 < order.size(); i2++) {
            GachaCard gachaCard2 = order.get(i2);
            this.allViews.remove(gachaCard2);
            this.allViews.add(gachaCard2);
        }
        for (int i2 = 0; i2 < this.animOrder.size(); i2++) {
            Sprite sprite = this.animOrder.get(i2);
            Animation animation = new Animation() {
                @Override
                public void apply() {
                    // Each copy slides 800 ms from its own x to centerLeft; the chosen copy is
                    // stored in the animation's properties.
                    this.duration = 800L;
                    this.fromX = this.target.localX;
                    this.toX = GachaScene.this.centerLeft;
                }
            };
            animation.properties.put("selectAniCard", this.selectedCard);
            animation.type = 0;
            sprite.setAnimation(animation);
            sprite.setPlaying(true);
        }
        // All slides last 800 ms, so only the first copy gets the end sink, and its end stands for
        // all of them.
        Sprite firstCard = this.animOrder.get(0);
        AnimationSink animationSink = new AnimationSink() {
            @Override
            public void dispatch(Animation finished) {
                // Hides every copy but the chosen one, then fades that one out.
                // CloseAdChangeAction, given the new result action, runs when the fade ends.
                // showAdBtn is true and preChars null on this first reveal.
                GachaScene gachaScene = GachaScene.this;
                for (int i3 = 0; i3 < gachaScene.animOrder.size(); i3++) {
                    gachaScene.animOrder.get(i3).visible = false;
                }
                GachaScene.this.selectedCard.visible = true;
                ArrayList newChars = (ArrayList) this.properties.get("newChars");
                GachaCard card = (GachaCard) this.properties.get("card");
                int luckyRuby = (Integer) this.properties.get("luckyRuby");
                GachaScene gachaScene2 = GachaScene.this;
                Animation showBoardAction = new FadeOutTweenSetup(gachaScene2);
                showBoardAction.type = 0;
                gachaScene2.adChangeAction = gachaScene2.createResultAction(card, newChars, luckyRuby, true, null);
                AnimationSink closeAdChangeAction = new CloseAdChangeAction(gachaScene2);
                AnimationBase adChange = gachaScene2.adChangeAction;
                closeAdChangeAction.properties.put("adChangeAct", adChange);
                showBoardAction.interpolator = closeAdChangeAction;
                gachaScene2.selectedCard.setAnimation(showBoardAction);
                gachaScene2.selectedCard.setPlaying(true);
            }
        };
        animationSink.properties.put("card", gachaCard);
        animationSink.properties.put("newChars", newChars);
        animationSink.properties.put("luckyRuby", Integer.valueOf(luckyRuby));
        firstCard.attachedAnimator.interpolator = animationSink;
        // A new level-up frame animation is built and queued for each draw; repeatLeft 0 is the
        // only repeat setting passed.
        FrameAnimation frameAnimation = new FrameAnimation(this.levelUpFrames, 427.0f, 200.0f, 426, 430, this.gameContext);
        this.levelUpEffect = frameAnimation;
        frameAnimation.repeatLeft = 0;
        this.layerManager.enqueue(frameAnimation);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void render(float[] fArr) {
        super.render(fArr);
        // The special-goods badge is drawn after the base render, when one exists.
        Sprite sprite = this.specialGoodsBadge;
        if (sprite != null) {
            sprite.draw(fArr);
        }
    }

    @Override
    public void initialize(ExtraData extraData) {
        super.initialize(extraData);
        // The special-goods time is read as milliseconds. Example: 90,000,000 gives 1 day and
        // 3,600,000 left over, which is 1 hour. "$d" is filled in first, then "$h".
        if ((this.specialGoodsTime = this.dataStore.getSpecialGoodsTime()) != null) {
            SpecialGoodsPopup specialGoodsPopup = new SpecialGoodsPopup(20.0f, 650.0f, 213, 58, this.gameContext);
            this.specialGoodsBadge = specialGoodsPopup;
            long time = Long.parseLong(this.specialGoodsTime);
            long days = time / 86400000L;
            String text = StringHelper.replaceWithLong("", time % 86400000L / 3600000L,
                    StringHelper.replaceWithLong("", days, specialGoodsPopup.context.getString(R.string.special_goods_time_2), "$d"),
                    "$h");
            specialGoodsPopup.timeboxLabel.setTextFitted(text, 15, true);
        } else {
            this.specialGoodsBadge = null;
        }
        // Lucky-chance data is loaded only when the config is enabled. A failure shows a network
        // error and leaves both fields as they were.
        try {
            ConfigRow config = this.dataStore.getLuckyChanceConfig();
            this.luckyChanceConfig = config;
            if (config.enabled) {
                this.luckyStep = this.dataStore.getLuckyStepTracker(config, this.gameContext);
            } else {
                this.luckyStep = null;
            }
        } catch (ContextualException e) {
            this.engine.showNetworkError(true, e.getMessage());
        }
        Sprite sprite = new Sprite("co_bg.jpg", 0.0f, 0.0f, 1280, 720, this.gameContext);
        this.allViews.add(sprite);
        (this.titleText = new TextBlock(467.0f, 51.0f, 347, 57, this.gameContext)).setStroke(7, -16777216);
        this.titleText.setTitleResource(R.string.gacha_title, 35);
        this.allViews.add(this.titleText);
        (this.prevButton = new TextBlock("co_leftbt.png", 418.0f, 630.0f, 216, 71, this.gameContext)).setFocusable(true);
        this.prevButton.setClickAction(new ResetPopupAction(this, this.self));
        TextBlock textBlock = new TextBlock(56.0f, 11.0f, 144, 43, this.gameContext);
        textBlock.setTextStyle(5, -16777216);
        textBlock.setTitleResource(R.string.btn_prev, 26);
        this.prevButton.addChild(textBlock);
        this.allViews.add(this.prevButton);
        registerButton(this.prevButton);
        (this.gachaButton = new Sprite("co_rightbt.png", 646.0f, 630.0f, 216, 71, this.gameContext)).setFocusable(true);
        this.gachaButton.setClickAction(new CloseCardPopupAction(this, this.self));
        TextBlock textBlock2 = new TextBlock(16.0f, 12.0f, 144, 43, this.gameContext);
        textBlock2.setTextStyle(5, -16777216);
        textBlock2.setTextResourceWrapped(R.string.item_btn_gacha, 26, true);
        this.gachaButton.addChild(textBlock2);
        if (this.dataStore.isGachaEventOn()) {
            Sprite eventIcon = new Sprite("sm_eventicon.png", -17.0f, -28.0f, 75, 51, this.gameContext);
            this.gachaButton.addChild(eventIcon);
        }
        this.allViews.add(this.gachaButton);
        registerButton(this.gachaButton);
        // The menu grid holds the back and draw buttons in one row, and its focus order follows
        // this array.
        Sprite[][] spriteArr = {{this.prevButton, this.gachaButton}};
        this.menuGrid = this.overlay.createGrid(spriteArr);
        (this.onceMoreButton = new TextBlock("co_leftbt.png", 324.0f, 630.0f, 216, 71, this.gameContext)).setVisible(false);
        TextBlock textBlock3 = new TextBlock(56.0f, 12.0f, 144, 43, this.gameContext);
        textBlock3.setTextStyle(5, -16777216);
        textBlock3.setTitleResource(R.string.gacha_btn_once, 26);
        this.onceMoreButton.addChild(textBlock3);
        this.onceMoreButton.setClickAction(new RetryPurchaseAction(this, this.self));
        this.allViews.add(this.onceMoreButton);
        registerButton(this.onceMoreButton);
        // The discount icon sits above the retry button, its y taken from 605 minus the button
        // height.
        Sprite discountIcon = new Sprite(localizeImageName("cp_discounticon.png"), 40.0f, 605.0f - this.onceMoreButton.height, 87, 51, this.gameContext);
        this.onceMoreButton.addChild(discountIcon);
        (this.okButton = new Sprite("co_button2.png", this.onceMoreButton.innerX - 8.0f, 630.0f, 216, 71, this.gameContext)).setVisible(false);
        this.okButton.setClickAction(new ClearResultAction(this, this.self));
        TextBlock textBlock5 = new TextBlock(36.0f, 12.0f, 144, 43, this.gameContext);
        textBlock5.setTextStyle(5, -16777216);
        textBlock5.setTitleResource(R.string.str_pop_ok, 26);
        this.okButton.addChild(textBlock5);
        this.allViews.add(this.okButton);
        registerButton(this.okButton);
        (this.teamButton = new Sprite("co_rightbt.png", 740.0f, 630.0f, 216, 71, this.gameContext)).setVisible(false);
        this.teamButton.setClickAction(new ReturnToListAction(this, this.self));
        TextBlock textBlock6 = new TextBlock(16.0f, 12.0f, 144, 43, this.gameContext);
        textBlock6.setTextStyle(5, -16777216);
        textBlock6.setTitleResource(R.string.gacha_btn_team, 26);
        this.teamButton.addChild(textBlock6);
        this.allViews.add(this.teamButton);
        registerButton(this.teamButton);
        MultiLineText adRetry = new MultiLineText("co_adresultchangebt.png", 418.0f, 629.0f, 216, 71, this.gameContext);
        this.adRetryButton = adRetry;
        adRetry.visible = false;
        adRetry.setOnClick(new ShowConfirmPopupAction(this));
        this.allViews.add(this.adRetryButton);
        registerButton(this.adRetryButton);
        MultiLineText multiLineText = new MultiLineText(49.0f, 5.0f, 147, 60, this.gameContext);
        multiLineText.setTextColor(-16777216);
        multiLineText.setTextResourceWrapped(R.string.gacha_btn_ad_retry, 26, true);
        // halfBp serves both as line spacing and as the default BP rate kept if the server request
        // below fails.
        float halfBp = 1.0f;
        multiLineText.setLineSpacing(1.0f);
        this.adRetryButton.addChild(multiLineText);
        Sprite[][] spriteArr2 = {{this.onceMoreButton, this.okButton, this.teamButton, this.adRetryButton}};
        this.resultGrid = this.overlay.createGrid(spriteArr2);
        try {
            // Bonuses are keyed by item index; an index with no entry gets a null bonus, which
            // isCardFull treats as full.
            HashMap<Integer, CardBonus> bonuses = this.dataStore.getCardBonuses();
            for (int i = 0; i < GameConfig.gachaItems.size(); i++) {
                GameConfig.gachaItems.get(i).bonus = bonuses.get(i);
            }
        } catch (ContextualException e2) {
            this.engine.showNotice(R.string.str_network_error_body);
        }
        selectedCharacterId = -1;
        GameData data = this.dataStore;
        // Posts the user id and version code. An empty reply or text that Float.valueOf cannot
        // read keeps the rate at 1.0.
        String url = StringHelper.appendPathAndBuild(StringHelper.serverUrl(data), GameConfig.serverPath, "event/event_gacha_half_bp.php");
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", GameData.instance.getUserId());
        contentValues.put("versionCode", GameConfig.versionCode);
        try {
            String response = data.post(url, contentValues);
            if (response == null || response.isEmpty()) {
                throw new ContextualException("eventGachaHalfBp");
            }
            halfBp = Float.valueOf(response);
        } catch (ContextualException | NumberFormatException e3) {
            e3.printStackTrace();
        }
        this.halfBpRate = halfBp;
        // Items 5 and 6 always get the rate, and item 7 only when the list has more than seven
        // items.
        GachaItemData gachaItemData = GameConfig.gachaItems.get(5);
        gachaItemData.applyBpRate(this.halfBpRate, this.gameContext, gachaItemData);
        GachaItemData gachaItemData2 = GameConfig.gachaItems.get(6);
        gachaItemData2.applyBpRate(this.halfBpRate, this.gameContext, gachaItemData2);
        if (GameConfig.gachaItems.size() > 7) {
            GachaItemData gachaItemData3 = GameConfig.gachaItems.get(7);
            gachaItemData3.applyBpRate(this.halfBpRate, this.gameContext, gachaItemData3);
        }
        GameData data2 = this.dataStore;
        // The event BP reply is a JSON array of integers assigned to items by index. A failed or
        // empty reply gives five zeros, so items 0 to 4 get no event BP, and the list may not be
        // longer than the item list.
        String url2 = StringHelper.appendPathAndBuild(StringHelper.serverUrl(data2), GameConfig.serverPath, "event/event_gacha_get_bp.php");
        ContentValues contentValues2 = new ContentValues();
        contentValues2.put("id", GameData.instance.getUserId());
        contentValues2.put("versionCode", GameConfig.versionCode);
        ArrayList<Integer> bpList = new ArrayList<>();
        try {
            String response2 = data2.post(url2, contentValues2);
            if (data2.isEmptyResponse(response2)) {
                throw new ContextualException("eventGachaGetBp");
            }
            JSONArray jsonArray = new JSONArray(response2);
            for (int i = 0; i < jsonArray.length(); i++) {
                bpList.add(Integer.valueOf(jsonArray.getInt(i)));
            }
        } catch (ContextualException | JSONException e4) {
            // falls back to zero event BP below
        }
        if (bpList.isEmpty()) {
            bpList.add(Integer.valueOf(0));
            bpList.add(Integer.valueOf(0));
            bpList.add(Integer.valueOf(0));
            bpList.add(Integer.valueOf(0));
            bpList.add(Integer.valueOf(0));
        }
        for (int i = 0; i < bpList.size(); i++) {
            GameConfig.gachaItems.get(i).eventBp = bpList.get(i);
        }
        int size = GameConfig.gachaItems.size();
        // Cards are laid out 303 px apart inside a 1198 px wide scrolling area starting at x 41.
        ScrollLayout scrollLayout = new ScrollLayout(-1, 41.0f, 187.0f, 1239 - 41, 408, this.gameContext, 2, 303, 0.0f);
        this.cardList = scrollLayout;
        int i5;
        for (i5 = 0; i5 < size; i5++) {
            GachaItemData itemData = GameConfig.gachaItems.get(i5);
            GachaCard gachaCard = new GachaCard(303 * i5, 0.0f, 289, 408, this.gameContext);
            gachaCard.setOverlay("cp_bt_focus.png");
            gachaCard.bind(itemData, i5);
            gachaCard.setFocusable(true);
            AnimationBase cardAction = new GachaCardAction(this, this.self, itemData);
            cardAction.params.put("card", gachaCard);
            gachaCard.setOnClick(cardAction);
            ScrollLayout list = this.cardList;
            list.children2.add(gachaCard);
            list.addChild(gachaCard);
            list.collectAll(gachaCard);
            // The free item becomes freeCard for the countdown label. Six-card items without
            // "SELECTION" in the title blink only while special goods are active.
            if (itemData.isFree(this.gameContext)) {
                this.freeCard = gachaCard;
            } else if (itemData.charCnt == 6 && !itemData.title.contains("SELECTION")) {
                boolean z = this.specialGoodsTime != null;
                gachaCard.blinkSprite.setVisible(z);
            }
        }
        // The lucky page goes after the last item and gets index equal to the item count, which
        // createResultAction checks for.
        float luckyX = i5 * 303;
        if (this.luckyStep != null) {
            LuckyStepPage luckyStepPage = new LuckyStepPage(luckyX, 0, 289, 408, this.gameContext);
            luckyStepPage.setOverlay("cp_bt_focus.png");
            luckyStepPage.refresh(GameConfig.gachaLuckyEvent, this.luckyStep, i5);
            AnimationBase luckyCardAction = new LuckyCardAction(this, this.self);
            luckyCardAction.params.put("card", luckyStepPage);
            luckyStepPage.setOnClick(luckyCardAction);
            this.luckyCard = luckyStepPage;
            this.cardList.addChild2(luckyStepPage);
        } else {
            this.luckyCard = null;
        }
        this.allViews.add(this.cardList);
        if (this.luckyStep != null) {
            int indexOf = this.cardList.children2.indexOf(this.luckyCard);
            for (int i2 = 0; i2 <= indexOf; i2++) {
            }
        }
        // The menu grid gets focus first, and focus starts on its first focusable view.
        this.overlay.curGroup = this.menuGrid;
        setFocusedView(this.overlay.curGroup.findFocusable());
        int twinkleTexture = this.textureManager.loadTexture("image/menu/96_effect/ef_twinkle2.png");
        MainController controller = this.gameContext;
        Sprite twinkle = new Sprite(controller);
        twinkle.setup(twinkleTexture, 282.0f, 67.0f, 713, 512, controller);
        this.effectView = twinkle;
        twinkle.setActive(false);
        GachaAnimState twingkleGraph = new GachaAnimState(this);
        this.effectView.setAnimation(twingkleGraph);
        this.allViews.add(this.effectView);
        // Example: centerX 640 and scale 1 give 640 - 144.5 = 495.5.
        this.centerLeft = GameConfig.centerX - 289 * GameConfig.scaleX / 2.0f;
        int size2 = GameConfig.gachaItems.size();
        this.animCards = new ArrayList<>();
        float cardX = 0.0f;
        float cardY = 0.0f;
        int i3 = 0;
        // These start positions are replaced in startGachaAnimation; the last cardX and cardY here
        // only place the lucky-page copy.
        while (i3 < size2) {
            cardX = 313 * i3 + 41.0f;
            GachaItemData itemData = GameConfig.gachaItems.get(i3);
            GachaCard gachaCard2 = new GachaCard(cardX, 177.0f, 289, 408, this.gameContext);
            gachaCard2.visible = false;
            gachaCard2.bind(itemData, i3);
            gachaCard2.setPivot(gachaCard2.pivotCenterX, gachaCard2.pivotCenterY);
            this.animCards.add(gachaCard2);
            i3++;
            cardY = 177.0f;
        }
        if (this.luckyStep != null) {
            LuckyStepPage luckyStepPage2 = new LuckyStepPage(cardX, cardY, 289, 408, this.gameContext);
            luckyStepPage2.visible = false;
            luckyStepPage2.refresh(GameConfig.gachaLuckyEvent, this.luckyStep, i3);
            luckyStepPage2.setPivot(luckyStepPage2.pivotCenterX, luckyStepPage2.pivotCenterY);
            this.animCards.add(luckyStepPage2);
        }
        (this.animOrder = new ArrayList<>()).addAll(this.animCards);
        int boxTexture = this.textureManager.loadTexture("image/menu/8_levelup/lc_box.png");
        CharacterCardView characterCardView = new CharacterCardView(boxTexture, 396.0f, 193.0f, 488, 304, this.gameContext);
        this.resultBoard = characterCardView;
        characterCardView.visible = false;
        characterCardView.setPivot(characterCardView.pivotCenterX, characterCardView.pivotCenterY);
        this.allViews.add(this.resultBoard);
        this.resultBoards = new ArrayList<>();
        // Six boards at scale 0.75: rows at y 147 and 372, columns at x 73, 457 and 841.
        for (int row = 0; row < 2; row++) {
            float rowY = row * 225.0f + 147.0f;
            for (int column = 0; column < 3; column++) {
                CharacterCardView board = new CharacterCardView(boxTexture, column * 384.0f + 73.0f, rowY, 488, 304, this.gameContext);
                board.setScale(0.75f);
                board.visible = false;
                this.allViews.add(board);
                this.resultBoards.add(board);
            }
        }
        LuckyResultPopup luckyChanceBoxPopup = new LuckyResultPopup("cc_luckychancebox.png", 396.0f, 193.0f, 488, 304, this.gameContext);
        this.luckyBox = luckyChanceBoxPopup;
        luckyChanceBoxPopup.setPivot(luckyChanceBoxPopup.pivotCenterX, luckyChanceBoxPopup.pivotCenterY);
        this.luckyBox.visible = false;
        this.allViews.add(this.luckyBox);
        this.levelUpFrames = new int[20];
        int next;
        // appendNextIndex appends the next frame number and returns it, which drives the loop
        // through twenty file names.
        for (int i4 = 0; i4 < 20; i4 = next) {
            int[] frames = this.levelUpFrames;
            StringBuilder builder = StringHelper.newBuilder("image/menu/96_effect/ef_levelup");
            next = StringHelper.appendNextIndex(i4, 1, builder, ".png");
            frames[i4] = getTextureId(builder.toString());
        }
        // The default is one second more than the interval. When the server time fails, elapsed
        // takes this value and passes the interval check below.
        long remaining = GameConfig.freeGachaInterval + 1000L;
        this.freeGachaRemaining = remaining;
        this.countdownRunning = false;
        // time since the last free draw; without server time the free draw stays available
        long elapsed;
        try {
            long serverTime = Long.valueOf(this.dataStore.getServerTime()[0]);
            long lastFreeTime = Long.valueOf(GameData.instance.wallet.lastFreeGachaTime);
            elapsed = serverTime - lastFreeTime;
            // Example with an interval of 8,000: server 10,000 and last 4,000 give elapsed 6,000,
            // which is under 8,000, so the countdown starts at 4,000 + 8,000 - 10,000 = 2,000.
            remaining = lastFreeTime + GameConfig.freeGachaInterval - serverTime;
        } catch (ContextualException e5) {
            elapsed = remaining;
            this.engine.showNotice(R.string.str_network_error_body);
        }
        if (elapsed >= GameConfig.freeGachaInterval) {
            setFreeGacha(true);
        } else {
            this.freeGachaRemaining = remaining;
            this.countdownRunning = true;
            setFreeGacha(false);
        }
        ConfigRow config2 = this.luckyChanceConfig;
        if (config2 != null && config2.enabled) {
            // The help box texture name comes from a localized string resource, so each locale can
            // use its own image.
            Sprite helpBox = this.luckyChanceHelp = new Sprite(this.context.getString(R.string.cp_luckychance_helpbox),
                    953.0f, 61.0f, 283, 78, this.gameContext);
            this.allViews.add(helpBox);
        }
        TextBlock probInfo = new TextBlock("ac_keyguide_skb.png", 1042.0f, 657.0f, 187, 32, this.gameContext);
        probInfo.setClickAction(new PrivacyPolicyAction(this));
        probInfo.setTitleResource(R.string.prob_info, 20);
        this.allViews.add(probInfo);
        // Added to the touch list only once, even if initialize runs again.
        if (!this.touchableViews.contains(probInfo)) {
            this.touchableViews.add(probInfo);
        }
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    @Override
    public void onKeyEvent(int i, KeyEvent keyEvent) {
        StringHelper.logInt("keyCode", i, "KeyListener");
        // Android key codes: 23 and 19 to 22 are the D-pad centre, up, down, left and right, which
        // drive the focus overlay.
        if (23 == i) {
            this.overlay.select();
        } else if (19 == i) {
            this.overlay.moveUp();
        } else if (20 == i) {
            this.overlay.moveDown();
        } else if (21 == i) {
            this.overlay.moveLeft();
        } else if (22 == i) {
            this.overlay.moveRight();
        } else if (89 != i) {
            if (86 == i) {
                if (GameConfig.cheatEnabled) {
                    try {
                        deleteExtraCharacters();
                        this.dataStore.sendActionLog("\uce58\ud2b8\ud0a4:\uce90\ub9ad\ud130 \ubaa8\ub450 \uc0ad\uc81c");
                    } catch (ContextualException e) {
                        e.printStackTrace();
                    }
                }
            } else if (85 != i) {
                if (90 != i) {
                    // Back (4) clicks the root view, running whatever action isBlocking installed,
                    // and then forwards the key to an open selection popup. F12 (142) shows the
                    // engine's progress bar.
                    if (4 == i) {
                        this.rootView.performClick();
                        SelectionPopup detailPanel = this.selectionPopup;
                        if (detailPanel != null) {
                            detailPanel.handleKey(i, keyEvent);
                        }
                    } else if (142 == i) {
                        this.engine.showProgressBar();
                    }
                }
            }
        }
    }

    @Override
    public Sprite onTouchEvent(TouchEvent touchEvent) {
        Sprite sprite = super.onTouchEvent(touchEvent);
        // The card list gets the touch only when the base class handled nothing and the list
        // exists and is visible.
        return (sprite != null || this.cardList == null || !this.cardList.visible) ? sprite : this.cardList.onTouch(touchEvent);
    }
}
