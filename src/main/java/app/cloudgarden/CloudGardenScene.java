/*
 * Builds and runs the cloud garden screen. It shows a list of entries from the listData parameter
 * at ten rows per page, the player's own rank and score, today's piece count and the ticket count.
 * It also shows character icons from a form posted to the server, split into a decreased-AP list
 * and an increased-AP list. initialize creates the views and fills the shared fields (entries,
 * rows, pageCount, both AP lists) that showPage, update and startGame read later. The entry popup
 * withdraws the ruby cost before startGame hands the AP lists to the map view.
 */
package app.cloudgarden;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;
import f.b.util.NumberUtil;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.ui.menu.popup.ButtonAction;
import app.team.card.DetailPanel;
import zennodex.mobile.eldorado.R;
import app.util.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class CloudGardenScene extends GameScreen {
    /**
     * Registered in both allViews and updatableViews during initialize.
     */
    public DragonAnimationView dragon;
    /**
     * Counts update calls between hint swaps; it resets to 0 when it reaches 180, so the hint
     * changes once every 181 calls.
     */
    public int frameTimer;
    public TextBlock bottomText;
    /**
     * Which description line update shows next (1, 2 or 3). It is seeded randomly in initialize
     * and advanced 1, 2, 3, back to 1 on each swap.
     */
    public int rewardStep;
    /**
     * Holds today's count with GameConfig.valueOffset added; initialize subtracts the offset and
     * requires the result to equal todayPiecesCheck.
     */
    public long todayPieces;
    public long todayPiecesCheck;
    public TextBlock pageNumText;
    public TextBlock pageCountText;
    public int currentPage;
    public int pageCount;
    public ApControl apControl = new ApControl();
    public Sprite scrollUpButton;
    public Sprite scrollDownButton;
    /**
     * getTicketCount adds GameConfig.valueOffset to this and expects ticketCountCheck to equal the
     * sum.
     */
    public long ticketCount;
    /**
     * Read from the screen params in initialize; when null or empty, rows, entries and pageCount
     * are left unset.
     */
    public String listData;
    /**
     * One string per list item, split from listData on ':'; showPage splits each one on ',' before
     * binding it to a row.
     */
    public ArrayList<String> entries;
    /**
     * rowsPerPage views created once and rebound on every page change rather than recreated.
     */
    public ArrayList<RankingRowView> rows;
    /**
     * Page size used for row creation, the page count and entry offsets alike, so changing it
     * changes all three together.
     */
    public int rowsPerPage = 10;
    /**
     * rank and score values of zero or below are shown as '-' through getRankText and
     * getScoreText.
     */
    public int rank;
    public long score;
    /**
     * Replaced on each showEnterPopup call, after the previous panel is released.
     */
    public DetailPanel rewardPopup;
    public long ticketCountCheck;
    public TextBlock myRankText;
    public TextBlock myScoreText;

    public long bonusSeedA;
    public long bonusSeedB;
    public long bonusSeedC;
    public long bonusSeedD;
    /**
     * Character ids from the first '||' part of the AP status response; used to build icon texture
     * names and handed to the next scene by startGame.
     */
    public ArrayList<String> decreaseApCharList = new ArrayList<String>();
    public ArrayList<String> increaseApCharList = new ArrayList<String>();

    public CloudGardenScene(MainController controller) {
        super(controller);
        this.screenName = "31_cloud_garden";
    }

    /**
     * Always returns false. Its effect is to set a root view click action that calls reloadScene,
     * which the back branch of onKeyEvent triggers through performClick.
     */
    @Override
    public boolean isBlocking() {

        this.rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                CloudGardenScene.this.reloadScene();
            }
        });
        return false;
    }

    /**
     * Does not rebuild this screen; it transitions from it to engine.mainView, carrying stateData
     * along.
     */
    @Override
    public void reloadScene() {
        this.engine.transitionScene(this.self, this.engine.mainView, this.stateData);
    }

    @Override
    public void update() {
        super.update();
        if (this.frameTimer < 180) {
            this.frameTimer++;
        } else {
            // cycle through the three description lines
            String str = "";
            // Each swap shows the line for the current rewardStep and sets the following one; for
            // example, rewardStep 3 shows des03 and wraps back to 1.
            switch (rewardStep) {
                case 1:
                    str = "" + resources.getString(R.string.cloudGarden_des01);
                    this.rewardStep = 2;
                    break;
                case 2:
                    str = "" + resources.getString(R.string.cloudGarden_des02);
                    this.rewardStep = 3;
                    break;
                case 3:
                    str = "" + resources.getString(R.string.cloudGarden_des03);
                    this.rewardStep = 1;
                    break;
            }

            // The text is refitted only when a swap happens, not on every frame.
            bottomText.setTextFitted(str, 17, true);

            // Restarting the counter here begins the 180-frame wait for the next swap.
            this.frameTimer = 0;

        }

    }


    /**
     * Returns ticketCount plus GameConfig.valueOffset, narrowed to int. If that sum differs from
     * ticketCountCheck, it sends both values to the server log, releases the context and kills the
     * process, so a return happens only on a match. initialize calls this while building the
     * ticket badge.
     */
    public int getTicketCount() {
        // the stored count must match its offset copy, otherwise the value was tampered with
        long res = ticketCount + GameConfig.valueOffset;
        if (res != ticketCountCheck) {
            try {
                gameContext.serverController.sendErrorLog("구름정원 티켓 해킹 res" + res + " != curTicketFake" + ticketCountCheck);
                // The release runs whether or not sending the log throws ContextualException, and
                // the process is killed after either path.
                gameContext.releaseAndFinish();
            } catch (ContextualException e) {
                gameContext.releaseAndFinish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return (int) res;
    }

    /**
     * The '-' result for rank 0 or below is what initialize tests to choose the placeholder
     * layout.
     */
    public String getRankText() {
        if (rank <= 0) return "-";
        return String.valueOf(rank);
    }

    /**
     * Returns digits only for a positive score, which lets initialize pass the result to
     * Long.parseLong.
     */
    public String getScoreText() {
        if (score <= 0) return "-";
        return String.valueOf(score);
    }

    /**
     * Binds one page of entries into the reused rows. page is 1-based and must lie between 1 and
     * pageCount, with rows and entries already built by initialize. Row i shows entry
     * rowsPerPage*(page-1)+i.
     */
    public void showPage(int page) {
        int calcVal = page-1;
        if (page == pageCount) {
            for (int i = 0; i < rowsPerPage; i++) {

                RankingRowView row = rows.get(i);
                // A remainder of 0 means the last page is full. Example: 23 entries give pageCount
                // 3; on page 3 the remainder is 3, so rows 0 to 2 bind entries 20 to 22 and rows 3
                // to 9 are blanked.
                if (i < entries.size() % rowsPerPage || entries.size() % rowsPerPage == 0) {
                    row.bindRow(entries.get(rowsPerPage * (calcVal) + i).split(","), i, page);
                } else {
                    // last page: clear the rows without an entry
                    row.rankBox.setVisible(false);
                    row.rankIcon.setTextFitted("", 0, true);
                    row.nameLabel.setTextFitted("", 0, true);
                    row.scoreLabel.setTextFitted("", 0, true);
                    for (int j = 0; j < row.faceSlots.size(); j++) {
                        // Each face slot gets texture id -1, replacing whatever image the previous
                        // page had bound there.
                        row.faceSlots.get(j).setTextureId(-1);
                    }
                }

            }

        } else {
            // Pages before the last are always full, so every row index maps to an existing entry.
            for (int i = 0; i < rows.size(); i++) {
                RankingRowView row = rows.get(i);
                row.bindRow(entries.get(rowsPerPage * (calcVal) + i).split(","), i, page);
            }
        }

        // calcVal + 1 equals page; the page number text is refreshed from currentPage.
        this.currentPage = calcVal + 1;
        StringHelper.setSeparatedInt(StringHelper.newBuilderFrom(""), this.currentPage, this.pageNumText, 17, true);


    }

    /**
     * Builds the ruby entry panel and pushes it with engine.popPopup. The OK button charges the
     * cost and starts the run; the other action only resets.
     */
    public void showEnterPopup() {

        if (rewardPopup != null) {
            rewardPopup.release();
        }
        rewardPopup = new DetailPanel(359, 185, 563, 350, gameContext);
        rewardPopup.setPrice(GameConfig.cloudGardenRubyCost);
        MultiLineText txt = new MultiLineText(415 - rewardPopup.widthUnits, 210 - rewardPopup.heightUnits - 5, 451, 60, gameContext);
        txt.setTextColorRgb(191, 2, 2);
        String msg = "" + resources.getString(R.string.boss_enter_pop_title);
        StringBuilder oriStr = StringHelper.newBuilderFrom("");
        // '$n' in the popup message is replaced with GameConfig.costText through the helper
        // builder.
        msg = StringHelper.replaceWithAppendedInt(oriStr, GameConfig.costText, msg, "$n");
        txt.lineSpacing = GameConfig.scale * 2.0f;
        txt.setText(msg, 20, Color.rgb(191, 2, 2));
        rewardPopup.insertChild(txt);

        rewardPopup.setTitle(resources.getString(R.string.cloudGarden_enter_pop_title));

        rewardPopup.setCountText(R.string.pop_cost);
        rewardPopup.setIconByKey("po_rubybar.png");
        ButtonAction act = new ButtonAction(gameContext) {

            @Override
            public void reset() {
                super.reset();

                // If canWithdrawStock fails, a notice is shown and nothing is withdrawn or
                // started. Otherwise the cost is withdrawn, dataStore.cloudGarden is called with
                // 'GAME_RUBY', and only after both does startGame run.
                boolean currentChk = true;
                try {
                    long req = GameConfig.cloudGardenRubyCost;
                    if (!GameData.instance.canWithdrawStock(req)) {
                        engine.showNotice(R.string.ruby_not_enough);
                        currentChk = false;
                    } else {
                        GameData.instance.withdrawFromStock(req);
                        dataStore.cloudGarden("GAME_RUBY");
                    }

                    if (currentChk == false) {
                        return;
                    }

                    startGame();


                } catch (ContextualException e) {
                    // A ContextualException from the stock check, the withdrawal or the record
                    // call ends the action here, so startGame is not reached.
                    engine.showNetworkError(true, e.getMessage());
                }


            }

        };
        rewardPopup.okButton.setClickAction(act);
        // The second action calls only super.reset, so dismissing the popup has no other effect.
        rewardPopup.setAction(new ButtonAction(gameContext) {
            @Override
            public void reset() {
                super.reset();

            }
        });
        engine.popPopup(rewardPopup);

    }

    /**
     * Stores both AP lists, gameMode 6 and distance 1240 in stateData and switches to
     * engine.mapView. It reads the lists filled by initialize, so it depends on that call having
     * run.
     */
    public void startGame() {
        this.stateData.data.put("increaseApCharList", this.increaseApCharList);
        this.stateData.data.put("decreaseApCharList", this.decreaseApCharList);
        this.stateData.data.put("gameMode", 6);
        this.stateData.data.put("distance", 1240);
        this.engine.transitionScene(this.self, this.engine.mapView, this.stateData);
    }


    /**
     * onPause, onResume, render and loadTextureSet only delegate to GameScreen.
     */
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void render(float[] matrix) {
        super.render(matrix);
    }

    /**
     * Creates the views, posts a form to read AP status, parses listData into pages, checks the
     * piece and ticket counts and fills the my-info texts. Clickable views go into touchableViews
     * only when not already present.
     */
    @Override
    public void initialize(ExtraData extraData) {
        super.initialize(extraData);

        Sprite background = new Sprite("cloud_bg.jpg", 0, 0, 1280, 720, gameContext);
        allViews.add(background);
        int txtY = 613;
        MultiLineText txt1 = new MultiLineText(94 - 55, txtY, 150, 26, gameContext);
        txt1.setTextColorName("#232653");
        txt1.setTextResource(R.string.cloudGarden_reward_des02, 17);
        allViews.add(txt1);

        MultiLineText txt2 = new MultiLineText(220, txtY, 71, 26, gameContext);
        txt2.setTextColorName("#cc0048");
        txt2.setAlign(Paint.Align.LEFT);
        StringBuilder formatArg1 = new StringBuilder();
        formatArg1.append("C ");
        // The grade letter 'C ' is put in the builder first and the resource string appended after
        // it; the D and E rows below repeat this pattern.
        txt2.setTextFitted(StringHelper.appendResourceString(this.resources, R.string.cloudGarden_reward_des_grade, formatArg1), 18, true);
        allViews.add(txt2);
        int txtOffset = 28;
        // The y value comes from txt1.heightUnits plus txtOffset (28); each later row chains from
        // the view above it the same way.
        MultiLineText txt3 = new MultiLineText(94 - 55, txt1.heightUnits + txtOffset, 150, 26, gameContext);
        txt3.setTextColorName("#232653");
        txt3.setTextResource(R.string.cloudGarden_reward_des03, 17);
        allViews.add(txt3);

        MultiLineText txt4 = new MultiLineText(220, txt2.heightUnits + txtOffset, 71, 26, gameContext);
        txt4.setTextColorName("#cc0048");
        txt4.setAlign(Paint.Align.LEFT);
        StringBuilder formatArg2 = new StringBuilder();
        formatArg2.append("D ");
        txt4.setTextFitted(StringHelper.appendResourceString(this.resources, R.string.cloudGarden_reward_des_grade, formatArg2), 18, true);
        allViews.add(txt4);

        MultiLineText txt5 = new MultiLineText(94 - 55, txt3.heightUnits + txtOffset, 150, 26, gameContext);
        txt5.setTextColorName("#232653");
        txt5.setTextResource(R.string.cloudGarden_reward_des04, 17);
        allViews.add(txt5);

        MultiLineText txt6 = new MultiLineText(220, txt4.heightUnits + txtOffset, 71, 26, gameContext);
        txt6.setTextColorName("#cc0048");
        txt6.setAlign(Paint.Align.LEFT);
        StringBuilder formatArg3 = new StringBuilder();
        formatArg3.append("E ");
        txt6.setTextFitted(StringHelper.appendResourceString(this.resources, R.string.cloudGarden_reward_des_grade, formatArg3), 18, true);
        allViews.add(txt6);
        TextBlock title = new TextBlock(467, 61, 347, 57, gameContext);
        title.setStroke(7, Color.BLACK);
        title.setTextResource(R.string.cloudGarden_title, 35);
        allViews.add(title);

        TextBlock txt6a = new TextBlock(1045, 104, 127, 33, gameContext);
        txt6a.setTextColorName("#f5e256");
        txt6a.setTextFitted(" TOP 50", 28, true);
        allViews.add(txt6a);

        TextBlock txtMy = new TextBlock(101, 145 + 141, 125, 29, gameContext);
        txtMy.setTextColorName("#62fff9");
        txtMy.setTextResource(R.string.cloudGarden_my_info, 20);
        allViews.add(txtMy);

        TextBlock txtMyRanking = new TextBlock(101 - 22, 190 + 145, 169, 26, gameContext);
        txtMyRanking.setTextColorName("#151517");
        txtMyRanking.setTextResourceWrapped(R.string.cloudGarden_my_ranking, 20, false);
        allViews.add(txtMyRanking);

        myRankText = new TextBlock(101 - 22, 240 + 124, 169, 29, gameContext);

        allViews.add(myRankText);
        // txtOffset is reused as 60 for the score label and score text, which chain off the rank
        // label and rank text.
        txtOffset = 60;
        TextBlock txtMyScore = new TextBlock(101 - 22, txtMyRanking.heightUnits + txtOffset, 169, 26, gameContext);
        txtMyScore.setTextColorName("#151517");
        txtMyScore.setTextResourceWrapped(R.string.cloudGarden_my_score, 20, false);
        allViews.add(txtMyScore);

        myScoreText = new TextBlock(101 - 22, myRankText.heightUnits + txtOffset, 169, 29, gameContext);
        allViews.add(myScoreText);

        bottomText = new TextBlock(666 - 222, 576, 756, 27, gameContext);
        bottomText.setTextColorName("#000000");
        allViews.add(bottomText);


        // The first hint is always des01; the random rewardStep decides only which line the first
        // swap in update shows.
        bottomText.setTextResource(R.string.cloudGarden_des01, 17);
        rewardStep = NumberUtil.randomInt(1, 3);

        MultiLineText under_txt1 = new MultiLineText(658 + 340, 621, 252, 26, gameContext);
        under_txt1.setAlign(Paint.Align.LEFT);
        under_txt1.setTextColorName("#171717");

        StringBuilder oriStr = StringHelper.newBuilderFrom("");

        String msg2 = "" + resources.getString(R.string.cloudGarden_under_des01);
        // under_txt1 fills '$n' with GameConfig.costText, while under_txt2 below fills it with
        // cloudGardenRubyCost.
        msg2 = StringHelper.replaceWithAppendedInt(oriStr, GameConfig.costText, msg2, "$n");
        under_txt1.setTextFitted(msg2, 17, true);
        allViews.add(under_txt1);

        MultiLineText under_txt2 = new MultiLineText(998, 647, 300, 26, gameContext);
        under_txt2.setAlign(Paint.Align.LEFT);
        under_txt2.setTextColorName("#8e1818");

        StringBuilder oriStr2 = StringHelper.newBuilderFrom("");

        String msg3 = "" + resources.getString(R.string.cloudGarden_under_des02);
        msg3 = StringHelper.replaceWithAppendedInt(oriStr2, GameConfig.cloudGardenRubyCost, msg3, "$n");
        under_txt2.setTextFitted(msg3, 17, true);
        allViews.add(under_txt2);


        // These offsets place only the today-count badge and its text; the dragon itself sits at
        // 0,0.
        int dragonX = 30, dragonY = 22;
        Sprite todayBox = new Sprite("cloud_probabilitybox.png", 850 + 236, 600 + 72, 154, 27, gameContext);


        todayBox.setClickAction(new ProbabilityInfoListener(this));
        allViews.add(todayBox);
        if (!this.touchableViews.contains(todayBox))
            this.touchableViews.add(todayBox);
        TextBlock tt1 = new TextBlock(0, 0, 154, 27, gameContext);
        tt1.setTextResource(R.string.cloudGarden_probability, 17);
        todayBox.insertChild(tt1);

        GameData bm = dataStore;
        StringBuilder urlBuilder = StringHelper.newBuilderChecked(bm);
        // The URL is the server base plus the AP status path, and the form carries the user id
        // plus the version code and name.
        String url = StringHelper.appendTwoStrings(urlBuilder, GameConfig.serverUrl, "cloud_garden/get_char_ap_status.php");
        ContentValues data = new ContentValues();
        data.put("id", GameData.instance.getUserId());
        data.put("versionCode", GameConfig.versionCode);
        data.put("versionName", GameConfig.versionName);


        String res = "";
        // If postForm throws, res stays empty: the split gives one empty part, so the decreased
        // list stays empty and the increased side falls back to 'none'.
        try {
            res = bm.postForm(url, data);
        } catch (ContextualException e) {

            e.printStackTrace();
        }

        // response: "<decreased list>||<increased list>", each comma separated or "none"
        String[] res2 = res.split("\\|\\|");

        String apChar = res2[0];

        this.decreaseApCharList.clear();
        // Example: a response 'a,b||c' gives decreased [a, b] and increased [c].
        if (!apChar.isEmpty() && !apChar.equals("none")) {

            String[] tempList = apChar.split(",");
            this.decreaseApCharList.addAll(Arrays.asList(tempList));
        }
        String apCharAdd = res2.length > 1 ? res2[1] : "none";

        this.increaseApCharList.clear();
        if (!apCharAdd.equals("none")) {

            String[] tempList = apCharAdd.split(",");
            this.increaseApCharList.addAll(Arrays.asList(tempList));
        }


        // Defaults of 206 start and 62 spacing apply to any count other than two (256 and 86) or
        // three (226 and 73).
        int rank_sy = 206;
        int rank_sycc = 62;
        int ss_size = this.increaseApCharList.size() + this.decreaseApCharList.size();

        // start position and spacing of the character icons depend on how many there are
        switch (ss_size) {
            case 2:
                rank_sy = 256;
                rank_sycc = 86;
                break;
            case 3:
                rank_sy = 226;
                rank_sycc = 73;
                break;
        }

        if (this.decreaseApCharList.isEmpty() == false) {
            for (int i = 0; i < this.decreaseApCharList.size(); i++) {
                CloudBackdrop apBackdrop = new CloudBackdrop(319, rank_sy + (rank_sycc * i), 55, 56, gameContext, false);
                // The texture name is 'cloud_daych_' + id + '.png', so each id the server sends
                // must match an image of that name.
                StringBuilder img_strBuilder = StringHelper.newBuilderFrom("cloud_daych_");
                img_strBuilder.append(this.decreaseApCharList.get(i));
                img_strBuilder.append(".png");
                String img_str = img_strBuilder.toString();
                apBackdrop.blankFill.setTextureName(img_str);
                allViews.add(apBackdrop);
                apBackdrop.setClickAction(new ApDecreasedStatusListener(this));
                if (!this.touchableViews.contains(apBackdrop))
                    this.touchableViews.add(apBackdrop);
            }
        }
        if (this.increaseApCharList.isEmpty() == false) {
            for (int i = 0; i < this.increaseApCharList.size(); i++) {
                // Increased icons continue after the decreased ones at slot d+i; with one of each,
                // the y values are 256 and 342.
                CloudBackdrop apUpBackdrop = new CloudBackdrop(319, rank_sy + (rank_sycc * (this.decreaseApCharList.size() + i)), 55, 56, gameContext, true);
                StringBuilder img_strBuilder = StringHelper.newBuilderFrom("cloud_daych_");
                img_strBuilder.append(this.increaseApCharList.get(i));
                img_strBuilder.append(".png");
                String img_str = img_strBuilder.toString();
                apUpBackdrop.blankFill.setTextureName(img_str);
                allViews.add(apUpBackdrop);
                apUpBackdrop.setClickAction(new ApIncreasedStatusListener(this));

                if (!this.touchableViews.contains(apUpBackdrop))
                    this.touchableViews.add(apUpBackdrop);
            }
        }

        dragon = new DragonAnimationView("cloud_dragon1.png", 0, 0, 458, 289, gameContext);
        allViews.add(dragon);
        updatableViews.add(dragon);
        TextBlock todayCountTitle = new TextBlock(69, 508, 189, 22, gameContext);
        StringBuilder formatArg4 = new StringBuilder();
        formatArg4.append("Today's Count");
        // Korean builds get a fixed Korean label, and other builds get 'Today's Count'.
        todayCountTitle.setTextColor(GameConfig.isKorean() ? "오늘의 획득 개수" : formatArg4.toString(), 16, "#171941");

        allViews.add(todayCountTitle);

        Sprite toTi = new Sprite("cloud_todayscount.png", 0 + dragonX, dragonY, 129, 26, gameContext);

        int siz = todayCountTitle.drawOrder.size();

        // The badge sprite is appended to the title's drawOrder and the count text to the badge's,
        // so the count is drawn nested inside the title.
        todayCountTitle.drawOrder.add(siz, toTi);

        TextBlock dragonText = new TextBlock(4 + dragonX, 0, 89, 26, gameContext);

        String arg2 = GameConfig.isKorean() ? " 개" : " ea";
        StringBuilder countStr = new StringBuilder();
        // the stored count must match its offset copy, otherwise the value was tampered with
        long pieces = todayPieces - GameConfig.valueOffset;
        // On a mismatch it logs, releases and kills the process before any count text is set, as
        // getTicketCount does.
        if (pieces != todayPiecesCheck) {


            try {
                gameContext.serverController.sendErrorLog("금일 획득 구름조각 해킹 res : " + pieces + " != cloudPieceTodayFake : " + todayPiecesCheck);
                gameContext.releaseAndFinish();
            } catch (ContextualException e) {
                gameContext.releaseAndFinish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        // The text is the piece count followed by ' ea', or by a Korean suffix in Korean builds.
        dragonText.setTextColor(countStr.append(pieces).append(arg2).toString(), 16, "#b20000");

        int dy = toTi.drawOrder.size();
        toTi.drawOrder.add(dy, dragonText);


        // The list comes from the params passed into this screen, not from the AP status request.
        this.listData = (String) this.params.data.get("listData");


        TextBlock header1 = new TextBlock(437 - 2, 162, 70, 31, gameContext);
        header1.setTextResource(R.string.cloudGarden_board_header01, 20);
        allViews.add(header1);

        TextBlock header2 = new TextBlock(510, 162, 283, 31, gameContext);
        header2.setTextResource(R.string.cloudGarden_board_header03, 20);
        allViews.add(header2);

        TextBlock header3 = new TextBlock(798, 162, 212, 31, gameContext);
        header3.setTextResource(R.string.cloudGarden_board_header04, 20);
        allViews.add(header3);

        TextBlock header4 = new TextBlock(1015, 162, 171, 31, gameContext);
        header4.setTextResource(R.string.cloudGarden_board_header05, 20);
        allViews.add(header4);


        pageNumText = new TextBlock(1195, 343, 27, 23, gameContext);
        pageNumText.setTextColorName("#232653");
        allViews.add(pageNumText);

        pageCountText = new TextBlock(1195, 378, 27, 23, gameContext);
        pageCountText.setTextColorName("#232653");
        allViews.add(pageCountText);


        scrollUpButton = new Sprite("cloud_scrolltop.png", 1184 + 5, 199, 39, 32, gameContext);
        // These are press actions, not click actions: the up button uses an ApDecreaseListener and
        // the down button an ApIncreaseListener, each pointed at its own sprite through target.
        AnimationBase actUp = new ApDecreaseListener(this);
        actUp.target = scrollUpButton;
        scrollUpButton.pressAction = actUp;
        allViews.add(scrollUpButton);
        addTouchable(scrollUpButton);

        scrollDownButton = new Sprite("cloud_scrolldown.png", 1184 + 5, 513, 39, 32, gameContext);
        AnimationBase actScrollDown = new ApIncreaseListener(this);
        actScrollDown.target = scrollDownButton;
        scrollDownButton.pressAction = actScrollDown;
        allViews.add(scrollDownButton);
        addTouchable(scrollDownButton);


        // With no list data, rows and entries stay null and showPage is not called, and showPage
        // depends on both.
        if (this.listData != null && !this.listData.isEmpty()) {


            this.rows = new ArrayList<RankingRowView>();

            for (int i = 0; i < rowsPerPage; i++) {
                RankingRowView row = new RankingRowView(440, 199 + i * 35, 720, 35, gameContext);
                rows.add(row);
                allViews.add(row);
            }

            // entries are separated by ':', their fields by ','
            this.entries = new ArrayList<String>(Arrays.asList(this.listData.split(":")));


            // Ceiling division: 20 entries give 19/10+1 = 2 pages, and 21 entries give 3.
            this.pageCount = (entries.size() - 1) / rowsPerPage + 1;
            StringHelper.setSeparatedInt(StringHelper.newBuilderFrom(""), this.pageCount, this.pageCountText, 17, true);
            this.showPage(1);


        }


        // accScore in stateData is reset to 0 each time the screen is built.
        this.stateData.data.put("accScore", 0L);
        Sprite tempBtn = new Sprite("cloud_bt1.png", 352 + 1, 616, 177, 83, gameContext);
        tempBtn.setDisabled(true);
        tempBtn.setClickAction(new StartListener(this, this.self));
        TextBlock backPlate = new TextBlock(0, 0, 177, 83, gameContext);
        backPlate.setStroke(5, Color.BLACK);
        backPlate.setTextResource(R.string.cloudGarden_btn_prev, 30);
        tempBtn.insertChild(backPlate);
        allViews.add(tempBtn);
        if (!this.touchableViews.contains(tempBtn))
            this.touchableViews.add(tempBtn);

        Sprite tempBtn2 = new Sprite("cloud_bt2.png", tempBtn.widthUnits + 199, 616, 177, 83, gameContext);
        tempBtn2.setDisabled(true);

        TextBlock backPlate2 = new TextBlock(0, 0, 177, 83, gameContext);
        backPlate2.setStroke(5, Color.BLACK);

        backPlate2.setTextResourceWrapped(R.string.cloudGarden_btn_start, 30, true);
        tempBtn2.insertChild(backPlate2);

        if (!this.touchableViews.contains(tempBtn2))
            this.touchableViews.add(tempBtn2);

        // The ticket badge sits on the start button; its text replaces '$n' with getTicketCount(),
        // so the ticket check runs while the screen is built.
        Sprite ticketInfo = new Sprite("cloud_bt_pop.png", 13, -11, 151, 36, gameContext);

        tempBtn2.insertChild(ticketInfo);
        TextBlock ticketText = new TextBlock(0, 0, 151, 36, gameContext);
        StringBuilder n = StringHelper.newBuilderFrom("");
        n.append(getTicketCount());

        String fillStr = gameContext.resources.getString(R.string.cloudGarden_cur_ticket).replace("$n", n.toString());
        ticketInfo.insertChild(ticketText);
        ticketText.setTextFitted(fillStr, 18, true);
        ticketText.setTextColorName("#47157f");

        tempBtn2.setClickAction(new EnterListener(this, this.self));
        allViews.add(tempBtn2);

        Sprite tempBtn3 = new Sprite("cloud_bt1.png", tempBtn2.widthUnits + 199, 616, 177, 83, gameContext);
        tempBtn3.setDisabled(true);
        TextBlock backPlate3 = new TextBlock(0, 0, 177, 83, gameContext);
        backPlate3.setStroke(5, Color.BLACK);
        backPlate3.setTextResourceWrapped(R.string.cloudGarden_btn_team, 30, true);
        tempBtn3.insertChild(backPlate3);
        if (!this.touchableViews.contains(tempBtn3))
            this.touchableViews.add(tempBtn3);
        tempBtn3.setClickAction(new OpenInfoListener(this));
        allViews.add(tempBtn3);


        // Only the first two buttons join the focus grid; tempBtn3 is in touchableViews but not in
        // the grid.
        Sprite[][] spriteGrid = new Sprite[][]{{tempBtn, tempBtn2}};
        overlay.createGrid(spriteGrid);

        setFocusedView(tempBtn);


        createStatusBar();

        // Both rank and score must be positive to show the rank suffix and the formatted score.
        if (!getRankText().equals("-") && !getScoreText().equals("-")) {
            StringBuilder rankStr = new StringBuilder();
            rankStr.append(getRankText());
            rankStr.append(GameConfig.isKorean() ? "위" : "th");
            myRankText.setTextFitted(rankStr.toString(), 23, false);

            myScoreText.setTextFitted(NumberUtil.formatNumber(Long.parseLong(getScoreText())), 23, false);
        } else {
            // Otherwise both texts move to y 369 and 429 and show '-'.
            myRankText.setY(740 - 371);
            myScoreText.setY(857 - 428);
            myRankText.setTextFitted(getRankText(), 23, true);
            myScoreText.setTextFitted(getScoreText(), 23, true);
        }


    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    /**
     * Logs each key code and then maps it. 23 selects in the overlay, 19 to 22 move focus up,
     * down, left and right, and 4 clicks the root view, reaching reloadScene once isBlocking has
     * set that action. 142 shows the progress bar, and four other codes are swallowed with no
     * effect.
     */
    @Override
    public void onKeyEvent(int behavior, KeyEvent state) {
        StringHelper.logInfoWithInt("keyCode", behavior, "KeyListener");

        if (23 == behavior) overlay.select();
        else if (19 == behavior) overlay.moveUp();
        else if (20 == behavior) overlay.moveDown();
        else if (21 == behavior) overlay.moveLeft();
        else if (22 == behavior) overlay.moveRight();
        else if (89 == behavior) {
            // ignored on this screen
        } else if (86 == behavior) {
            // ignored on this screen
        } else if (85 == behavior) {
            // ignored on this screen
        } else if (90 == behavior) {
            // ignored on this screen
        } else if (4 == behavior) {
            this.rootView.performClick();
        } else if (142 == behavior) {
            engine.showProgressBar();

        }
    }

}
