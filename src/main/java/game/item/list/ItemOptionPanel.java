/*
 * Builds an inventory panel with a header, five category tabs and a horizontally paged grid of
 * item cards holding twelve cards per page. The upgrade value read in the constructor sets how
 * many pages there are. The constructor chains the pages through each page's grid field and locks
 * the slots past capacity on the last page. refreshItems clears every card and orders the
 * inventory by owner. It checks each item's option values against per-grade tables, then fills
 * cards page by page along that chain, skipping items the category filter rejects. inventory and
 * selector must be assigned before refreshItems and reset run, since neither is set here.
 */
package game.item.list;

import android.graphics.Paint;

import app.battle.ui.GameScreen;
import app.cache.gear.Unit;
import app.cache.items.ItemList;
import app.data.GameData;
import app.focus.ButtonGrid;
import app.item.model.ItemGenerator;
import app.item.model.ItemInstance;
import app.scene.sprite.Sprite;
import app.text.TextBlock;

import zennodex.mobile.eldorado.R;

import java.util.ArrayList;
import java.util.Collections;

public class ItemOptionPanel extends Sprite {

    /**
     * The owning scene; the constructor registers each tab in its touchableViews so the tabs
     * receive touches.
     */
    public ItemListScene screen;
    /**
     * Source list that refreshItems reads; it must be non-null before the first refresh.
     */
    public ItemList inventory;

    public TextBlock titleLabel;
    public TextBlock mainOptionLabel;
    public TextBlock subOptionLabel;

    /**
     * The five tab sprites in left-to-right order; each tab's slot field holds its index, 0 to 4.
     */
    public ArrayList<ItemBox> tabs;
    /**
     * Focus grid over the same five tabs, built from a one-row board so the tabs form a single row
     * of cells.
     */
    public ButtonGrid tabGroup;

    public TextBlock pageLabel;

    /**
     * Slot capacity taken from upgrade value 8; it decides both the page count and how many slots
     * on the last page stay usable.
     */
    public int itemCount;
    /**
     * Category passed to the last refreshItems call, where 0 means no filter.
     */
    public int filterMode;
    /**
     * Pages needed for itemCount at twelve slots each, rounded up.
     */
    public int pageCount;
    /**
     * Container of all pages; its children2 list keeps them in creation order, so index 0 is
     * always the first page.
     */
    public TeamPanel pageGrid;

    /**
     * Focus grid that reset moves back to its top-left cell; nothing in this class assigns it.
     */
    public ButtonGrid selector;

    public ItemOptionPanel(float x, float y, int width, int height, ItemListScene s) {
        super("it_itembox.png", x, y, width, height, s.gameContext);
        screen = s;

        titleLabel = new TextBlock(28.0f, 46.0f, 133, 52, engine);
        titleLabel.setTextColorRgb(251, 182, 21);
        insertChild(titleLabel);

        mainOptionLabel = new TextBlock(179.0f, 46.0f, 617, 25, engine);
        mainOptionLabel.setTextColorRgb(255, 255, 255);
        mainOptionLabel.setAlign(Paint.Align.LEFT);
        insertChild(mainOptionLabel);
        subOptionLabel = new TextBlock(179.0f, 73.0f, 617, 25, engine);
        subOptionLabel.setTextColorRgb(205, 102, 97);
        subOptionLabel.setAlign(Paint.Align.LEFT);
        insertChild(subOptionLabel);

        // Example: a value of 30 gives 30 / 12 = 2 full pages plus a remainder of 6, so pageCount
        // becomes 3.
        itemCount = GameData.instance.wallet.upgrades.getUpgradeValue(8);
        pageCount = itemCount / 12;
        if (itemCount % 12 != 0)
            ++pageCount;

        // 824 is the horizontal stride between pages and matches the x offset used for each page
        // below.
        pageGrid = new TeamPanel(17.0f, 111.0f, 875, 322, this, 824);

        // Holds the previous page so it can be linked to the next one, forming the chain that
        // refreshItems follows with pg.grid.
        StageContext prev = null;
        for (int p = 0; p < pageCount; ++p) {
            // Page p starts at p * 824, so page 0 is at x 0, page 1 at 824 and page 2 at 1648
            // inside pageGrid.
            StageContext pg = new StageContext(p * 824.0f, 0.0f, 875, 322, pageGrid);
            // Added to children2 before insertChild so refreshItems can find every page by index
            // when it clears cards.
            pageGrid.children2.add(pg);
            pageGrid.insertChild(pg);
            pageGrid.collectAll(pg);

            // The page itself takes no touches; input is handled by its cards and by pageGrid.
            pg.touchable = false;

            if (prev != null)
                prev.grid = pg;
            prev = pg;

            if (p == pageCount - 1) {
                // lock the slots beyond the inventory capacity on the last page
                int leftovers = itemCount % 12;
                // A remainder of 0 means the last page is full, so nothing is locked. With
                // itemCount 30 the remainder is 6, so cards 6 to 11 on page 3 show the lock and
                // hide the empty label.
                if (leftovers != 0) {
                    for (int i = 0; i < pg.cards.size(); ++i) {
                        ItemDetailView card = pg.cards.get(i);
                        if (i >= leftovers) {
                            card.storageLock.setVisible(true);
                            card.emptyLabel.visible = false;
                        }
                    }
                }
            }
        }
        insertChild(pageGrid);

        tabs = new ArrayList<>();

        // One row of five cells, the layout ButtonGrid expects for a single tab row.
        Sprite[][] tabBoard = new Sprite[1][5];
        for (int i = 0; i < 5; ++i) {
            // Tabs are 123 wide and placed 129 apart, leaving a 6-unit gap; the y of -16 lifts
            // them above the panel's top edge.
            ItemBox tab = new ItemBox(7.0f + i * 129, -16.0f, 123, 38, engine);
            tab.touchable = true;
            tab.slot = i;

            // The tab index doubles as the category index passed to categoryNameRes.
            tab.title.setTextResource(ItemGenerator.categoryNameRes(i), 20);
            tab.setOverlay("it_itembox_menu_f_line.png");

            tabs.add(tab);
            tabBoard[0][i] = tab;

            // Every tab gets its own action bound to this panel, so a tap can reach refreshItems
            // through it.
            tab.setClickAction(new ItemRefreshAction(this));
            insertChild(tab);
            GameScreen gameScreen = screen;
            // The contains check keeps a tab from being registered twice if the same scene already
            // holds it.
            if (!gameScreen.touchableViews.contains(tab)) {
                gameScreen.touchableViews.add(tab);
            }
        }

        tabGroup = new ButtonGrid(tabBoard);

        // Page indicator text, written by refreshItems as "1 / pageCount".
        pageLabel = new TextBlock(754.0f, 0.0f, 60, 22, engine);
        pageLabel.setTextColorRgb(45, 26, 16);
        insertChild(pageLabel);
    }

    /**
     * Adds nothing to the base drawing; it returns whatever Sprite.draw returns.
     */
    @Override
    public boolean draw(float[] m) {
        return super.draw(m);
    }

    /**
     * Passes hold checks only to the page grid, and skips them while pageGrid is still null.
     */
    @Override
    public void checkHold() {
        if (pageGrid != null) {
            pageGrid.checkHold();
        }
    }

    /**
     * A null item puts placeholder text in the header: a dash for the title and the default main
     * and sub option strings. Otherwise the header shows the item's category resource and the
     * labels of its main and sub stats, fitted to size.
     */
    public void showEntry(ItemInstance item) {
        if (item == null) {
            titleLabel.setTextFitted("-", 18, true);
            mainOptionLabel.setTextResource(R.string.item_option_main, 17);
            subOptionLabel.setTextResource(R.string.item_option_sub, 17);
        } else {
            titleLabel.setTextResource(item.data.category, 18);
            mainOptionLabel.setTextFitted(item.mainStat.label, 17, true);
            subOptionLabel.setTextFitted(item.subStat.label, 17, true);
        }
    }

    /**
     * Returns the grid to the first page by shifting children back to x 0 and clearing the
     * vertical offset. It then puts focus on the selector's top-left cell, so selector must
     * already be built.
     */
    public void reset() {
        pageGrid.shiftChildrenX(0.0f);
        pageGrid.startY = 0.0f;

        selector.focused = selector.cells[0][0];
    }

    /**
     * itemCategory 0 shows every item; any other value keeps only items whose data.tier equals it.
     * who decides which equipped items are listed first.
     */
    public void refreshItems(int itemCategory, Unit who) {
        // Every card on every page is reset first, so cards filled by an earlier refresh with a
        // wider filter do not keep showing stale items.
        for (int p = 0; p < pageGrid.children2.size(); ++p) {
            StageContext pg = (StageContext) pageGrid.children2.get(p);
            for (int i = 0; i < pg.cards.size(); ++i) {
                ItemDetailView card = pg.cards.get(i);
                card.reset();
            }
        }

        TeamPanel grid = this.pageGrid;
        ItemList list = inventory;

        ArrayList<ItemInstance> equipped = new ArrayList<>();
        ArrayList<ItemInstance> equippedNo = new ArrayList<>();
        ArrayList<ItemInstance> inventoryOrder = new ArrayList<>();

        for (int i = 0; i < list.items.size(); ++i) {
            ItemInstance item = list.items.get(i);
            // Items with an extra are split by identity: those whose extra is the same object as
            // who go first, and those held by anyone else go second. Items with no extra go last.
            if (item.hasExtra()) {
                if (who == item.extra) {
                    equipped.add(item);
                } else
                    equippedNo.add(item);
            } else
                inventoryOrder.add(item);
        }
        // Collections.sort is stable, so sorting by sortByGDesc and then by sortByD makes sortByD
        // the main order. Ties under sortByD keep their sortByGDesc order. The same two-pass order
        // is used in each of the three groups.
        Collections.sort(equipped, TeamPanel.sortByGDesc);
        Collections.sort(equipped, TeamPanel.sortByD);
        Collections.sort(equippedNo, TeamPanel.sortByGDesc);
        Collections.sort(equippedNo, TeamPanel.sortByD);
        Collections.sort(inventoryOrder, TeamPanel.sortByGDesc);
        Collections.sort(inventoryOrder, TeamPanel.sortByD);

        ArrayList<ItemInstance> ordered = new ArrayList<>();
        ordered.addAll(equipped);
        ordered.addAll(equippedNo);
        ordered.addAll(inventoryOrder);

        ItemList savedList = GameData.instance.messages;
        // The global item list is replaced with this display order, so later readers of
        // GameData.instance.messages see equipped, other-owner, then unowned items.
        savedList.items = ordered;

        //아이템 옵션 검열
        for (int i = 0; i < ordered.size(); i++) {
            // Each item is checked again from scratch; the two flags only record whether this
            // item's main or sub value fell outside the table for its grade.
            boolean tierCheckMain = false;
            boolean tierCheckSub = false;
            // Only the last digit of the grade is used: grade 13 is checked as "3", and grades
            // ending in 0, 8 or 9 match no case, so both flags stay false.
            String grade = String.valueOf(ordered.get(i).data.grade);
            long mainStat = ordered.get(i).mainStat.getValue();
            String subStat = ordered.get(i).subStat.type;
            long subStatRating = ordered.get(i).subStat.getValue();

            // For the digit "3", a main value of 155 is in the allowed set {130, 155, 180} and
            // passes. A value of 160 is not, so tierCheckMain is set.
            switch (grade.substring(grade.length()-1)) {
                case "1":
                    if (!((int) mainStat == 10 || (int) mainStat == 15 || (int) mainStat == 20))
                        tierCheckMain = true;
                    break;
                case "2":
                    if (!((int) mainStat == 50 || (int) mainStat == 70 || (int) mainStat == 90))
                        tierCheckMain = true;
                    break;
                case "3":
                    if (!((int) mainStat == 130 || (int) mainStat == 155 || (int) mainStat == 180))
                        tierCheckMain = true;
                    break;
                case "4":
                    if (!((int) mainStat == 230 || (int) mainStat == 255 || (int) mainStat == 280))
                        tierCheckMain = true;
                    break;
                case "5":
                    if (!((int) mainStat == 345 || (int) mainStat == 368 || (int) mainStat == 390))
                        tierCheckMain = true;
                    break;
                case "6":
                    if (!((int) mainStat == 465 || (int) mainStat == 493 || (int) mainStat == 500 ||
                            (int) mainStat == 520 || (int) mainStat == 525 ||
                            (int) mainStat == 550 || (int) mainStat == 650 ||
                            (int) mainStat == 675 || (int) mainStat == 700))
                        tierCheckMain = true;
                    break;
                case "7":
                    if (!((int) mainStat == 620 || (int) mainStat == 660 || (int) mainStat == 700
                            || (int) mainStat == 1000 || (int) mainStat == 1100 || (int) mainStat == 1200
                            || (int) mainStat == 1300 || (int) mainStat == 1400 || (int) mainStat == 1500))
                        tierCheckMain = true;
                    break;
            }
            // A failing item triggers one upload call on savedList, with a message holding the
            // grade digit and the main value; the loop then goes on to the sub check for the same
            // item.
            if (tierCheckMain)
                savedList.upload("아이템 메인옵션 이상 - 아이템 등급 : " + grade.substring(grade.length()-1) + " / 메인 옵션 : " + mainStat);

            // an unknown sub option code counts as invalid for grades 1 to 7
            switch (grade.substring(grade.length()-1)) {
                // Sub values are checked by type code. AS must equal one exact value per grade,
                // while the other codes must fall in an inclusive range. For the digit "1", AD 30
                // passes and AD 31 fails.
                case "1":
                    //서브 티어
                    switch (subStat) {
                        case "AD": //1~30
                            if (!((subStatRating >= 1) && (subStatRating <= 30)))
                                tierCheckSub = true;
                            break;
                        case "AP":
                            if (!((subStatRating >= 18) && (subStatRating <= 54)))
                                tierCheckSub = true;
                            break;
                        case "AS":
                            if (subStatRating != 4)
                                tierCheckSub = true;
                            break;
                        case "HP":
                            if (!((subStatRating >= 100) && (subStatRating <= 300)))
                                tierCheckSub = true;
                            break;
                        case "MR":
                            if (!((subStatRating >= 1) && (subStatRating <= 20)))
                                tierCheckSub = true;
                            break;
                        case "PS":
                            if (!((subStatRating >= 1) && (subStatRating <= 5)))
                                tierCheckSub = true;
                            break;
                        case "SP":
                            if (!((subStatRating >= 1) && (subStatRating <= 5)))
                                tierCheckSub = true;
                            break;
                        default:
                            tierCheckSub = true;
                            break;
                    }
                    break;
                // Ranges for the digit "2" start where those for "1" end for AD, MR, PS and SP,
                // e.g. AD 31 to 60 after 1 to 30. AP and HP instead double their lower bounds, 18
                // to 36 and 100 to 200.
                case "2":
                    switch (subStat) {
                        case "AD": //31~60
                            if (!((subStatRating >= 31) && (subStatRating <= 60)))
                                tierCheckSub = true;
                            break;
                        case "AP":
                            if (!((subStatRating >= 36) && (subStatRating <= 108)))
                                tierCheckSub = true;
                            break;
                        case "AS":
                            if (subStatRating != 5)
                                tierCheckSub = true;
                            break;
                        case "HP":
                            if (!((subStatRating >= 200) && (subStatRating <= 600)))
                                tierCheckSub = true;
                            break;
                        case "MR":
                            if (!((subStatRating >= 21) && (subStatRating <= 40)))
                                tierCheckSub = true;
                            break;
                        case "PS":
                            if (!((subStatRating >= 6) && (subStatRating <= 10)))
                                tierCheckSub = true;
                            break;
                        case "SP":
                            if (!((subStatRating >= 6) && (subStatRating <= 10)))
                                tierCheckSub = true;
                            break;
                        default:
                            tierCheckSub = true;
                            break;
                    }
                    break;
                case "3":
                    switch (subStat) {
                        case "AD": //61~100
                            if (!((subStatRating >= 61) && (subStatRating <= 100)))
                                tierCheckSub = true;
                            break;
                        case "AP":
                            if (!((subStatRating >= 108) && (subStatRating <= 324)))
                                tierCheckSub = true;
                            break;
                        case "AS":
                            if (subStatRating != 6)
                                tierCheckSub = true;
                            break;
                        case "HP":
                            if (!((subStatRating >= 600) && (subStatRating <= 1800)))
                                tierCheckSub = true;
                            break;
                        case "MR":
                            if (!((subStatRating >= 41) && (subStatRating <= 60)))
                                tierCheckSub = true;
                            break;
                        case "PS":
                            if (!((subStatRating >= 11) && (subStatRating <= 15)))
                                tierCheckSub = true;
                            break;
                        case "SP":
                            if (!((subStatRating >= 11) && (subStatRating <= 15)))
                                tierCheckSub = true;
                            break;
                        default:
                            tierCheckSub = true;
                            break;
                    }
                    break;
                case "4":
                    switch (subStat) {
                        case "AD": //101~140
                            if (!((subStatRating >= 101) && (subStatRating <= 140)))
                                tierCheckSub = true;
                            break;
                        case "AP":
                            if (!((subStatRating >= 432) && (subStatRating <= 1296)))
                                tierCheckSub = true;
                            break;
                        case "AS":
                            if (subStatRating != 7)
                                tierCheckSub = true;
                            break;
                        case "HP":
                            if (!((subStatRating >= 2400) && (subStatRating <= 7200)))
                                tierCheckSub = true;
                            break;
                        case "MR":
                            if (!((subStatRating >= 61) && (subStatRating <= 80)))
                                tierCheckSub = true;
                            break;
                        case "PS":
                            if (!((subStatRating >= 16) && (subStatRating <= 20)))
                                tierCheckSub = true;
                            break;
                        case "SP":
                            if (!((subStatRating >= 16) && (subStatRating <= 20)))
                                tierCheckSub = true;
                            break;
                        default:
                            tierCheckSub = true;
                            break;
                    }
                    break;
                case "5":
                    switch (subStat) {
                        case "AD": //141~180
                            if (!((subStatRating >= 141) && (subStatRating <= 180)))
                                tierCheckSub = true;
                            break;
                        case "AP":
                            if (!((subStatRating >= 2160) && (subStatRating <= 6480)))
                                tierCheckSub = true;
                            break;
                        case "AS":
                            if (subStatRating != 8)
                                tierCheckSub = true;
                            break;
                        case "HP":
                            if (!((subStatRating >= 12000) && (subStatRating <= 36000)))
                                tierCheckSub = true;
                            break;
                        case "MR":
                            if (!((subStatRating >= 81) && (subStatRating <= 100)))
                                tierCheckSub = true;
                            break;
                        case "PS":
                            if (!((subStatRating >= 21) && (subStatRating <= 30)))
                                tierCheckSub = true;
                            break;
                        case "SP":
                            if (!((subStatRating >= 21) && (subStatRating <= 30)))
                                tierCheckSub = true;
                            break;
                        default:
                            tierCheckSub = true;
                            break;
                    }
                    break;
                case "6":
                    switch (subStat) {
                        case "AD": //181~240
                            if (!((subStatRating >= 181) && (subStatRating <= 240)))
                                tierCheckSub = true;
                            break;
                        case "AP":
                            if (!((subStatRating >= 12960) && (subStatRating <= 38880)))
                                tierCheckSub = true;
                            break;
                        case "AS":
                            if (subStatRating != 9)
                                tierCheckSub = true;
                            break;
                        case "HP":
                            if (!((subStatRating >= 72000) && (subStatRating <= 216000)))
                                tierCheckSub = true;
                            break;
                        case "MR":
                            if (!((subStatRating >= 101) && (subStatRating <= 120)))
                                tierCheckSub = true;
                            break;
                        case "PS":
                            if (!((subStatRating >= 31) && (subStatRating <= 40)))
                                tierCheckSub = true;
                            break;
                        case "SP":
                            if (!((subStatRating >= 31) && (subStatRating <= 40)))
                                tierCheckSub = true;
                            break;
                        default:
                            tierCheckSub = true;
                            break;
                    }
                    break;
                // The digit "7" has the widest ranges. HP must lie between 504000 and 1512000, and
                // a code not listed is flagged through the default case.
                case "7":
                    switch (subStat) {
                        case "AD": //241~300
                            if (!((subStatRating >= 241) && (subStatRating <= 300)))
                                tierCheckSub = true;
                            break;
                        case "AP":
                            if (!((subStatRating >= 90720) && (subStatRating <= 272160)))
                                tierCheckSub = true;
                            break;
                        case "AS":
                            if (subStatRating != 10)
                                tierCheckSub = true;
                            break;
                        case "HP":
                            if (!((subStatRating >= 504000) && (subStatRating <= 1512000)))
                                tierCheckSub = true;
                            break;
                        case "MR":
                            if (!((subStatRating >= 121) && (subStatRating <= 140)))
                                tierCheckSub = true;
                            break;
                        case "PS":
                            if (!((subStatRating >= 41) && (subStatRating <= 50)))
                                tierCheckSub = true;
                            break;
                        case "SP":
                            if (!((subStatRating >= 41) && (subStatRating <= 50)))
                                tierCheckSub = true;
                            break;
                        default:
                            tierCheckSub = true;
                            break;
                    }
                    break;
            }
            // A sub failure sends one message holding the grade digit, the type code and the value
            // in parentheses; the display fill below runs regardless of either flag.
            if (tierCheckSub)
                savedList.upload("아이템 서브옵션 이상 - 아이템 등급 : " + grade.substring(grade.length()-1) + " / 서브 옵션 : " + subStat + "(" + subStatRating + ")");
        }

        // only items that pass the category filter take up slots
        int shown = 0;
        // Filling starts on the first page; this requires at least one page, which exists only
        // when pageCount is above zero.
        StageContext pg = (StageContext) grid.children2.get(0);
        for (int i = 0; i < ordered.size(); ++i) {
            ItemInstance item = ordered.get(i);
            if (itemCategory != 0 && itemCategory != item.data.tier)
                continue;
            // Slots are counted over shown items only, so filtered-out items leave no gaps. With
            // 13 matching items, the 13th gets shown 12, which is slot 0 of the next page.
            int slot = shown % 12;

            // shown 0 also gives slot 0, but the first page is already selected, so the move to
            // the next page happens only at shown 12, 24 and so on.
            if (slot == 0 && shown != 0) {
                pg = pg.grid;
                // When the chain ends there are more matching items than pages, and the rest are
                // not displayed.
                if (pg == null)
                    break;
            }
            ItemDetailView card = pg.cards.get(slot);
            // The image id comes from the scene that owns the page's team panel, looked up by the
            // item's big image path.
            card.showItem(pg.team.parentScreen.screen.getItemId(item.data.bigImagePath), item, who);
            ++shown;
        }

        // The active filter is stored after filling, and the indicator always reads page 1 because
        // a refresh does not change the grid's scroll.
        filterMode = itemCategory;
        pageLabel.setTextFitted("" + 1 + " / " + pageCount, 15, true);

        // The header returns to its placeholder text, since no card is selected right after a
        // refresh.
        showEntry(null);

        // Closing the popup last lets a tap on a tab or popup button leave the screen showing the
        // refreshed grid.
        screen.hidePopup();
    }
}
