/*
 * Boss lobby screen. initialize lays out the view, reads the boss number, ticket count and ranking
 * list from the scene parameters, and fetches boss HP, the deadline and the player's own rank from
 * dataStore. update counts down to the deadline every frame and swaps the timer for a clear or
 * fail title once time runs out or the boss's HP reaches zero. The ranking list is paged through
 * showRankingPage by the arrow listeners. The start button's listener ends in startBossStage,
 * which fills stateData and moves to the map view.
 */
package app.boss;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import admob.AdManager;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import f.a.c.f.u.worldboss.WorldBossData;
import app.battle.unit.CharacterData;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;
import app.scene.sprite.Sprite;
import app.team.card.DetailPanel;
import app.text.MultiLineText;
import app.text.TextBlock;
import f.b.util.NumberUtil;
import app.util.StringHelper;

import zennodex.mobile.eldorado.R;

import game.ranking.RankingRow;

import java.util.ArrayList;
import java.util.Arrays;

public class BossScene extends GameScreen {
    public TextBlock ticketLabel;
    /**
     * Free entries left. BossEnterListener spends one per entry, and when it reaches 0 entry needs
     * payment.
     */
    public int ticketCount;
    public TextBlock myContributionLabel, myRankLabel, timerLabel;
    /**
     * bossHpBase holds max HP plus GameConfig.valueOffset, and bossHpCheck holds the plain value.
     * getBossHp requires the two to agree.
     */
    public long deadline, bossHpBase, bossHpCheck;
    /**
     * Set only after getDeadline succeeds; update clears it once the clear or fail title has been
     * shown, which stops further countdown work.
     */
    public boolean timerRunning;

    /**
     * Colon-separated rows, each row a comma-separated list of fields that
     * RankingRow.fillRowPercent receives.
     */
    public String rankingData;
    public ArrayList<RankingRow> rankingItems;
    public ArrayList<String> rankingRows;
    /**
     * pageIndex is 1-based; both stay 0 when there is no ranking data.
     */
    public int pageCount, pageIndex;
    public TextBlock totalPageLabel, currentPageLabel;
    public Sprite scrollUpButton, scrollDownButton;

    /**
     * Both the number of RankingRow views created and the number of rows per page.
     */
    public int itemsPerPage;

    public DetailPanel popup;

    /**
     * Taken from the ad controller in initialize and used as the settings store for the
     * boss_cnt.dat counter.
     */
    public AdManager saveData;

    public BossScene(MainController context){
        super(context);

        ticketCount = 0;
        itemsPerPage = 10;

        screenName = "29_boss";
    }

    /**
     * Each call installs a fresh click action on rootView that reloads the scene; the back key
     * reaches it through rootView.performClick in onKeyEvent.
     */
    @Override
    public boolean isBlocking() {
        //컨트롤러를 백으로 대체
        rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                reloadScene();
            }
        });
        return false;
    }

    /**
     * Leaves for the main view and hands over stateData; used by the back key and by
     * BossExitListener.
     */
    @Override
    public void reloadScene() {
        engine.transitionScene(self, engine.mainView, this.stateData);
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
    }

    @Override
    public void update() {
        super.update();
        // The "bossHp" parameter must hold a Long here, since it is cast and unboxed in both
        // checks.
        if(timerRunning) {
            long nowTime = System.currentTimeMillis();
            long leftTime = deadline-nowTime;
            // Once time is up, the HP decides between the clear and fail titles; while time
            // remains, zero HP ends the timer early with the clear title.
            if(leftTime<=0){
                timerRunning = false;
                if(((long)params.data.get("bossHp"))<=0) {
                    timerLabel.setTextResourceWrapped(R.string.boss_clear_board_title, 20, true);
                }else{
                    timerLabel.setTextResourceWrapped(R.string.boss_fail_board_title, 20, true);
                }
            }else if((long)params.data.get("bossHp")<=0){
                timerRunning = false;
                timerLabel.setTextResourceWrapped(R.string.boss_clear_board_title, 20, true);
            }else {
                // Hours are whole days times 24 plus the leftover hours, so they can exceed 24.
                // For example, 90,061,000 ms gives 1*24+1 = 25 h, then 1 m and 1 s, shown as "25",
                // "01" and "01".
                long h = leftTime / (1000 * 60 * 60 * 24) * 24 + leftTime % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
                String hString;
                // Values below ten get a leading zero so each field has two digits.
                if (h < 10) hString = StringHelper.concatLong("0", h);
                else hString = String.valueOf(h);
                long m = leftTime % (1000 * 60 * 60) / (1000 * 60);
                String mString;
                if (m < 10) mString = StringHelper.concatLong("0", m);
                else mString = String.valueOf(m);
                long s = leftTime % (1000 * 60) / 1000;
                String sString;
                if (s < 10) sString = StringHelper.concatLong("0", s);
                else sString = String.valueOf(s);
                String timeFormat = resources.getString(R.string.boss_time);
                // The boss_time string carries $h, $m and $s placeholders that are filled with the
                // padded fields.
                timeFormat = timeFormat.replace("$h", hString).replace("$m", mString + "").replace("$s", sString + "");

                timerLabel.setTextFitted(timeFormat, 20, true);
            }
        }
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();

    }

    @Override
    public void initialize(ExtraData extra) {
        super.initialize(extra);

        // The ad controller doubles as the settings store that startBossStage uses for its play
        // counter.
        saveData = gameContext.adController;

        Sprite bg = new Sprite("co_bg.jpg", 0, 0, 1280, 720, gameContext);
        allViews.add(bg);

        Sprite info = new Sprite("pvp_bgbox_boss.png", 60, 94, 1185, 518, gameContext);
        allViews.add(info);

        Sprite rewardInfo;
        if(GameConfig.isKorean()){
            rewardInfo = new Sprite("pvp_bgbox_boss_rewardbox.png", 946, 540, 264, 155, gameContext);
        }else{
            rewardInfo = new Sprite("pvp_bgbox_boss_rewardbox_eng.png", 946, 540, 264, 155, gameContext);
        }
        allViews.add(rewardInfo);

        TextBlock title = new TextBlock(467f, 51f, 347, 57, gameContext);
        title.setStroke(7, Color.BLACK);
        title.setTextResource(R.string.boss_title, 35);
        allViews.add(title);

        TextBlock allRanking = new TextBlock(109f, 117f, 98, 26, gameContext);
        allRanking.setTextColorRgb(255,178,0);
        allRanking.setTextFitted("TOP 50",21, true);
        allViews.add(allRanking);

        timerLabel = new TextBlock(988f,296f,178, 43, gameContext);
        allViews.add(timerLabel);

        Sprite hpPanel = new Sprite("pvp_bgbox_boss_hpbox.png", 1015, 200, 127, 52, gameContext);
        allViews.add(hpPanel);
        TextBlock hpLabel = new TextBlock(hpPanel.widthUnits, hpPanel.heightUnits-12,hpPanel.widthPx, hpPanel.heightPx,gameContext);
        hpLabel.setTextResource(R.string.boss_menu_hp_text, 20);
        hpLabel.setTextColorName("#fa9c14");
        allViews.add(hpLabel);

        TextBlock myBossHp = new TextBlock(990, 216, 177, 43, gameContext);
        long res;
        try {
            // bossNum must be an Integer in params. If the fetch throws, the HP label is never
            // added and both HP fields keep their old values.
            res = dataStore.fetchBossHp((Integer) params.data.get("bossNum"));
            bossHpBase = GameConfig.valueOffset + res;
            bossHpCheck = res;
            myBossHp.setStroke(2, Color.BLACK);
            // Shows the current HP as a percentage of this boss's maximum, to four decimals,
            // through formatRate.
            myBossHp.setTextFitted(formatRate(getBossHp(), (int)params.data.get("bossNum")), 15, true);
            allViews.add(myBossHp);
        } catch (ContextualException e) {
            e.printStackTrace();
        }
        TextBlock myInfo = new TextBlock(997, 369, 160, 26, gameContext);
        myInfo.setTextColorRgb(255,178,0);
        myInfo.setTextResource(R.string.boss_userinfo,20);
        allViews.add(myInfo);

        TextBlock myRanking = new TextBlock(980, 399, 200, 33, gameContext);
        myRanking.setTextColorName("#102a3b");
        myRanking.setTextResourceWrapped(R.string.boss_my_ranking,16,false);
        allViews.add(myRanking);
        myRankLabel = new TextBlock(980, 430, 200, 33, gameContext);
        myRankLabel.setTextColorName("#102a3b");
        allViews.add(myRankLabel);

        TextBlock myContribution = new TextBlock(980, GameConfig.isKorean()?456:454, 200, 33, gameContext);
        myContribution.setTextColorName("#102a3b");
        myContribution.setTextResourceWrapped(R.string.boss_my_contribution,16,false);
        allViews.add(myContribution);
        myContributionLabel = new TextBlock(980, 486, 200, 33, gameContext);
        myContributionLabel.setTextColorName("#102a3b");
        allViews.add(myContributionLabel);

        TextBlock bossText01 = new TextBlock(70, 577, 822, 35, gameContext);
        bossText01.setTextResource(R.string.boss_bossInitNotice,18);
        allViews.add(bossText01);

        TextBlock bossText02 = new TextBlock(230, 100, 822, 35, gameContext);
        bossText02.setTextResource(R.string.boss_up_des,15);
        allViews.add(bossText02);

        MultiLineText bossText04 = new MultiLineText(GameConfig.isKorean()?70:20, 577, 822, 150, gameContext);
        bossText04.setAlign(Paint.Align.LEFT);
        bossText04.setTextResource(R.string.boss_under_des,15);
        allViews.add(bossText04);

        TextBlock bossText05 = new TextBlock("boss_freenumbox.png", 943, 70, 268,38, gameContext);
        bossText05.setTextColorRgb(255,178,0);
        allViews.add(bossText05);
        ticketLabel = (TextBlock) bossText05;
        ticketCount = (int)params.data.get("bossTicket");

        StringBuilder ticketBuilder = new StringBuilder().append(resources.getString(R.string.pvp_free_remain)).append(" ").append(ticketCount);
        // Label text is the free-remaining string, a space, the count, then kr_count_02, at size
        // 19 in Korean and 15 otherwise.
        ticketLabel.setTextFitted(StringHelper.appendResourceString(resources,R.string.kr_count_02,ticketBuilder), GameConfig.isKorean()?19:15, true);

        TextBlock bossText06 = new TextBlock(964, 108, 246, 20, gameContext);
        bossText06.setTextColor(Color.WHITE);
        bossText06.setAlign(Paint.Align.LEFT);
        bossText06.setTextResourceWrapped(R.string.pvp_free_des01, 16, true);
        allViews.add(bossText06);
        TextBlock bossText07 = new TextBlock(964, 128, 246, 20, gameContext);
        bossText07.setTextColorName("#fff220");
        bossText07.setAlign(Paint.Align.LEFT);
        String bossText07Str = resources.getString(R.string.pvp_free_des02).replace("$n", NumberUtil.formatNumber(GameConfig.bossCost));
        bossText07.setTextFitted(bossText07Str, 16, true);
        allViews.add(bossText07);

        try {
            // If getDeadline throws, timerRunning stays false and the timer label is left empty.
            deadline = dataStore.getDeadline();
            timerRunning = true;
        } catch (ContextualException e) {
            e.printStackTrace();
        }

        // An empty listData string skips the whole ranking block below, leaving rankingItems null
        // and pageCount 0; the arrow listeners' bounds checks then never call showRankingPage.
        rankingData = (String)params.data.get("listData");

        TextBlock rankingText01 = new TextBlock(108,162,84,35,gameContext);
        rankingText01.setTextColorName("#102a3b");
        rankingText01.setTextResource(R.string.ranking_header_01, 22);
        allViews.add(rankingText01);

        TextBlock rankingText02 = new TextBlock(232,162,230,35,gameContext);
        rankingText02.setTextColorName("#102a3b");
        rankingText02.setTextResource(R.string.ranking_header_02, 22);
        allViews.add(rankingText02);

        TextBlock rankingText03 = new TextBlock(502,162,84,35,gameContext);
        rankingText03.setTextColorName("#102a3b");
        rankingText03.setTextResource(R.string.ranking_header_03, 22);
        allViews.add(rankingText03);

        TextBlock rankingText04 = new TextBlock(625,162,230,35,gameContext);
        rankingText04.setTextColorName("#102a3b");
        rankingText04.setTextResource(R.string.ranking_header_05, 22);
        allViews.add(rankingText04);

        currentPageLabel = new TextBlock(848,346,23,33,gameContext);
        currentPageLabel.setTextColorName("#102a3b");
        allViews.add(currentPageLabel);
        totalPageLabel = new TextBlock(848,384,23,33,gameContext);
        totalPageLabel.setTextColorName("#102a3b");
        allViews.add(totalPageLabel);

        scrollUpButton = new Sprite("ra_scrollbt_up.png",841,205,37,41,gameContext);
        AnimationBase upAction = new BossListUpListener(this);
        // Each arrow action is linked to its own button as target and press action, and the button
        // is registered as touchable.
        upAction.target = scrollUpButton;
        scrollUpButton.pressAction = upAction;
        allViews.add(scrollUpButton);
        addTouchable(scrollUpButton);
        scrollDownButton = new Sprite("ra_scrollbt_down.png",841,515,37,41,gameContext);
        AnimationBase downAction = new BossListDownListener(this);
        downAction.target = scrollDownButton;
        scrollDownButton.pressAction = downAction;
        allViews.add(scrollDownButton);
        addTouchable(scrollDownButton);

        if(!rankingData.isEmpty()){
            rankingItems = new ArrayList<>();
            // Ten fixed row views, 35 px apart from y 207, are created once and refilled for every
            // page.
            for(int i=0;i<itemsPerPage;i++){
                RankingRow temp = new RankingRow(136,207+i*35,720,35,gameContext);
                rankingItems.add(temp);
                allViews.add(temp);
            }
            rankingRows = new ArrayList<>(Arrays.asList(rankingData.split(":")));
            // Ceiling division: 23 rows give 22/10+1 = 3 pages, and 20 rows give 19/10+1 = 2.
            pageCount = (rankingRows.size()-1)/itemsPerPage+1;

            StringHelper.appendAndSetFlag(StringHelper.newBuilderFrom(""), pageCount, totalPageLabel, 20, true);

            showRankingPage(1);
        }

        // accScore starts at 0 in the state handed to the stage.
        stateData.data.put("accScore", 0L);

        Sprite leftButton = new TextBlock("co_leftbt.png", 418, 630, 216, 71, gameContext);
        leftButton.setDisabled(true);
        leftButton.setClickAction(new BossExitListener(this, self));
        TextBlock leftText = new TextBlock(56,11,144,43, gameContext);
        leftText.setStroke(5,Color.BLACK);
        leftText.setTextResource(R.string.btn_prev, 26);
        leftButton.insertChild(leftText);
        allViews.add(leftButton);
        // The contains check keeps a button from being added to touchableViews twice.
        if(!touchableViews.contains(leftButton)) touchableViews.add(leftButton);

        Sprite rightButton = new Sprite("co_rightbt.png", 646, 630, 216, 71, gameContext);
        rightButton.setDisabled(true);
        TextBlock rightText = new TextBlock(16,12,144,43, gameContext);
        rightText.setStroke(5,Color.BLACK);
        rightText.setTextResourceWrapped(R.string.main_btn_start, 26,true);
        rightButton.insertChild(rightText);
        if(!touchableViews.contains(rightButton)) touchableViews.add(rightButton);
        rightButton.setClickAction(new BossEnterListener(this, self));
        allViews.add(rightButton);


        // The two bottom buttons form a one-row grid, so D-pad left and right move focus between
        // them; focus starts on the back button.
        Sprite[][] table = {{leftButton, rightButton}};

        overlay.createGrid(table);
        setFocusedView(leftButton);


        createStatusBar();

        // The boss number is read from extra here, while the rest of the scene reads it from
        // params.
        int bossNum = (int) extra.data.get("bossNum");
        try {
            String bossRank = dataStore.getRankingData();

            // The store returns "empty" when the player has no rank, and both labels then show a
            // dash.
            if(bossRank.equals("empty")){
                myRankLabel.setTextFitted("-", 22, true);
                myContributionLabel.setTextFitted("-", 22, true);
            }else{
                // temp[0] is shown as the rank, and temp[5] is turned into a percentage of the
                // boss's maximum HP (index bossNum-1) to ten decimals. For example, 5000 against
                // 1,000,000 HP gives 0.5000000000%.
                String[] temp = bossRank.split(",");
                myRankLabel.setTextFitted(temp[0], 17, false);
                double bossHp = CharacterData.bossHps.get(bossNum-1);
                double result = Double.parseDouble(temp[5])*100/bossHp;
                String rate = String.format("%.10f", result) + "%";
                myContributionLabel.setTextFitted(rate, 17, false);
            }
        }catch (ContextualException e){
            e.printStackTrace();
        }
    }

    /**
     * The HP is accepted only when bossHpBase minus valueOffset equals bossHpCheck. For example, a
     * fetched 500 stores base valueOffset+500 and check 500, which returns 500. On a mismatch it
     * reports to the server, releases and finishes the controller (also when the report throws),
     * then kills its own process.
     */
    public long getBossHp(){
        long res = bossHpBase - GameConfig.valueOffset;
        if(bossHpCheck==res) return res;
        else {
            try {
                gameContext.serverController.reportError("보스 HP 해킹 res"+res+" != bossNumFake"+bossHpCheck);
                gameContext.releaseAndFinish();
            } catch (ContextualException e) {
                gameContext.releaseAndFinish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            return res;
        }
    }

    /**
     * bossNum is 1-based into CharacterData.bossHps; the HP is scaled by 100 before dividing. For
     * example, 250,000 against 1,000,000 gives "25.0000%".
     */
    public String formatRate(long total, int bossNum){
        long totalPow = total*100;
        long bossPow = CharacterData.bossHps.get(bossNum-1);
        double res = (double)totalPow/(double)bossPow;
        String resultString = String.format("%.4f", res);
        return StringHelper.concatTwo(resultString,"%");
    }

    /**
     * number is 1-based. On the last page, when the row count is not a multiple of itemsPerPage,
     * slots at or after the remainder are cleared. For example, 23 rows on page 3 fill slots 0–2
     * from rows 20–22 and clear slots 3–9, while 20 rows on page 2 fill all ten slots from rows
     * 10–19. pageIndex and its label are updated afterwards.
     */
    public void showRankingPage(int number){
        int index = number-1;
        if(number==pageCount){
            for (int i = 0; i < itemsPerPage; i++) {

                RankingRow item = rankingItems.get(i);
                String[] data;

                if (i >= ((rankingRows.size()) % itemsPerPage) && (rankingRows.size()) % itemsPerPage != 0) {
                    item.clearRow();
                } else {
                    data = rankingRows.get((itemsPerPage * index) + i).split(",");
                    item.fillRowPercent(data, i, (int)params.data.get("bossNum"));
                }
            }
        }else {
            for (int i = 0; i < rankingItems.size(); i++) {

                RankingRow item = rankingItems.get(i);
                String[] data = rankingRows.get((itemsPerPage * index) + i).split(",");
                item.fillRowPercent(data, i, (int)params.data.get("bossNum"));
            }
        }
        pageIndex = index+1;
        StringHelper.appendAndSetFlag(StringHelper.newBuilderFrom(""), pageIndex, currentPageLabel, 20, true);
    }

    /**
     * Fills stateData with the boss info, game mode 3, the checked current HP, the boss number and
     * a distance of 1800, then moves to the map view. The boss_cnt.dat counter is incremented by
     * one after the transition call.
     */
    public void startBossStage(){

        WorldBossData bossInfo = new WorldBossData(gameContext);

        stateData.data.put("bossInfo", bossInfo);
        stateData.data.put("gameMode", 3);
        stateData.data.put("bossHp", getBossHp());
        stateData.data.put("bossNum", params.data.get("bossNum"));
        stateData.data.put("distance", 1800);
        engine.transitionScene(self, engine.mapView, stateData);
        int count = saveData.getIntSetting("boss_cnt.dat");
        saveData.saveSetting("boss_cnt.dat", count+1);
    }

    /**
     * Standard Android key codes: 23 is D-pad center and selects the focused view, 19–22 are D-pad
     * up, down, left and right and move the overlay focus, and 4 is back, which clicks rootView
     * and so runs the reload set up in isBlocking.
     */
    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {

        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");

        if (23 == keyCode) {
            overlay.select();
        } else if (19 == keyCode) {
            overlay.moveUp();
        } else if (20 == keyCode) {
            overlay.moveDown();
        } else if (21 == keyCode) {
            overlay.moveLeft();
        } else if (22 == keyCode) {
            overlay.moveRight();
        } else if (89 == keyCode) {
        } else if (86 == keyCode) {
        } else if (85 == keyCode) {
        } else if (90 == keyCode) {
        } else if (4 == keyCode) {
            //Return
            rootView.performClick();
        } else if (142 == keyCode) {
            engine.showProgressBar();
        }
    }
}
