/*
 * Shows the PvP ranking board and starts PvP matches. initialize lays out the screen and reads a
 * ranking string from params under listData, splitting it at colons into entries. The last entry
 * is the player's own score and rank; the rest go to rowList and are shown ten at a time through
 * showPage onto reusable rowViews. fetchPvpUser asks the server for a UserInfo. startPvpMatch puts
 * that user and match settings into the shared stateData and moves to the engine's map view. Key
 * events drive focus over a one-row button grid held by the inherited overlay.
 */
package app.pvp.ranking;

import android.content.ContentValues;
import android.graphics.Paint;
import android.util.Log;
import android.view.KeyEvent;

import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;
import app.error.NotFoundItemDataException;
import app.error.NotFoundPvpException;
import f.b.util.NumberUtil;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import admob.AdManager;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.team.card.DetailPanel;
import game.ranking.RankingRow;
import app.login.UserInfo;
import zennodex.mobile.eldorado.R;
import app.util.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Relies on fields inherited from GameScreen (allViews, touchableViews, overlay, engine,
 * stateData, params). initialize must run before showPage or startPvpMatch, because it creates the
 * row views, rowList, the labels and userStore that they use.
 */
public class PvpRankingScene extends GameScreen
{
    /**
     * Number of pages, set in initialize from rowList.size() and rowsPerPage; it stays 0 when
     * listData is empty because that computation is then skipped.
     */
    public int                  pageCount;
    /**
     * One-based page last passed to showPage, echoed in upperPageLabel.
     */
    public int                  currentPage;
    public Sprite               scrollUpButton;
    public Sprite               scrollDownButton;
    /**
     * Raw ranking text from params: entries are separated by colons and fields within an entry by
     * commas. An empty string means no rows or pages are built.
     */
    public String               listData;
    /**
     * Last colon-separated entry of listData: field 0 is the player's score and field 1 the rank,
     * either of which may be "-".
     */
    public String               myRankInfo;
    
    // Number of rows to display per page.
    public int                  rowsPerPage = 10;
    /**
     * Exactly rowsPerPage row views, created only when listData is non-empty; showPage refills or
     * clears them instead of creating new ones.
     */
    public ArrayList<RankingRow> rowViews;
    /**
     * Entry strings in received order with the player's own entry removed, so index
     * rowsPerPage*(page-1)+i feeds row i of that page.
     */
    public ArrayList<String>    rowList;
    /**
     * Shows the player's rank from myRankInfo, or "-" when listData is empty.
     */
    public TextBlock            rankValueLabel;
    /**
     * Shows the player's score; startPvpMatch copies this label's text into stateData as accScore,
     * so the formatted string or "-" is what gets passed on.
     */
    public TextBlock            scoreValueLabel;
    /**
     * Shows currentPage, rewritten on each showPage call.
     */
    public TextBlock            upperPageLabel;
    /**
     * Shows pageCount, written once in initialize.
     */
    public TextBlock            lowerPageLabel;
    public DetailPanel          pvpInputHandler;
    /**
     * Taken from gameContext.adController in initialize; startPvpMatch reads and increments the
     * pvp_cnt.dat setting through it.
     */
    public AdManager            userStore;
    public TextBlock            freeCountLabel;
    /**
     * Created only for non-subscribers whose wallet.extraValue is zero or less, and stays null
     * otherwise.
     */
    public Sprite               adRewardButton;
    
    public PvpRankingScene(MainController controller)
    {
        super(controller);
        // Registers this screen with GameScreen under the name 15_pvp.
        this.screenName = "15_pvp";
    }
    
    @Override
    public boolean isBlocking()
    {
        // Binds the root view's click to reloadScene, which the back key reaches through
        // onKeyEvent; the false return reports this screen as non-blocking.
        this.rootView.setClickAction(new AnimationBase()
        {
            @Override
            public void reset()
            {
                PvpRankingScene.this.reloadScene();
            }
        });
        
        return false;
    }
    
    @Override
    public void reloadScene()
    {
        // Leaves this screen for the engine's main view, passing the same stateData along.
        this.engine.transitionScene(this, this.engine.mainView, this.stateData);
    }
    
    @Override
    public void update()
    {
        super.update();
    }
    
    /**
     * Sends the host id, the wallet level and the database name to PvP/get_user_info_for_pvp.php
     * under GameConfig.serverUrl, then parses the reply into a UserInfo. An error reply throws
     * ContextualException. A reply containing the substring "no" anywhere returns null, and so
     * does one that restoreState rejects with NotFoundPvpException, so callers must treat null as
     * no user.
     */
    public UserInfo fetchPvpUser() throws ContextualException, NotFoundItemDataException
    {
        GameData data = this.dataStore; // local ref
        ContentValues postData = StringHelper.newContentValuesChecked(data);
        postData.put("HOST_ID", GameData.instance.getHostId());
        postData.put("LEVEL", Integer.valueOf(GameData.instance.wallet.getLevel()));
        String response = StringHelper.updateWithBuilder(StringHelper.putAndStartBuilder(postData, "dbName", GameConfig.dbName),
                GameConfig.serverUrl, "PvP/get_user_info_for_pvp.php", data, postData);
        
        if (this.dataStore.isErrorResponse(response))
        {
            throw new ContextualException("getPvpUser");
        }
        else if (response.contains("no"))
        {
            return null;
        }
        else
        {
            UserInfo user = new UserInfo(this.gameContext);
            
            // The raw reply is logged at error level under the Menu tag before it is parsed.
            Log.e("Menu", "pvpUser:" + response);
            
            try {
                user.restoreState(response);
                return user;
                
            } catch (NotFoundPvpException e)
            {
                return null;
            }
        }
    }
    
    // Displays a specific page in the ranking board.
    public void showPage(int pageIndex)
    {
        // pageIndex is one-based, from 1 to pageCount. The last page has its own branch because it
        // may hold fewer than rowsPerPage entries.
        int rowEndInCurrentPage;
        
        // Example with 23 entries and 10 rows: page 3 is last, 23 % 10 = 3, rows 0 to 2 show
        // entries 20 to 22, and rows 3 to 9 are cleared. With 20 entries the remainder is 0, so
        // all ten rows of page 2 show entries 10 to 19.
        if (pageIndex == this.pageCount)
        {
            // Zero-based index of the page being shown.
            rowEndInCurrentPage = pageIndex - 1;
            
            for (int i = 0; i < this.rowsPerPage; i++)
            {
                // tmpView: row object to place data in.
                RankingRow tmpView;
                tmpView = this.rowViews.get(i);
                // tmpRowText: split row string received from server
                // representing the user's info on the row.
                String[] tmpRowText;
                
                // An empty rowList still yields pageCount 1, because (0 - 1) / 10 truncates to 0
                // in Java, so showPage(1) arrives here and blanks every row.
                if (this.rowList.isEmpty())
                {
                    // this.rowList is empty. Clear the current row.
                    tmpView.clearRow();
                }
                else if (i >= (this.rowList.size() % this.rowsPerPage)
                        && (this.rowList.size() % this.rowsPerPage) != 0)
                {
                    // The last page is only partly filled; rows past the last
                    // entry are cleared.
                    tmpView.clearRow();
                }
                else
                {
                    // The case where the list has at least one entry on the
                    // current page and the current index is within that range.
                    tmpRowText = this.rowList.get(this.rowsPerPage * rowEndInCurrentPage + i)
                        .split(",");
                    tmpView.fillRowRuby(tmpRowText,i);
                }
            }
        }
        else
        {
            // Pages before the last are full, so each of the rowViews indexes an existing entry at
            // rowsPerPage*(pageIndex-1)+i.
            for (int i = 0; i < this.rowViews.size(); i++)
            {
                // tmpView: row object to place data in.
                RankingRow tmpView;
                tmpView = this.rowViews.get(i);
                // tmpRowText: split row string received from server
                // representing the user's info on the row.
                String[] tmpRowText;
                
                tmpRowText = this.rowList.get(this.rowsPerPage * (pageIndex-1) + i).split(",");
                tmpView.fillRowRuby(tmpRowText,i);
            }
        }
        // The page number is stored and then written into upperPageLabel at text size 20.
        this.currentPage = pageIndex;
        StringHelper.appendNumberAndSetText(StringHelper.newBuilderFrom(""), this.currentPage,
                this.upperPageLabel, 20, true);
    }
    
    /**
     * Builds the label from the pvp_free_remain text, a space, the count and the kr_count_02
     * suffix, then fits it at size 19 for Korean or 15 otherwise. initialize passes
     * wallet.extraValue as the count.
     */
    public void updateFreeCount(int count)
    {
        String text = this.resources.getString(R.string.pvp_free_remain);
        StringBuilder sb = new StringBuilder();
        sb.append(text).append(" ").append(count);
        text = StringHelper.appendResourceString(this.resources, R.string.kr_count_02, sb);
        
        int maxFittedSize = (GameConfig.isKorean()) ? 19 : 15;
        this.freeCountLabel.setTextFitted(text, maxFittedSize, true);
    }
    
    public void startPvpMatch(UserInfo pvpUser)
    {
        // gameMode 2, mapNum 200, the chosen user and the score text travel in stateData to the
        // map view scene. accScore here replaces the Long 0 that initialize stored.
        this.stateData.data.put("gameMode", Integer.valueOf(2));
        this.stateData.data.put("mapNum", Integer.valueOf(200));
        this.stateData.data.put("pvpUser", pvpUser);
        this.stateData.data.put("accScore", this.scoreValueLabel.text);
        
        // Switch to the match scene.
        this.engine.transitionScene(this, this.engine.mapView, this.stateData);
        
        // Increment the pvp try count.
        int pvpCount = this.userStore.getIntSetting("pvp_cnt.dat");
        // Runs after transitionScene returns, so each call adds exactly one to the saved
        // pvp_cnt.dat value.
        this.userStore.saveSetting("pvp_cnt.dat", pvpCount + 1);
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
    public void render(final float[] matrix)
    {
        super.render(matrix);
    }
    
    @Override
    public void initialize(ExtraData nextState)
    {
        super.initialize(nextState);

        // Must be set before startPvpMatch, which reads and writes the try count through this
        // store.
        this.userStore = this.gameContext.adController;
        
        // -----------------------
        // Load resources and entities.
        // -----------------------
        
        // Background
        Sprite tmp_mainbg = new Sprite("co_bg.jpg", 0.0f, 0.0f, 1280, 720, this.gameContext);
         
        this.allViews.add(tmp_mainbg);

        // Main frame (collection of smaller entity bitmaps).
        Sprite entityBox;
        entityBox = new Sprite(
                    this.resources.getString(R.string.pvp_bgbox),
                    60f, 94f,
                    1185, 587,
                    this.gameContext);
        this.allViews.add(entityBox);
        
        // Header
        TextBlock tmp_formBtn = new TextBlock(
                467f, 51f, 347, 57, this.gameContext);
        // -16777216 is 0xFF000000, opaque black as an Android ARGB int, used for a 7 px title
        // outline.
        tmp_formBtn.setStroke(7, -16777216);
        tmp_formBtn.setTextResource(R.string.pvp_title, 35);
        this.allViews.add(tmp_formBtn);
        
        // Subheading
        TextBlock subHeading = new TextBlock(
                109f, 117f,
                98, 26,
                this.gameContext);
        subHeading.setTextColorRgb(255, 178, 0);
        subHeading.setTextFitted("TOP 50", 21, true);
        this.allViews.add(subHeading);
        
        // Text Block for ranking board description.
        TextBlock boardDesignationText = new TextBlock(
                998f, 296f,
                158, 43,
                this.gameContext);
        boardDesignationText.setTextResourceWrapped(R.string.pvp_board_title, 24, true);
        this.allViews.add(boardDesignationText);
        
        // Reward description text box.
        TextBlock rewardDesBox = new TextBlock(
                943f, 401f,
                148, 22,
                this.gameContext);
        rewardDesBox.setTextColorName("#ffb200");
        rewardDesBox.setTextResource(R.string.pvp_reward, 18);
        entityBox.insertChild(rewardDesBox);
        
        // Notice box.
        TextBlock noticeBox = new TextBlock(
                71f, 577f,
                822, 35,
                this.gameContext);
        noticeBox.setTextResource(R.string.pgp_pvpInitNotice, 18);
        this.allViews.add(noticeBox);
        
        // Text box for remaining free pvp count.
        this.freeCountLabel = new TextBlock(
                "pvp_freenumbox.png",
                943f, 70f,
                268, 38,
                this.gameContext);
        this.freeCountLabel.setTextColorRgb(255, 178, 0);
        this.allViews.add(this.freeCountLabel);
        
        // Subscribers get only the pvp_sub_free text. Everyone else gets the free count, two
        // description lines and, when wallet.extraValue is zero or less, the ad reward button.
        if (this.gameContext.checkSubscription())
        {
            this.freeCountLabel.setTextResourceWrapped(R.string.pvp_sub_free, 15, true);
        }
        else
        {
            // Show number of remain free pvp play count if the user is not a subscriber.
            if (GameData.instance.wallet.extraValue <= 0)
            {
                // Try count over free limit; initialize ad reward button.
                this.adRewardButton = new Sprite(
                        "pvp_adrewardbt.png",
                        961f, 152f,
                        234 - 1, 40,
                        this.gameContext);
                
                // The button is both registered for touch and drawn; PvpAdAction receives this
                // scene.
                this.adRewardButton.setClickAction(new PvpAdAction(this));
                this.addTouchable(this.adRewardButton);
                this.allViews.add(this.adRewardButton);
                
                TextBlock tmpText = new TextBlock(
                        40f, 1f,
                        182, 38,
                        this.gameContext);
                
                tmpText.setTextColorName("#ba0000");
                
                final String linesNotLoaded = this.resources.getString(R.string.pvp_ad_get_cnt);
                
                // The $n placeholder in pvp_ad_get_cnt is replaced by GameConfig.adRewardCount;
                // for example, a count of 3 turns "$n" into "3".
                tmpText.setTextFitted(StringHelper.replaceWithAppendedInt(
                        StringHelper.newBuilderFrom(""), GameConfig.adRewardCount, linesNotLoaded, "$n"),
                        18, true);
                
                this.adRewardButton.insertChild(tmpText);
            }
            // Number text box.
            this.updateFreeCount(GameData.instance.wallet.extraValue);
            
            // Text -> Description of user's remaining pvp count.
            TextBlock freeDesBox = new TextBlock(964f, 108f, 246, 20, this.gameContext);
            freeDesBox.setTextColor(0xFFFFFFFF);
            freeDesBox.setAlign(Paint.Align.LEFT);
            freeDesBox.setTextResource(R.string.pvp_free_des01, 13);
            this.allViews.add(freeDesBox);
            
            // The same variable is reused for a second description line placed 20 px below the
            // first.
            freeDesBox = new TextBlock(964f, 128f, 246, 20, this.gameContext);
            freeDesBox.setAlign(Paint.Align.LEFT);
            final String linesOnScreen = this.resources.getString(R.string.pvp_free_des02);
            
            // Substitutes GameConfig.pvpDailyCnt, formatted by NumberUtil, for $n and draws it in
            // #fff220 with a shadow offset of 0 for Korean and -2 otherwise.
            freeDesBox.setTextShadowColor(linesOnScreen.replace("$n", NumberUtil.formatNumber(GameConfig.pvpDailyCnt)),
                    13, "#fff220", GameConfig.isKorean() ? 0 : -2);
            
            this.allViews.add(freeDesBox);
        }
        
        // Notice text below the ranking board.
        MultiLineText tmp_text = new MultiLineText(69f, 629f, 300, 40, this.gameContext);
        
        // Spacing is multiplied by GameConfig.scale so the gap stays two scaled units on any
        // screen.
        tmp_text.lineSpacing = GameConfig.scale * 2.0f;
        tmp_text.setTextResource(R.string.pvp_not_real_user, 18);
        this.allViews.add(tmp_text);
        
        // Subscribers also get a language-specific subscribe badge and an extra image inside the
        // main frame.
        if (this.gameContext.checkSubscription())
        {
            Sprite tmp_btn;
            String res = GameConfig.isKorean() ? "pvp_subscribe.png" : "pvp_subscribe_eng.png";
            tmp_btn = new Sprite(res, 991f, 337f, 171, 42, this.gameContext);
            
            this.allViews.add(tmp_btn);
            
            tmp_btn = new Sprite("pvp_bgbox_subscribe.png", 1018f, 431f, 106, 131, this.gameContext);
            entityBox.insertChild(tmp_btn);
        }
        
        TextBlock tmp_showText = new TextBlock(943f, 276f, 148, 22, this.gameContext);
        
        tmp_showText.setTextResourceShadow(R.string.cloudGarden_my_info, 18, "#ffb200", GameConfig.isKorean() ? 0 : -3);
        entityBox.insertChild(tmp_showText);
        
        tmp_showText = new TextBlock(910f, 306f, 214, 21, this.gameContext);
        tmp_showText.setTextResourceShadow(R.string.cloudGarden_my_ranking, 16, "#1b314a", GameConfig.isKorean() ? 0 : -2);
        entityBox.insertChild(tmp_showText);
        
        this.rankValueLabel = new TextBlock(910f, 328f, 214, 21, this.gameContext);
        this.rankValueLabel.setTextFitted("-", 16, true);
        this.rankValueLabel.setTextColorName("#bf0202");
        entityBox.insertChild(this.rankValueLabel);
        
        tmp_showText = new TextBlock(910f, 350f, 214, 21, this.gameContext);
        tmp_showText.setTextResourceShadow(R.string.cloudGarden_my_score, 16, "#1b314a", GameConfig.isKorean() ? 0 : -2);
        entityBox.insertChild(tmp_showText);
        
        this.scoreValueLabel = new TextBlock(910f, 372f, 214, 21, this.gameContext);
        this.scoreValueLabel.setTextFitted("-", 16, true);
        this.scoreValueLabel.setTextColorName("#bf0202");
        entityBox.insertChild(this.scoreValueLabel);

        // Precondition: params.data holds a non-null String under listData, since isEmpty is
        // called on it below.
        this.listData = (String)this.params.data.get("listData");

        TextBlock rankingHeader;
        
        // -----------------------
        // Load the ranking header.
        // -----------------------
        rankingHeader = new TextBlock(
                108f, 162f,
                84, 35,
                this.gameContext);
        rankingHeader.setTextColorName("#102a3b");
        rankingHeader.setTextResource(R.string.ranking_header_01, 22);
        this.allViews.add(rankingHeader);
        
        rankingHeader = new TextBlock(
                232f, 162f,
                230, 35,
                this.gameContext);
        rankingHeader.setTextColorName("#102a3b");
        rankingHeader.setTextResource(R.string.ranking_header_02, 22);
        this.allViews.add(rankingHeader);
        
        rankingHeader = new TextBlock(
                502f, 162f,
                84, 35,
                this.gameContext);
        rankingHeader.setTextColorName("#102a3b");
        rankingHeader.setTextResource(R.string.ranking_header_03, 22);
        this.allViews.add(rankingHeader);
        
        rankingHeader = new TextBlock(
                625f, 162f,
                230, 35,
                this.gameContext);
        rankingHeader.setTextColorName("#102a3b");
        rankingHeader.setTextResource(R.string.ranking_header_04, 22);
        this.allViews.add(rankingHeader);
        
        // -----------------------
        // Load page indicators.
        // -----------------------
        this.upperPageLabel = new TextBlock(
                848f, 346f,
                23, 33,
                this.gameContext);
        this.upperPageLabel.setTextColorName("#102a3b");
        this.allViews.add(this.upperPageLabel);
        
        this.lowerPageLabel = new TextBlock(
                848f, 384f,
                23, 33,
                this.gameContext);
        this.lowerPageLabel.setTextColorName("#102a3b");
        this.allViews.add(this.lowerPageLabel);

        // -----------------------
        // Load page scrolling buttons.
        // -----------------------

        // Up
        this.scrollUpButton = new Sprite("ra_scrollbt_up.png",
        841f, 205f,
        37, 41,
        this.gameContext);
        // Each scroll action keeps its button as target and is installed as the press action, and
        // the button is added to the touchable set so it receives input.
        AnimationBase scrollUpAction = new PvpPrevAction(this);
        scrollUpAction.target = this.scrollUpButton;
        this.scrollUpButton.pressAction = scrollUpAction;
        this.allViews.add(this.scrollUpButton);
        this.addTouchable(this.scrollUpButton);
        
        // Down
        this.scrollDownButton = new Sprite("ra_scrollbt_down.png",
        841f, 515f,
        37, 41,
        this.gameContext);
        AnimationBase scrollDownAction = new PvpNextAction(this);
        scrollDownAction.target = this.scrollDownButton;
        this.scrollDownButton.pressAction = scrollDownAction;
        this.allViews.add(this.scrollDownButton);
        this.addTouchable(this.scrollDownButton);
        
        
        // Only initialize the needed views and data structures if the list has items
        // to display.
        if (!this.listData.isEmpty())
        {
            // -----------------------
            // Ranking
            // -----------------------

            this.rowViews = new ArrayList<RankingRow>();
            
            // The number of user info rows should be equal to the rows per page.
            for (int i = 0; i < this.rowsPerPage; i++)
            {
                // View object to hold ranking info.
                RankingRow rowView = new RankingRow(
                        136f, 207f + i * 35,
                        720, 35,
                        this.gameContext);

                // Rows are 35 px apart starting at y 207, so row 9 sits at 207 + 9*35 = 522.
                this.rowViews.add(rowView);
                this.allViews.add(rowView);
            }
            // Split the received string into rows.
            String[] tmpRowText = this.listData.split(":");
            // Create an arrayList of the split row strings.
            this.rowList = new ArrayList<String>(Arrays.asList(tmpRowText));
            // The last row entry in rowList is the info for the current user.
            this.myRankInfo = this.rowList.get(this.rowList.size() - 1);
            // Removing the player's entry leaves only the ranked players for paging; for example,
            // "a:b:c" gives rowList [a, b] and myRankInfo c.
            this.rowList.remove(this.rowList.size() - 1);
            
            // -----------------------
            // Rank Information
            // (position is at top right rankBox)
            // -----------------------
            if (this.myRankInfo != null)
            {
                // Split the received string at the rank info.
                String[] tmpRowTxtBuffer = this.myRankInfo.split(",");
                
                // Field 0 is the score: "-" is shown as is and moved down 5 px to y 377. Any other
                // value is parsed as a long and formatted, so a non-numeric field throws
                // NumberFormatException.
                this.scoreValueLabel.setTextFitted(tmpRowTxtBuffer[0].equals("-")
                        ? tmpRowTxtBuffer[0] : NumberUtil.formatNumber(Long
                                .parseLong(tmpRowTxtBuffer[0])), 16, true);
                this.scoreValueLabel.setY(tmpRowTxtBuffer[0].equals("-") ? 377.0f : 372.0f);
                // Field 1 is the rank, handled the same way with y 333 for "-" and 328 otherwise.
                this.rankValueLabel.setTextFitted(tmpRowTxtBuffer[1].equals("-")
                        ? tmpRowTxtBuffer[1] : NumberUtil.formatNumber(Long
                                .parseLong(tmpRowTxtBuffer[1])), 16, true);
                this.rankValueLabel.setY(tmpRowTxtBuffer[1].equals("-") ? 333.0f : 328.0f);
            }
            // --------------
            // Paging logic
            // --------------
            this.pageCount = (this.rowList.size() - 1) / this.rowsPerPage + 1;
            // For a non-empty rowList pageCount is the ceiling of size / rowsPerPage; for example,
            // 23 entries give 22 / 10 + 1 = 3.
            StringHelper.appendNumberAndSetText(StringHelper.newBuilderFrom(""), this.pageCount,
                    this.lowerPageLabel, 20, true);
            
            // showPage needs rowViews and rowList, which exist only inside this branch.
            this.showPage(1); // Show the first page.
        }
        // -----------------------
        // Load controls.
        // -----------------------
        
        // Stores the player score.
        this.stateData.data.put("accScore", Long.valueOf(0));
        
        // Declared as Sprite but given a TextBlock drawn with co_leftbt.png, labelled btn_prev,
        // whose click runs RefreshAction.
        Sprite emptyBox;
        
        // Setup the previous button.
        emptyBox = new TextBlock(
                "co_leftbt.png",
                418f, 630f,
                216, 71,
                this.gameContext);
        emptyBox.setDisabled(true);
        emptyBox.setClickAction(new RefreshAction(this, this));
        
        TextBlock buttonText = new TextBlock(
                56f, 11f,
                144, 43,
                this.gameContext);
        
        buttonText.setStroke(5, -16777216);
        buttonText.setTextResource(R.string.btn_prev, 26);

        emptyBox.insertChild(buttonText);
        this.allViews.add(emptyBox);
        
        // The contains checks keep a button from being registered twice in touchableViews.
        if (!this.touchableViews.contains(emptyBox))
        {
            // Add the left view to the touchable set.
            this.touchableViews.add(emptyBox);
        }
        
        // Setup the next button.
        Sprite rightButton = new Sprite(
                "co_rightbt.png",
                646f, 630f,
                216, 71,
                this.gameContext);
        rightButton.setDisabled(true);
        
        buttonText = new TextBlock(
                16f, 12f,
                144, 43,
                this.gameContext);
        buttonText.setStroke(5, -16777216);
        buttonText.setTextResourceWrapped(R.string.pvp_start, 26, true);
        rightButton.insertChild(buttonText);
        
        if (!this.touchableViews.contains(rightButton))
        {
            // Add the right view to the touchable set.
            this.touchableViews.add(rightButton);
        }
        
        // The right button, labelled pvp_start, runs PvpEnterAction with this scene.
        rightButton.setClickAction(new PvpEnterAction(this, this));
        this.allViews.add(rightButton);

        //
        // Button bindings
        //
        
        final Sprite[][] buttonObjects = new Sprite[][]
        {
            {
                emptyBox, rightButton
            }

        };
        
        // A single grid row of the two bottom buttons gives the D-pad handlers in onKeyEvent
        // something to move across, with emptyBox focused first.
        this.overlay.createGrid(buttonObjects);
        
        // Set initial focus on one specific view.
        this.setFocusedView(emptyBox);
        
        // Create (and init) the status bar.
        this.createStatusBar();
    }
    
    @Override
    public void loadTextureSet()
    {
        super.loadTextureSet();
    }
    
    @Override
    public void onKeyEvent(int keyCode, KeyEvent keyEvent)
    {
        // Every key code is logged before it is dispatched.
        StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
        
        if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode)
        {
            // Centre presses whichever grid cell the overlay has focused; the four direction keys
            // move that focus.
            this.overlay.pressFocused();
        }
        else if (KeyEvent.KEYCODE_DPAD_UP == keyCode)
        {
            this.overlay.moveUp();
        }
        else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode)
        {
            this.overlay.moveDown();
        }
        else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode)
        {
            this.overlay.moveLeft();
        }
        else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)
        {
            this.overlay.moveRight();
        }
        else if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode)
        {
        }
        else if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode)
        {
        }
        else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode)
        {
        }
        else if (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode)
        {
        }
        else if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            // Back clicks the root view. Once isBlocking has bound the root view's action, this
            // runs reloadScene and returns to the engine's main view.
            this.rootView.performClick();
        }
        else if (KeyEvent.KEYCODE_F12 == keyCode)
        {
            // F12 only shows the engine's progress bar; the media keys above and all other keys do
            // nothing.
            this.engine.showProgressBar();
        }
        else
        {
            // Do nothing.
        }
    }
}
