/*
 * Mailbox screen that splits the mail list into pages of five and shows one page of MailRewardItem
 * rows at a time. initialize builds the fixed buttons and the first pages from the "list" extra.
 * showPage replaces the rows and updates the page label and arrows, and reload refetches the list,
 * rebuilds the pages and keeps the page index in range. The busy flag and pendingRewards are
 * shared with ClaimAllListener and with the rows' claim buttons.
 */
package app.mailbox;

import android.graphics.Color;
import android.view.KeyEvent;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.controller.MainController;
import app.error.ContextualException;
import app.gl.MainGLRenderer;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

import java.util.ArrayList;

public class MailboxScene extends GameScreen {

    public TextBlock claimAllButton;
    public TextBlock prevButton;

    public Sprite prevArrow;
    public Sprite nextArrow;

    public ArrayList<MailPage> pages;
    public ArrayList<MailRewardItem> rows;
    public int pageIndex;

    public boolean busy; // 작업 중 여부(중복 방지)
    public TextBlock pageLabel;

    // 모두 받기용
    public ArrayList<MailEntry> pendingRewards;
    /**
     * Rows per page, used by both buildPages and showPage.
     */
    public int rowsPerPage = 5;
    public int pageCount = 0;
    public int lastPageCount = 0;

    public MailboxScene(MainController paramController) {
        super(paramController);
        this.screenName = "23_mailbox";
    }

    @Override
    public boolean isBlocking() {
        // Each call replaces the root view's click action with one that reloads the scene;
        // ClaimAllListener and the rows trigger it through performClick.
        this.rootView.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                MailboxScene.this.reloadScene();
            }
        });
        return false;
    }

    @Override
    public void update() {
        super.update();
    }

    public void buildPages(ArrayList<MailEntry> list) {
        // build pages
        this.pageCount = 0;
        this.lastPageCount = 0;

        if (list.isEmpty()) {
            this.pageCount = 0;
            this.lastPageCount = 0;
        }
        else {
            // Ceiling division. For example, 12 entries give pageCount 11/5+1 = 3 and
            // lastPageCount 11%5+1 = 2, so the pages cover 0-5, 5-10 and 10-12. An exact multiple
            // such as 10 gives two full pages.
            this.pageCount = ((list.size() - 1) / this.rowsPerPage + 1);
            this.lastPageCount = ((list.size() - 1) % this.rowsPerPage + 1);
        }

        this.pages = new ArrayList<>();
        for (int i = 0; i < this.pageCount; i++) {

            int first = i * this.rowsPerPage;
            int last = first + this.rowsPerPage;

            // The last page stops at its own count instead of a full page, which keeps subList
            // inside the list.
            if (i == this.pageCount - 1) {
                last = first + this.lastPageCount;
            }

            // Copying the subList gives each page its own list.
            ArrayList<MailEntry> pageList = new ArrayList<MailEntry>( list.subList(first, last) );
            MailPage page = new MailPage(pageList);
            this.pages.add(page);
        }
    }

    public void reload() {
        // Before initialize has built the pages, there is nothing to refresh.
        if (this.pages == null) {
            return;
        }

        try {
            this.pendingRewards = dataStore.fetchMailList();
            buildPages(this.pendingRewards);

            // When a claim empties the last page, the index steps back by one. With no pages left
            // it becomes -1 and is reset to 0, which showPage renders as 0/0.
            if (this.pageIndex >= this.pages.size()) {
                this.pageIndex = (this.pageIndex - 1);
            }
            if (this.pageIndex < 0) {
                this.pageIndex = 0;
            }
            showPage(this.pageIndex);
        }
        catch(ContextualException e) {
            // A failed fetch leaves the current pages and rows as they were.
            this.engine.showNetworkError(true, e.getMessage());
        }
    }

    public void showPage(int pageIndex) {
        this.pageIndex = pageIndex;

        // clean up old page
        if (this.rows != null)
        {
            // Only the old reward buttons are removed from the view; replacing the rows list below
            // is what stops render from drawing the old rows.
            for (int i = 0; i < this.rows.size(); i++) {
                MailRewardItem mailRewardItem1 = this.rows.get(i);
                removeView(mailRewardItem1.rewardButton);
            }
        }

        // render entries
        this.rows = new ArrayList<MailRewardItem>();

        float margin = 6;

        // With no pages, the label reads 0/0, no rows are built and both arrows end up hidden.
        if (this.pages.isEmpty()) {

            StringBuilder localStringBuilder = new StringBuilder();
            localStringBuilder.append("0/");
            localStringBuilder.append("0");

            this.pageLabel.setTextFitted(localStringBuilder.toString(), 21, true);
        } else {

            // pageIndex must point to an existing page here; the arrows and reload keep it in
            // range.
            MailPage localMailPage2 = this.pages.get(pageIndex);
            ArrayList<MailEntry> entries = localMailPage2.entries;
            int focusableItemCount = this.rowsPerPage;
            Sprite[][] arr_focusable = new Sprite[focusableItemCount][1];

            for (int i = 0; i < entries.size(); i++) {
                MailEntry entry = entries.get(i);

                // Rows are 79 high with a gap of 6, so row i starts at y 155 + 85i: 155 for the
                // first row and 495 for the fifth.
                MailRewardItem mailRow = new MailRewardItem(195, 155 + (79 + margin) * i, 890, 79, this);
                mailRow.bindEntry(entry);
                this.rows.add(mailRow);
                arr_focusable[i][0] = mailRow.rewardButton;
            }

            for (int i = 0; i < this.rows.size(); i++) {
                MailRewardItem item = this.rows.get(i);
                // Only the reward buttons are made touchable; the rows themselves are drawn in
                // render.
                addTouchable(item.rewardButton);
            }

            // update page label
            StringBuilder localStringBuilder = StringHelper.newBuilderFrom("");
            localStringBuilder.append(this.pageIndex + 1);
            localStringBuilder.append("/");
            // The builder holds the one-based page number and a slash, and appendAndSetFlag is
            // given pageCount and the label.
            StringHelper.appendAndSetFlag(localStringBuilder, this.pageCount, this.pageLabel, 21, true);

        }

        // The next arrow shows only when a later page exists, and the previous arrow only when
        // pageIndex is at least 1.
        int tmp_prev = (this.pageIndex + 1 >= this.pages.size()) ? 0 : 1;
        this.nextArrow.setVisible(tmp_prev != 0);
        tmp_prev = (this.pageIndex - 1 >= 0) ? 1 : 0;
        this.prevArrow.setVisible(tmp_prev != 0);
    }

    @Override
    public void flushRemovals() {
        super.flushRemovals();
    }

    @Override
    public void createStatusBar() {
        super.createStatusBar();
        this.statusBar.growthIcon.setVisible(false);
        this.statusBar.levelBarIcon.setVisible(false);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
    }

    @Override
    public void render(float[] paramCore) {
        super.render(paramCore);
        // This class never adds the rows or the page label to allViews, so they are drawn here
        // after the base render.
        if (this.rows != null) {
            int i = 0;
            while (i < this.rows.size()) {
                MailRewardItem mailRewardItem = this.rows.get(i);
                mailRewardItem.draw(paramCore);
                i++;
            }
        }
        if (pageLabel != null)
            pageLabel.draw(paramCore);
        dismissFocused();
    }

    @Override
    public void initialize(ExtraData paramExtra)
    {
        super.initialize(paramExtra);
        // Sets the red, green and blue parts of the GL clear colour to zero.
        MainGLRenderer.clearGreen = MainGLRenderer.clearBlue = MainGLRenderer.clearRed = 0.0F;
        Sprite localSprite = new Sprite("mailbox_bg.png", 163.0F, 82.0F, 954, 542, this.gameContext);
        this.allViews.add(localSprite);
        TextBlock localTextBlock = new TextBlock(256, 1, 442, 53, this.gameContext);
        localTextBlock.setStroke(4, Color.BLACK);
        localTextBlock.setTextResource(R.string.mail_title, 32);
        localSprite.insertChild(localTextBlock);

        this.claimAllButton = new TextBlock("mm_mainbt.png", 430, 634, 200, 81, this.gameContext);
        this.claimAllButton.setStroke(5, Color.BLACK);
        this.claimAllButton.setTextResource(R.string.mail_get_all, 27);
        this.claimAllButton.setClickAction(new ClaimAllListener(this));
        this.allViews.add(this.claimAllButton);
        this.addTouchable(this.claimAllButton);

        this.prevButton = new TextBlock("mm_mainbt.png", 650, 634, 200, 81, this.gameContext);
        this.prevButton.setStroke(5, Color.BLACK);
        this.prevButton.setTextResource(R.string.btn_prev, 26);
        this.prevButton.setClickAction(new BackListener(this));
        this.allViews.add(this.prevButton);
        addTouchable(this.prevButton);

        // A single focus row of two buttons, used for D-pad navigation through the overlay in
        // onKeyEvent.
        Sprite[][] focusMap = { {this.claimAllButton, this.prevButton} };
        this.overlay.createGrid(focusMap);
        createStatusBar();

        // The page label and both arrows must exist before showPage(0), which writes the label and
        // sets the arrows' visibility.
        this.pageLabel = new TextBlock(604, 582, 73, 28, this.gameContext);

        // The entries come from the "list" extra, which buildPages needs to be non-null.
        ArrayList<MailEntry> list = (ArrayList<MailEntry>)paramExtra.data.get("list");

        buildPages(list);

        this.prevArrow = new Sprite("sm_leftbt.png", 112, 326, 40, 66, this.gameContext);
        this.prevArrow.visible = false;
        this.prevArrow.setClickAction(new PrevPageListener(this));
        this.allViews.add(this.prevArrow);
        this.addTouchable(this.prevArrow);

        this.nextArrow = new Sprite("sm_rightbt.png", 1128, 326, 40, 66, this.gameContext);
        this.nextArrow.visible = false;
        this.nextArrow.setClickAction(new NextPageListener(this));
        this.allViews.add(this.nextArrow);
        this.addTouchable(this.nextArrow);

        this.showPage(0);
        // Clears busy so claims are allowed once the first page is shown.
        this.busy = false;
    }

    @Override
    public void loadTextureSet() {
        super.loadTextureSet();
    }

    @Override
    public void onKeyEvent(int paramInt, KeyEvent paramKeyEvent) {
        StringHelper.logInfoWithInt("keyCode", paramInt, "KeyListener");

        // D-pad keys move or press the overlay focus, back leaves the screen, and F12 shows the
        // progress bar.
        if (KeyEvent.KEYCODE_DPAD_CENTER == paramInt)
            overlay.pressFocused();
        else if (KeyEvent.KEYCODE_DPAD_UP == paramInt)
            overlay.moveUp();
        else if (KeyEvent.KEYCODE_DPAD_DOWN == paramInt)
            overlay.moveDown();
        else if (KeyEvent.KEYCODE_DPAD_LEFT == paramInt)
            overlay.moveLeft();
        else if (KeyEvent.KEYCODE_DPAD_RIGHT == paramInt)
            overlay.moveRight();
        else if ((KeyEvent.KEYCODE_MEDIA_REWIND == paramInt) || (KeyEvent.KEYCODE_MEDIA_STOP == paramInt)
                || (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == paramInt) || (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == paramInt)) {
            // media keys are ignored on this screen
        } else if (KeyEvent.KEYCODE_BACK == paramInt)
            this.rootView.goBack();
        else if (KeyEvent.KEYCODE_F12 == paramInt) {
            this.engine.showProgressBar();
        }
    }
}
