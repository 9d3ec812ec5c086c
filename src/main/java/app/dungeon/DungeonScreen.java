/*
 * Builds and runs the daily dungeon screen. initialize fetches today's DungeonDayInfo, picks the
 * matching DungeonStepList from GameConfig, and lays out seven day cards, three difficulty
 * buttons, a ticket counter, a countdown label and help text. update refreshes the countdown once
 * per second against endTime, which is loaded from the server during initialize. tryEnter is the
 * entry path for a DungeonStep: it applies a per-day roster rule, then spends tickets or, when
 * tickets are short, opens a ruby purchase popup whose buy action pays and continues into the map
 * scene. The public fields design, selectedDay and ready2 are also read and replaced by
 * DaySelectAction.
 */
package app.dungeon;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;
import app.scene.sprite.AnimatedSprite;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.cache.gear.Unit;
import app.cache.preset.CharPreset;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.ui.menu.popup.ButtonAction;
import app.stage.PurchasePopup;
import app.battle.unit.CharacterManager;
import app.util.StringHelper;

public class DungeonScreen extends GameScreen
{
    // fields
    public DungeonDayInfo selectedDay;
    /**
     * Step list for the current day. Each of the three buttons is bound to one of its steps at
     * indices 0, 1 and 2, and DaySelectAction replaces it.
     */
    public DungeonStepList design;

    public TextBlock ticketLabel;
    public DungeonStepRewardPanel easyButton;
    public DungeonStepRewardPanel normalButton;
    public DungeonStepRewardPanel hardButton;
    public TextBlock prevButton;
    public TextBlock timeLabel;
    /**
     * Set false at the start of initialize and true only after the day info loads. It is passed to
     * bindStep and getTicketCost, and it is checked at the end of initialize to decide on the pay
     * confirmation popup.
     */
    public boolean ready2;
    public PurchasePopup panel;
    public AnimatedSprite clockAnim;
    public AnimatedSprite candleAnim;

    /**
     * Treated as epoch milliseconds: update subtracts System.currentTimeMillis from it to get the
     * remaining time.
     */
    public long endTime;
    /**
     * Becomes true only after endTime has been parsed, and is cleared once the countdown reaches
     * zero.
     */
    public boolean timerRunning;
    /**
     * Starts at 0, so the first update after loading refreshes the label immediately.
     */
    public long lastTickTime;
    public ArrayList<DungeonDayEntry> dayCards;

    // constructors
    public DungeonScreen(MainController controller)
    {
        super(controller);
        screenName = "26_dungeon";
    }

    // methods
    @Override
    public boolean isBlocking()
    {
        // Rather than blocking, this installs a click action on rootView that reloads the scene,
        // and it always returns false. The BACK key in onKeyEvent triggers that action through
        // rootView.performClick.
        rootView.setClickAction(new AnimationBase()
        {
            @Override
            public void reset()
            {
                reloadScene();
            }
        });

        return false;
    }

    @Override
    public void reloadScene()
    {
        // Leaves for engine.mainView without state data. initialize also calls it when the day
        // info cannot be fetched.
        engine.transitionScene(self, engine.mainView, null);
    }

    @Override
    public void update()
    {
        super.update();

        // cur stays 0 while the timer is stopped and is only read inside the running branch.
        long cur = 0;

        if (timerRunning)
        {
            cur = System.currentTimeMillis();
            // Limits label refreshes to at most one per second of wall time, however often update
            // runs.
            if (cur - lastTickTime >= 1000L)
            {
                long delta = endTime - cur;
                // Clamps at zero and stops the timer, so the label ends at 00:00:00 and is not
                // rewritten afterwards.
                if (delta <= 0)
                {
                    timerRunning = false;
                    delta = 0;
                }

                // Throws if tvManager is unset, although the text below is built with
                // String.format.
                Objects.requireNonNull(gameContext.tvManager);
                long millis = delta;
                // Example: delta 3,723,000 ms is 3723 s, which gives seconds 3, minutes 2 and
                // hours 1, printed as 01:02:03. Hours are not wrapped, so 100 hours prints as 100.
                int seconds = (int)(millis / 1000L) % 60;
                int minutes = (int)(millis / 1000L / 60L % 60L);
                int hours = (int)(millis / 1000L / 60L / 60L);

                // Locale.US keeps the digits ASCII whatever the device locale is.
                String t = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);

                // The formatted time fills the $n placeholder of the localized template. The font
                // size is 15 for English or Korean and 19 otherwise.
                t = resources.getString(zennodex.mobile.eldorado.R.string.dungeon_remain_time).replace("$n", t);
                timeLabel.setTextFitted(t, GameConfig.isEnglishOrKorean() ? 15 : 19, true);

                // The next refresh happens one second after this one, measured from the same cur.
                lastTickTime = cur;
            }
        }

        // Both animations get checkHold on every frame. The null checks let update run before
        // initialize has created them.
        if (clockAnim != null)
        {
            clockAnim.checkHold();
        }

        if (candleAnim != null)
        {
            candleAnim.checkHold();
        }
    }

    /**
     * Returns true when every unit in the active roster has a star level inside the inclusive
     * range [minStar, maxStar]. Otherwise it shows a notice naming both bounds and returns false.
     * The roster is all units when the preset slot is "-" or the preset list is empty; otherwise
     * it is the preset list. When presets are disabled, GameConfig.isNotInList on the server's
     * service code alone decides. An empty roster passes, because the loop exits at once with b
     * true.
     */
    public boolean checkStarRange(int minStar, int maxStar)
    {
        CharPreset preset = gameContext.serverController.charPreset;
        boolean flag = preset.slot.equals("-");
        boolean b = false;
        boolean useAllUnits;

        if (!flag && !preset.getCurrentList().isEmpty())
        {
            useAllUnits = false;
        }
        else
        {
            useAllUnits = true;
        }

        // This replaces the decision above entirely, even when the preset list is empty.
        if (!gameContext.isPresetEnabled())
        {
            useAllUnits = !GameConfig.isNotInList(gameContext.userController.serverInfo.service.code);
        }

        int unitCount = useAllUnits ? GameData.instance.slots.getUnitCount() : preset.getCurrentList().size();

        // every unit must lie within the star range
        int iter = 0;
        // The loop sets b true only after all unitCount entries pass. The first unit out of range
        // breaks out with b still false. For example, with range 1 to 3, a 4-star unit stops the
        // loop at its index.
        while (true)
        {
            if (iter >= unitCount)
            {
                b = true;
                break;
            }

            Unit unit;
            if (useAllUnits)
            {
                unit = GameData.instance.slots.units.get(iter);
            }
            else
            {
                // Preset entries hold unit ids, which getUnitById resolves to units.
                unit = GameData.instance.slots.getUnitById(((Integer)preset.getCurrentList().get(iter)).intValue());
            }

            int starLevel = unit.unitData.star;
            if (minStar > starLevel || starLevel > maxStar)
            {
                break;
            }
            iter++;
        }

        if (b == false)
        {
            // Fills $min, then $max, in the localized template with the two bounds.
            String s = StringHelper.replaceWithInt("", minStar, resources.getString(zennodex.mobile.eldorado.R.string.dungeon_enter_condition_star), "$min");
            s = StringHelper.replaceWithInt("", maxStar, s, "$max");
            engine.showNoticeText(s);
        }

        return b;
    }

    /**
     * Applies the entry rule for the step's dayIndex and, if it passes, runs the payment and scene
     * transition. dayIndex 0 needs 1 to 3 stars and 3 needs 3 to 5 stars. dayIndex 2 needs every
     * roster unit to be in the character pool of selectedDay.stageId. dayIndex 1, and any other
     * value, has no rule.
     */
    public void tryEnter(DungeonStep step)
    {
        boolean b;
        // num is the design's dayNumber. It travels through params as dungeonDayNum into the map
        // scene's state data.
        int num = design.dayNumber;

        int index = step.dayIndex;
        switch (index)
        {
            case 0:
                b = checkStarRange(1, 3);
                break;
            case 1:
                b = true;
                break;
            case 2:
            {
                int stageId = selectedDay.stageId;
                CharPreset preset = gameContext.serverController.charPreset;

                b = true;

                // The same roster choice as checkStarRange, written as a single expression.
                boolean useAllUnits = preset.slot.equals("-") || preset.getCurrentList().isEmpty();

                if (!gameContext.isPresetEnabled())
                {
                    useAllUnits = !GameConfig.isNotInList(gameContext.userController.serverInfo.service.code);
                }

                // whole roster or preset: every unit must be in the pool
                if (useAllUnits == true)
                {
                    int size2 = GameData.instance.slots.getUnitCount();

                    for (int iter2 = 0; iter2 < size2; ++iter2)
                    {
                        // The pool check uses the unit's number, not its slot id. The first unit
                        // outside the pool ends the scan.
                        int unitNum = GameData.instance.slots.units.get(iter2).unitData.number;

                        if (!CharacterManager.isInPool(stageId, unitNum))
                        {
                            b = false;
                            break;
                        }
                    }
                }
                else
                {
                    int size3 = preset.getCurrentList().size();
                    for (int iter2 = 0; iter2 < size3; ++iter2)
                    {
                        Integer id = (Integer)preset.getCurrentList().get(iter2);
                        // Preset ids are resolved to units first, then checked by unit number just
                        // like the whole-roster branch.
                        int unitNum = GameData.instance.slots.getUnitById(id).unitData.number;

                        if (!CharacterManager.isInPool(stageId, unitNum))
                        {
                            b = false;
                            break;
                        }
                    }
                }

                if (b == false)
                {
                    // The notice names the restriction with selectedDay.dayName, the word derived
                    // from the stage's character name.
                    String s = resources.getString(zennodex.mobile.eldorado.R.string.dungeon_enter_condition_char).replace("$n", selectedDay.dayName);
                    engine.showNoticeText(s);
                }

                break;
            }
            case 3:
                b = checkStarRange(3, 5);
                break;
            default:
                b = true;
                break;
        }

        // enterAction1 pays for entry and enterAction2 moves to the map. Both read their inputs
        // from params, so the puts just before each reset call must stay ahead of it.
        if (b == true)
        {
            AnimationBase enterAction1 = new AnimationBase()
            {
                @Override
                public void reset()
                {
                    DungeonStep design = (DungeonStep)params.get("stageDesign");
                    int num = (Integer)params.get("dungeonDayNum");

                    AnimationBase enterAction2 = new AnimationBase()
                    {
                        @Override
                        public void reset()
                        {
                            DungeonStep design = (DungeonStep)params.get("stageDesign");
                            int num = (Integer)params.get("dungeonDayNum");

                            // State handed to engine.mapView: the step, game mode 5, the day
                            // number and the selected day info.
                            stateData.data.put("stageDesign", design);
                            stateData.data.put("gameMode", 5);
                            stateData.data.put("dungeonDayNum", num);
                            stateData.data.put("dayInfo", selectedDay);

                            // While an event runs, its DAY info is loaded. Its description is
                            // shown as a toast, using the Korean text on Korean builds and
                            // descriptionEn otherwise.
                            if (dataStore.eventInfo.isRunning())
                            {
                                dataStore.loadEventInfo("DAY");

                                if (dataStore.eventInfo.description != null)
                                {
                                    String s;
                                    if (GameConfig.isKorean())
                                    {
                                        s = dataStore.eventInfo.description;
                                    }
                                    else
                                    {
                                        s = dataStore.eventInfo.descriptionEn;
                                    }

                                    activity.showToast(s);
                                }
                            }

                            engine.transitionScene(self, engine.mapView, stateData);
                        }
                    };

                    enterAction2.params.put("stageDesign", design);
                    enterAction2.params.put("dungeonDayNum", num);

                    DungeonScreen ds = DungeonScreen.this;
                    // ready2 is read once here, so every getTicketCost call in this attempt uses
                    // the same flag.
                    boolean ready2 = ds.ready2;

                    Objects.requireNonNull(ds);
                    try
                    {
                        int ticket = ds.dataStore.getTicketCount();
                        // The label is refreshed with the fresh count before deciding how to pay.
                        ds.showTicketCount(ticket);
                        // Example: with 5 tickets and a cost of 3, 5 - 3 = 2 is not negative.
                        // Three tickets are deducted with the step title as the reason, and
                        // enterAction2 runs at once.
                        if (ticket - design.getTicketCost(ready2, ds.gameContext) >= 0)
                        {
                            int t = design.getTicketCost(ready2, ds.gameContext);
                            ds.dataStore.changeTicketCount(-t, design.getTitle());
                            enterAction2.reset();
                        }
                        else
                        {
                            // Example: with 1 ticket and a cost of 3, num1 is 2 and num2 is 2
                            // times the per-ticket ruby price. enterAction2 goes to the popup and
                            // runs only if the purchase succeeds.
                            int num1 = design.getTicketCost(ready2, ds.gameContext) - ticket;
                            long num2 = GameConfig.verifyDungeonTicketRuby(ds.gameContext) * num1;

                            ds.showRubyPurchase(ticket, num1, num2, enterAction2, design);
                        }
                    }
                    catch (ContextualException e)
                    {
                        // Any ContextualException from the data store ends the attempt with a
                        // network error toast, and no scene transition happens.
                        ds.activity.showToastResource(zennodex.mobile.eldorado.R.string.str_network_error_body);
                    }
                }
            };

            enterAction1.params.put("stageDesign", step);
            enterAction1.params.put("dungeonDayNum", num);
            enterAction1.reset();
        }
    }

    public void showTicketCount(int count)
    {
        // Puts count into the $n placeholder of the ticket template. Both initialize and every
        // entry attempt call this.
        String s = StringHelper.replaceWithInt("", count, resources.getString(zennodex.mobile.eldorado.R.string.dungeon_ticket), "$n");
        ticketLabel.setTextFitted(s, 18, true);
    }

    public void showRubyPurchase(int remainTicket, int needTicket, long rubyCost, AnimationBase startAct, DungeonStep dungeonDesign)
    {
        // Opens a RubyDungeonPopup that shows the remaining tickets, the shortfall and the ruby
        // price, then wires OK to the buy action and Cancel to a plain ButtonAction. The popup is
        // pushed before its click actions are assigned.
        RubyDungeonPopup popup = new RubyDungeonPopup(359.0f, 185.0f, 563, 350, gameContext);

        String s = StringHelper.replaceWithInt("", remainTicket, popup.resources.getString(zennodex.mobile.eldorado.R.string.dungeon_ruby_des_1), "$n");
        popup.subtitleBox.setTextFitted(s, 28, true);

        s = StringHelper.replaceWithInt("", needTicket, popup.resources.getString(zennodex.mobile.eldorado.R.string.dungeon_ruby_need_ticket), "$n");
        popup.rubyBarFrame.setTextFitted(s, 23, true);

        s = StringHelper.concatLong("", rubyCost);
        popup.rubyCountLabel.setTextFitted(s, 32, true);

        engine.popPopup(popup);

        // buy action
        AnimationBase buyAction = new ButtonAction(gameContext)
        {
            @Override
            public void reset()
            {
                super.reset();

                int remainTicket = (Integer)params.get("remainTicket");
                DungeonStep dungeonDesign = (DungeonStep)params.get("dungeonDesign");
                AnimationBase startAction = (AnimationBase)params.get("startAct");

                try
                {
                    int ticket = dataStore.getTicketCount();
                    // The ruby cost is recomputed from the ticket count at click time rather than
                    // taken from the rubyCost argument. Example: a cost of 3, 1 ticket now and a
                    // price of 10 gives (3 - 1) * 10 = 20.
                    long rubyCost = (dungeonDesign.getTicketCost(ready2, this.scene) - ticket) * GameConfig.verifyDungeonTicketRuby(this.scene);
                    boolean confirm = true;

                    DungeonScreen ds = DungeonScreen.this;

                    Objects.requireNonNull(ds);
                    // canWithdrawStock gates the payment. When it fails, a notice appears, and
                    // neither the tickets nor the logs change.
                    if (!GameData.instance.canWithdrawStock(rubyCost))
                    {
                        ds.engine.showNotice(zennodex.mobile.eldorado.R.string.ruby_not_enough);
                        confirm = false;
                    }
                    else
                    {
                        long rubyAmount = rubyCost;
                        // Withdraws the rubies and logs the change as a negative amount under a
                        // fixed label.
                        GameData.instance.withdrawFromStock(rubyAmount);
                        String t1_tr = "요일던전 입장 루비";
                        ds.dataStore.logRubyChange(t1_tr, -rubyAmount);
                    }

                    boolean success = confirm;

                    if (success == true)
                    {
                        // The reason string joins the step title, a fixed marker and the ruby cost
                        // with colons.
                        String s = dungeonDesign.getTitle() + ":루비구매:" + rubyCost;

                        // Subtracts remainTicket, the count shown when the popup opened. It then
                        // logs the purchase with the step and day indices and runs startAct, which
                        // is enterAction2 from tryEnter.
                        int t = -remainTicket;
                        dataStore.changeTicketCount(t, s);
                        dataStore.logDungeonPurchase("none", dungeonDesign.stepIndex, dungeonDesign.dayIndex, rubyCost, s);
                        startAction.reset();
                    }
                }
                catch (ContextualException e)
                {
                    // A data store failure here shows the network error toast and skips
                    // startAction.
                    activity.showToastResource(zennodex.mobile.eldorado.R.string.str_network_error_body);
                }
            }
        };

        // The buy action reads these three values from params when clicked, so they must be set
        // here.
        buyAction.params.put("dungeonDesign", dungeonDesign);
        buyAction.params.put("remainTicket", remainTicket);
        buyAction.params.put("startAct", startAct);
        popup.okButton.setClickAction(buyAction);
        // The cancel action adds nothing to ButtonAction's own reset.
        popup.cancelButton.setClickAction(new ButtonAction(gameContext)
        {
            @Override
            public void reset()
            {
                super.reset();
            }
        });
    }

    @Override
    public void flushRemovals()
    {
        super.flushRemovals();
    }

    @Override
    public void releaseResources()
    {
        super.releaseResources();
    }

    @Override
    public void render(float[] matrix)
    {
        super.render(matrix);
        // dismissFocused runs after every frame's render.
        dismissFocused();
    }

    // initialize
    @Override
    public void initialize(ExtraData data)
    {
        super.initialize(data);
        ready2 = false;
        try
        {
            selectedDay = dataStore.getDungeonDayInfo();
        }
        catch (ContextualException e)
        {
            e.printStackTrace();
            activity.showToastResource(zennodex.mobile.eldorado.R.string.str_network_error_body);
            reloadScene();
            return;
        }
        ready2 = true;

        // The server's dayNum is used directly as an index into GameConfig.dungeonStepLists.
        design = GameConfig.dungeonStepLists.get(selectedDay.dayNum);

        Sprite sprite;

        sprite = new Sprite("dd_bg1.jpg", 0, 0, 1280, 720, gameContext);
        allViews.add(sprite);
        sprite.insertChild(new Sprite("dd_bg2.png", 0, 0, 1280, 720, gameContext));
        TextBlock titleLabel = new TextBlock(528, 67, 224, 44, gameContext);
        titleLabel.setStroke(7, Color.BLACK);
        titleLabel.setTextResource(zennodex.mobile.eldorado.R.string.dungeon_title, 31);
        allViews.add(titleLabel);

        // m is the shared frame delay for both the clock and candle animations.
        int m = 3;

        clockAnim = new AnimatedSprite(0, 620, 193, 100, gameContext);
        clockAnim.loadFrames("dd_clock_", 0, 7, 8);
        clockAnim.setDelay(m);
        clockAnim.visible = true;
        allViews.add(clockAnim);

        candleAnim = new AnimatedSprite(1220, 501, 60, 219, gameContext);
        candleAnim.loadFrames("dd_candles_", 0, 4, 5);
        candleAnim.setDelay(m);
        candleAnim.visible = true;
        allViews.add(candleAnim);

        // dd_explanation, panel info
        Sprite explPanel = new Sprite("dd_explanation.png", 37, 615, 421, 99, gameContext);
        allViews.add(explPanel);
        int fSize1 = GameConfig.isKorean() ? 14 : 13;
        TextBlock label1 = new TextBlock(3, 9, 421, 15, gameContext);
        label1.setAlign(Paint.Align.LEFT);

        try
        {
            long l = dataStore.getDungeonEventValue();
            // An event value other than 10 switches the first help line to the event template,
            // drawn in yellow with a last argument of -2. Exactly 10 uses the normal template in
            // white with 0.
            if (l != 10L)
            {
                String s = resources.getString(zennodex.mobile.eldorado.R.string.dungeon_enter_des_1_event).replace("$n", GameConfig.verifyDungeonTicketRuby(gameContext) + "");

                int color0 = Color.YELLOW;
                label1.setTextColor(color0);
                label1.renderText(s, fSize1, color0, -2);
            }
            else
            {
                String s = resources.getString(zennodex.mobile.eldorado.R.string.dungeon_enter_des_1).replace("$n", GameConfig.verifyDungeonTicketRuby(gameContext) + "");
                label1.renderText(s, fSize1, Color.WHITE, 0);
            }
        }
        catch (ContextualException e)
        {
            e.printStackTrace();
        }

        // Outside English and Korean, the multi-line help text is one shorter in height.
        int diff0 = GameConfig.isEnglishOrKorean() ? 0 : 1;
        explPanel.insertChild(label1);
        // Positioned relative to label1.bottom so that it follows the first help line.
        MultiLineText ml1 = new MultiLineText(3, label1.bottom - 8, 421, 94 - diff0, gameContext);
        ml1.setAlign(Paint.Align.LEFT);
        // Every help text fills $n with the same ruby price from verifyDungeonTicketRuby.
        String s = resources.getString(zennodex.mobile.eldorado.R.string.dungeon_enter_des_all).replace("$n", StringHelper.newBuilderFrom("").append(GameConfig.verifyDungeonTicketRuby(gameContext)).toString());
        ml1.setTextFitted(s, fSize1, false);
        explPanel.insertChild(ml1);

        // status bar, select button
        createStatusBar();
        // Today's day number, compared with each card index to pick the highlighted card.
        int boxIndex = selectedDay.dayNum;
        sprite = new Sprite("dd_daydungeon_bg.png", 4, 155, 1275, 321, gameContext);
        allViews.add(sprite);
        //title, des, imageName
        dayCards = new ArrayList<>();
        dayCards.add(new DungeonDayEntry(resources.getString(zennodex.mobile.eldorado.R.string.dungeon_day_01), resources.getString(zennodex.mobile.eldorado.R.string.dungeon_des_01), "dd_daydungeon_dayimg1.png"));
        dayCards.add(new DungeonDayEntry(resources.getString(zennodex.mobile.eldorado.R.string.dungeon_day_02), resources.getString(zennodex.mobile.eldorado.R.string.dungeon_des_02), "dd_daydungeon_dayimg2.png"));

        // The third card's description gets selectedDay.dayName in its $n placeholder, the same
        // word that the pool notice in tryEnter uses.
        String s2 = resources.getString(zennodex.mobile.eldorado.R.string.dungeon_des_03).replace("$n", selectedDay.dayName);
        dayCards.add(new DungeonDayEntry(resources.getString(zennodex.mobile.eldorado.R.string.dungeon_day_03), s2, "dd_daydungeon_dayimg3.png"));
        dayCards.add(new DungeonDayEntry(resources.getString(zennodex.mobile.eldorado.R.string.dungeon_day_04), resources.getString(zennodex.mobile.eldorado.R.string.dungeon_des_04), "dd_daydungeon_dayimg4.png"));
        dayCards.add(new DungeonDayEntry(resources.getString(zennodex.mobile.eldorado.R.string.dungeon_day_05), resources.getString(zennodex.mobile.eldorado.R.string.dungeon_des_05), "dd_daydungeon_dayimg5.png"));
        dayCards.add(new DungeonDayEntry(resources.getString(zennodex.mobile.eldorado.R.string.dungeon_day_06), resources.getString(zennodex.mobile.eldorado.R.string.dungeon_des_06), "dd_daydungeon_dayimg6.png"));
        dayCards.add(new DungeonDayEntry(resources.getString(zennodex.mobile.eldorado.R.string.dungeon_day_07), resources.getString(zennodex.mobile.eldorado.R.string.dungeon_des_07), "dd_daydungeon_dayimg7.png"));

        float distance = 160;

        for (int i = 0; i < dayCards.size(); ++i)
        {
            DungeonDayEntry day = dayCards.get(i);
            // Card i starts at x = 34 + 174i, so the seventh card (i = 6) starts at 1078.
            DailyDungeonBox box = new DailyDungeonBox(34 + i * (distance + 14), 14, 167, 293, gameContext);
            box.dayLabel.setTextFitted(day.title, 25, true);
            box.rewardIcon.setTextureName(day.imageName);
            box.boxButton.setLineSpacing(1.0f);
            box.boxButton.setTextFitted(day.description, 12, false);
            box.boxIndex = i;
            // Only today's card is undimmed and shows the today icon; every other card is dimmed.
            if (boxIndex == i)
            {
                box.dimOverlay.setVisible(false);
                box.todayIcon.setVisible(true);
            }
            else
            {
                box.dimOverlay.setVisible(true);
                box.todayIcon.setVisible(false);
            }

            sprite.insertChild(box);
            // Cards are clickable only when GameConfig.isTestServer() is true. Clicking one runs
            // DaySelectAction, which switches the screen to that card's day.
            if (GameConfig.isTestServer())
            {
                // daySelect
                box.setClickAction(new DaySelectAction(this));

                if (!touchableViews.contains(box))
                {
                    touchableViews.add(box);
                }
            }
        }

        // step1, step2, step3
        DungeonStep step1 = design.steps.get(0);
        // The three steps of the current design are bound to the easy, normal and hard buttons in
        // that order.
        DungeonStep step2 = design.steps.get(1);
        DungeonStep step3 = design.steps.get(2);
        // Each difficulty button calls setDisabled(true), gets its own action class and is bound
        // to its step with ready2. DaySelectAction later rebinds these same three buttons.
        easyButton = new DungeonStepRewardPanel("dd_bt_easy.png", 282, 528, 220, 86, gameContext);
        easyButton.setOverlay("dd_bt_f.png");
        easyButton.setDisabled(true);
        DungeonEnterStepAction dsa1 = new DungeonEnterStepAction(this, self);
        easyButton.setClickAction(dsa1);
        easyButton.bindStep(step1, ready2);
        allViews.add(easyButton);
        addTouchable(easyButton);

        normalButton = new DungeonStepRewardPanel("dd_bt_normal.png", 529, 528, 220, 86, gameContext);
        normalButton.setOverlay("dd_bt_f.png");
        normalButton.setDisabled(true);
        DungeonRetryStepAction dsa2 = new DungeonRetryStepAction(this, self);
        normalButton.setClickAction(dsa2);
        normalButton.bindStep(step2, ready2);
        allViews.add(normalButton);
        addTouchable(normalButton);

        hardButton = new DungeonStepRewardPanel("dd_bt_hard.png", 776, 528, 220, 86, gameContext);
        hardButton.setOverlay("dd_bt_f.png");
        hardButton.setDisabled(true);
        DungeonSkipStepAction dsa3 = new DungeonSkipStepAction(this, self);
        hardButton.setClickAction(dsa3);
        hardButton.bindStep(step3, ready2);
        allViews.add(hardButton);
        addTouchable(hardButton);

        // prev button
        prevButton = new TextBlock("co_leftbt.png", 532, 629, 216, 71, gameContext);
        // The prev button runs DungeonCloseAction and carries its own stroked label.
        prevButton.setDisabled(true);
        DungeonCloseAction dungeonClose = new DungeonCloseAction(this, self);
        prevButton.setClickAction(dungeonClose);
        TextBlock prevLabel = new TextBlock(56, 11, 144, 43, gameContext);
        prevLabel.setStroke(5, Color.BLACK);
        prevLabel.setTextResource(zennodex.mobile.eldorado.R.string.btn_prev, 26);
        prevButton.insertChild(prevLabel);
        allViews.add(prevButton);
        addTouchable(prevButton);

        Sprite ticketSprite = new Sprite("dd_helpbox.png", 1050, 95, 197, 52, gameContext);
        ticketLabel = new TextBlock(65, 12, 115, 28, gameContext);
        ticketLabel.setTextColorRgb(62, 25, 7);
        // In debug mode the ticket label becomes touchable and runs DungeonDayLoader.
        if (GameConfig.debugMode)
        {
            ticketLabel.setClickAction(new DungeonDataLoader(this));
            addTouchable(ticketLabel);
        }
        ticketSprite.insertChild(ticketLabel);
        allViews.add(ticketSprite);

        try
        {
            // A failed ticket fetch leaves the ticket label empty.
            int ticket = dataStore.getTicketCount();
            showTicketCount(ticket);
        }
        catch (ContextualException e)
        {
            e.printStackTrace();
        }

        //ticket icons
        String ticketPath;
        // s temporarily holds the normal ticket icon name. useZeroTicketIcon selects the _0
        // variants instead.
        if (GameConfig.isKorean())
        {
            //dd_ticket.png
            s = "dd_ticket.png";
        }
        else
        {
            //dd_ticket_eng.png
            s = "dd_ticket_eng.png";
        }

        if (GameConfig.useZeroTicketIcon == true)
        {
            if (GameConfig.isKorean())
            {
                ticketPath = "dd_ticket_0.png";
            }
            else
            {
                ticketPath = "dd_ticket_eng_0.png";
            }
        }
        else
        {
            ticketPath = s;
        }
        Sprite ticketIcon = new Sprite(ticketPath, 13, -33, 171, 42, gameContext);
        // The ticket icon is visible only when checkSubscription returns true.
        ticketIcon.visible = gameContext.checkSubscription();
        ticketSprite.insertChild(ticketIcon);
        timeLabel = new TextBlock(371, 119, 540, 28, gameContext);
        timeLabel.setTextColorRgb(170, 0, 0);
        allViews.add(timeLabel);

        try
        {
            GameData gameData5 = dataStore;
            Objects.requireNonNull(gameData5);
            ContentValues cv = new ContentValues();

            // The remain-time request sends no values. Its response body is parsed as a long into
            // endTime, after which update starts the countdown. A failed request leaves
            // timerRunning false, so timeLabel is never filled.
            endTime = Long.parseLong(gameData5.postRequest((GameConfig.serverUrl + "dungeon/get_dungeon_remain_time.php"), cv));
            timerRunning = true;
        }
        catch (ContextualException e)
        {
            e.printStackTrace();
        }

        // The probability info button runs PrivacyLinkAction. It is added to touchableViews
        // directly, guarded against duplicates.
        TextBlock root = new TextBlock("ac_keyguide_skb.png", 1042, 657, 187, 32, gameContext);
        allViews.add(root);
        root.setClickAction(new PrivacyLinkAction(this));
        if (!touchableViews.contains(root))
        {
            touchableViews.add(root);
        }
        root.setTextResource(zennodex.mobile.eldorado.R.string.prob_info, 20);

        // Shows the pay confirmation popup, with a language-specific background, when ready2 is
        // false. OK runs DungeonPayPopup and Cancel runs DungeonPopupBase.
        if (ready2 == false)
        {
            if (GameConfig.isKorean() == true)
            {
                // dd_paybg_kor.png
                s = "dd_paybg_kor.png";
            }
            else
            {
                // dd_paybg_eng.png
                s = "dd_paybg_eng.png";
            }

            PopupView confirmPopup = new PayConfirmPopup(s, 348, 35, 590, 562, gameContext);
            confirmPopup.okButton.setClickAction(new DungeonPayPopup(this, gameContext));
            confirmPopup.cancelButton.setClickAction(new DungeonPopupBase(this, gameContext));
            engine.popPopup(confirmPopup);
        }
    }

    @Override
    public void loadTextureSet()
    {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event)
    {
        // Every key code is logged before dispatch.
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");

        Objects.requireNonNull(GameConfig.keyCodes);
        // Center presses the focused view, and the D-pad keys move the overlay focus. BACK clicks
        // rootView, which runs the reload action once isBlocking has installed it. F12 shows the
        // progress bar. The four media keys and any other key do nothing. Each branch first
        // requires GameConfig.keyCodes to be non-null.
        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode)
        {
            overlay.pressFocused();
        }
        else
        {
            Objects.requireNonNull(GameConfig.keyCodes);
            if (KeyEvent.KEYCODE_DPAD_UP == keyCode)
            {
                overlay.moveUp();
            }
            else
            {
                Objects.requireNonNull(GameConfig.keyCodes);
                if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode)
                {
                    overlay.moveDown();
                }
                else
                {
                    Objects.requireNonNull(GameConfig.keyCodes);
                    if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode)
                    {
                        overlay.moveLeft();
                    }
                    else
                    {
                        Objects.requireNonNull(GameConfig.keyCodes);
                        if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)
                        {
                            overlay.moveRight();
                        }
                        else
                        {
                            Objects.requireNonNull(GameConfig.keyCodes);
                            if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode)
                            {
                            }
                            else
                            {
                                Objects.requireNonNull(GameConfig.keyCodes);
                                if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode)
                                {
                                }
                                else
                                {
                                    Objects.requireNonNull(GameConfig.keyCodes);
                                    if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode)
                                    {
                                    }
                                    else
                                    {
                                        Objects.requireNonNull(GameConfig.keyCodes);
                                        if (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode)
                                        {
                                        }
                                        else
                                        {
                                            Objects.requireNonNull(GameConfig.keyCodes);
                                            if (KeyEvent.KEYCODE_BACK == keyCode)
                                            {
                                                rootView.performClick();
                                            }
                                            else
                                            {
                                                Objects.requireNonNull(GameConfig.keyCodes);
                                                if (KeyEvent.KEYCODE_F12 == keyCode)
                                                {
                                                    engine.showProgressBar();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause()
    { }
}
