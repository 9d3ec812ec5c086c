/*
 * Item inventory screen for one unit. initialize reads the unit from the transition data, prewarms
 * a texture-id cache for every owned item's big image, and builds the option panel, the detail
 * card, the popup and the bottom buttons. Focus navigation runs through the overlay ButtonHandler,
 * which links the tab group, the item slot grid and the prev/gacha button row. returnCard and
 * removeCard update the unit's skills and the global inventory in GameData.instance.messages, then
 * refresh the option panel. Key and touch handlers hide the popup when focus or touch moves away
 * from it.
 */
package game.item.list;

import android.view.KeyEvent;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.cache.gear.Unit;
import app.cache.items.ItemList;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;
import app.focus.ButtonGrid;
import app.focus.ButtonHandler;
import app.gl.TouchEvent;
import app.item.model.ItemInstance;
import app.scene.sprite.Sprite;
import app.team.card.DetailPanel;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;
import f.b.util.NumberUtil;
import app.data.GameData;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Objects;

public class ItemListScene extends GameScreen
{
  /**
   * Unit whose items are shown. It is set from the "charData" transition entry in initialize and
   * replaced by bindChar.
   */
  public Unit charData;
  public ItemOptionPanel itemPanel;

  //상세  (스테이터스 + 장착)
  public CharacterCardView detailPanel;
  public Sprite gachaButton;
  public TextBlock prevButton;

  /**
   * Maps an image path to its texture id. It is created in initialize, so getItemId must not run
   * before that.
   */
  public HashMap<String, Integer> itemIdCache;
  /**
   * Focus grid holding the single row prevButton, gachaButton, built at the end of initialize.
   */
  public ButtonGrid nextPage;
  public ButtonGrid buttonPage;
  /**
   * The popup is not added to allViews, so render draws it itself.
   */
  public ItemPopup popup;
  public DetailPanel bottomBar;


  public ItemListScene(MainController controller)
  {
    super(controller);
    this.screenName = "24_item_list";
  }

  /**
   * Each call installs a new root click action that runs reloadScene. The back key reaches that
   * action through rootView.performClick. This method always returns false.
   */
  @Override
  public boolean isBlocking()
  {
    this.rootView.setClickAction(new AnimationBase() {
      @Override
      public void reset()
      {
        ItemListScene.this.reloadScene();
      }
    });
    return false;
  }


  /**
   * Used by the prev button and the root click action. It leaves this.self for engine.teamView
   * with no extra data.
   */
  @Override
  public void reloadScene()
  {
    //팀 화면으로 이동한다.
    this.engine.transitionScene(this.self, this.engine.teamView, null);
  }

  @Override
  public void update()
  {
    super.update();
  }

  /**
   * Switches the card to another unit. Every detail field is first blanked to "--" or texture -1,
   * then setCharacter refills the card for the new unit.
   */
  public void bindChar(Unit unit)
  {
    // Assigned first because refreshItems below reads this.charData.
    this.charData = unit;
    CharacterCardView panel = this.detailPanel;

    panel.charData = null;
    panel.nameLabel.setTextureId(-1);
    panel.levelLabel.setTextFitted("--", 23, true);

    // -1 means no texture. A loaded portrait texture is released before its id is cleared.
    int tex = panel.portrait.currentTextureId;
    if(tex != -1) panel.textureManager.releaseTexture(tex);

    panel.portrait.setTextureId(-1);

    for (int i = 0; i < panel.slotViews.size(); ++i)
    {
      ItemSlot slot = panel.slotViews.get(i);
      slot.setItem(null);
      slot.setTextureId(-1);
      slot.visible = false;
    }

    panel.apValue.setTextFitted("--", 20, true);

    panel.apValueRight.setTextFitted("--", 20, true);
    panel.hpValueRight.setTextFitted("--", 20, true);

    ItemStatPanel stats = panel.statsPanel;
    stats.apValue.setTextFitted("--", 16, true);
    stats.hpValue.setTextFitted("--", 16, true);
    stats.psValue.setTextFitted("--", 16, true);
    stats.spValue.setTextFitted("--", 16, true);
    stats.mrValue.setTextFitted("--", 16, true);

    stats.adValue.setTextFitted("--", 16, true);
    stats.asValue.setTextFitted("--", 16, true);

    this.detailPanel.setCharacter(unit);
    //우측 아이템을 초기화 한다.
    this.itemPanel.refreshItems(0, this.charData);
    // Runs the first tab's click action directly, after the list was refreshed with filter 0.
    this.itemPanel.tabs.get(0).clickAction.reset();
  }

  //DEBUG => 아이템 지급
  public void grantDebugItem()
  {
    if (GameConfig.cheatEnabled) {
      ItemInstance item = this.gameContext.purchaseController.create(NumberUtil.randomInt(1, 4), NumberUtil.randomInt(0, 6));
      GameData.instance.messages.addItem(item);
      this.itemPanel.refreshItems(0, this.charData);
    }

  }

  /**
   * Memoized texture lookup. The first call for a code calls getTextureId and stores the id; later
   * calls return the stored id. So two calls with the same path load the texture once.
   */
  public int getItemId(String code)
  {

    int id;
    if (this.itemIdCache.containsKey(code)) {
      id = (Integer)this.itemIdCache.get(code);
    } else {
      id = getTextureId(code);
      this.itemIdCache.put(code, id);
    }

    return id;
  }

  /**
   * Does nothing before the popup exists. Otherwise it hides the popup, returns focus to
   * buttonPage if focus was in the popup's action list, and removes the first view of each popup
   * button row.
   */
  public void hidePopup()
  {
    if(this.popup == null)
      return;

    this.popup.visible = false;
    ButtonHandler handler = this.overlay;
    // Focus is moved only when it was in the popup; focus elsewhere is left alone.
    if (handler.curGroup == this.popup.actionList) {
      handler.curGroup = this.buttonPage;
      this.setFocusedView(handler.curGroup.findFocusable());
    }

    for (int i = 0; i < this.popup.buttons.length; ++i)
    {
      this.removeView(this.popup.buttons[i][0]);
    }
  }

  /**
   * True only when the overlay's focus group is the popup's action list. It is false when either
   * of them is null.
   */
  public boolean isPopupPage()
  {
    ButtonHandler handler = this.overlay;
    return handler.curGroup != null && this.popup != null && handler.curGroup == this.popup.actionList;
  }

  /**
   * Deletes an item from the game. Its pool entry is reset and detached, so item.pool must be
   * non-null. The owning unit (item.extra), if any, unequips it, and the item leaves the global
   * list. The list is redrawn with the panel's current filterMode, so the open tab stays.
   */
  public void removeCard(ItemInstance item)
  {
    item.pool.reset();
    item.pool = null;
    Unit owner = item.extra;
    if (owner != null)
    {
      owner.skills.removeItem(item);
      item.extra = null;
    }

    GameData.instance.messages.items.remove(item);
    ItemOptionPanel panel = this.itemPanel;
    panel.refreshItems(panel.filterMode, this.charData);
  }

  /**
   * Requires item.pool to be set. The slot index is item tier - 1, so tier 3 clears slot 2.
   * Stats and attack are then redrawn from the panel's current unit.
   */
  public void returnCard(Unit unit, ItemInstance item)
  {
    // The item leaves unit.skills first, so the stats redrawn below no longer include it.
    unit.skills.removeItem(item);
    item.extra = null;
    item.pool.useIcon.setVisible(false);
    CharacterCardView panel = this.detailPanel;
    Objects.requireNonNull(panel);
    int slotIndex = item.data.tier - 1;
    ItemSlot slot = panel.slotViews.get(slotIndex);
    slot.setItem(null);
    slot.setTextureId(-1);
    slot.visible = false;
    panel.statsPanel.showStats(panel.charData);
    panel.apValue.setTextFitted(NumberUtil.formatNumber(panel.charData.baseAttack), 20, true);
    panel.updateStats(panel.charData);
    ItemOptionPanel optionPanel = this.itemPanel;
    // Keeps the current filter tab while the list updates.
    optionPanel.refreshItems(optionPanel.filterMode, this.charData);
  }

  @Override
  public void flushRemovals()
  {
    super.flushRemovals();
  }

  /**
   * After the base release, sends a log line to dataStore.showMessage. A ContextualException there
   * is printed, not rethrown, so closing the screen goes on.
   */
  @Override
  public void releaseResources()
  {
    super.releaseResources();

    try {
      this.dataStore.showMessage("아이템 리스트 화면 종료 저장");
    } catch (ContextualException e) {
      e.printStackTrace();
    }
  }

  /**
   * The popup is drawn after super.render, so it lies over the scene views. It is skipped until
   * initialize creates it.
   */
  @Override
  public void render(float[] matrix)
  {
    super.render(matrix);
    if (this.popup != null)
    {
      this.popup.draw(matrix);
    }
  }

  @Override
  public void initialize(ExtraData extra)
  {
    super.initialize(extra);
    // extra.data must hold the unit under "charData".
    this.charData = (Unit)extra.data.get("charData");
    this.itemIdCache = new HashMap();
    ItemList itemList = GameData.instance.messages;

    // Prewarms the cache once per distinct bigImagePath, so items sharing an image load one
    // texture.
    for(int i = 0; i < itemList.items.size(); ++i) {
      ItemInstance item = itemList.items.get(i);
      if (!this.itemIdCache.containsKey(item.data.bigImagePath)) {
        int id = getTextureId(item.data.bigImagePath);
        this.itemIdCache.put(item.data.bigImagePath, id);
      }
    }

    Sprite background = new Sprite("lu_bg2.jpg", 431.0F, 0.0F, 824, 720, this.gameContext);
    this.allViews.add(background);
    TextBlock title = new TextBlock(467.0F, 51.0F, 347, 57, this.gameContext);
    // -16777216 is 0xFF000000, an opaque black stroke.
    title.setStroke(7, -16777216);
    this.allViews.add(title);
    title.setTextResource(R.string.item_title, 35);
    this.itemPanel = new ItemOptionPanel(431.0F, 149.0F, 824, 446, this);
    ButtonHandler handler = this.overlay;
    TeamPanel pageGrid = this.itemPanel.pageGrid;
    Class spriteClass = Sprite.class;
    //2행 x (페이지 수 * 6)열의 슬롯 그리드
    Sprite[][] slots = (Sprite[][])Array.newInstance(spriteClass, 2, pageGrid.children2.size() * 6);
    // Lays the pages side by side: page p, column c goes to grid column p*6+c. With 3 pages, page
    // 1, column 2 lands in column 8 of an 18-column grid.
    for(int page = 0; page < this.itemPanel.pageGrid.children2.size(); ++page) {
      for(int row = 0; row < 2; ++row) {
        for(int col = 0; col < 6; ++col)
          slots[row][page * 6 + col] = ((StageContext)this.itemPanel.pageGrid.children2.get(page)).slots[row][col];
      }
    }

    ButtonGrid slotGrid = new ButtonGrid(slots);
    this.itemPanel.selector = slotGrid;
    // The slot grid gets the initial focus and is linked to the tab group so focus can move
    // between them.
    handler.curGroup = slotGrid;
    handler.linkGrids(this.itemPanel.tabGroup, slotGrid);
    this.allViews.add(this.itemPanel);
    this.updatableViews.add(this.itemPanel);
    this.itemPanel.inventory = GameData.instance.messages;
    this.itemPanel.refreshItems(0, this.charData);
    // The first tab's click action is queued with postAction here rather than run directly.
    this.postAction(this.itemPanel.tabs.get(0).clickAction);
    Sprite leftBg = new Sprite("lu_bg1.jpg", 0.0F, 0.0F, 431, 720, this.gameContext);
    leftBg.setDisabled(false);
    leftBg.setClickAction(new ItemListLeftPanelTouch(this));
    this.allViews.add(leftBg);
    Sprite rightBg = new Sprite("lu_bg3.jpg", 1255.0F, 0.0F, 25, 720, this.gameContext);
    rightBg.setDisabled(false);
    rightBg.setClickAction(new ItemListRightPanelTouch(this));
    this.allViews.add(rightBg);

    //상단 유저 데이터 스탯 추가
    this.createStatusBar();

    this.detailPanel = new CharacterCardView(25.0F, 130.0F, 392, 465, this);
    // The detail card starts with visibleFlag false, while its prev, next and slot views are still
    // registered as touchables.
    this.detailPanel.visibleFlag = false;
    this.allViews.add(this.detailPanel);
    this.addTouchable(this.detailPanel.prevButton);
    this.addTouchable(this.detailPanel.nextButton);

    for(int i = 0; i < this.detailPanel.slotViews.size(); ++i) {
      this.addTouchable((ItemSlot)this.detailPanel.slotViews.get(i));
    }

    this.detailPanel.setCharacter(this.charData);
    // With cheats on, tapping the portrait grants a random item through ItemListDebugAction.
    if (GameConfig.cheatEnabled)
    {
      this.detailPanel.portrait.setClickAction(new ItemListDebugAction(this));
      this.addTouchable(this.detailPanel.portrait);
    }

    this.popup = new ItemPopup("it_smpopup.png", 143.0F, 66.0F, 129, 236, this);
    // Created hidden. hidePopup and the back key check this flag.
    this.popup.visible = false;

    //LEFT 버튼
    this.prevButton = new TextBlock("co_leftbt.png", 418.0F, 630.0F, 216, 71, this.gameContext);
    this.prevButton.setDisabled(true);
    this.prevButton.setClickAction(new ItemListBackAction(this, this.self));
    TextBlock prevLabel = new TextBlock(56.0F, 11.0F, 144, 43, this.gameContext);
    prevLabel.setStroke(5, -16777216);
    prevLabel.setTextResource(R.string.btn_prev, 26);
    this.prevButton.insertChild(prevLabel);
    this.allViews.add(this.prevButton);
    this.addTouchable(this.prevButton);

    //RIGHT 버튼
    this.gachaButton = new Sprite("co_rightbt.png", 646.0F, 629.0F, 216, 71, this.gameContext);
    this.gachaButton.setClickAction(new ItemListGachaAction(this, this.self));
    TextBlock gachaLabel = new TextBlock(16.0F, 12.0F, 144, 43, this.gameContext);
    gachaLabel.setStroke(5, -16777216);
    gachaLabel.setTextResource(R.string.item_btn_gacha, 26);
    this.gachaButton.insertChild(gachaLabel);

    this.allViews.add(this.gachaButton);
    this.addTouchable(this.gachaButton);

    // When dataStore.isEventEnabled(), an event icon is added as a child of the gacha button at
    // -17, -28, past its top-left corner.
    if(dataStore.isEventEnabled()) {

      app.scene.sprite.Sprite star = new app.scene.sprite.Sprite("sm_eventicon.png", -17f, -28.0F, 75, 51, this.gameContext);
      this.gachaButton.insertChild(star);
    }

    Sprite[][] buttons = new Sprite[][]{{this.prevButton, this.gachaButton}};

    // The prev and gacha buttons form a one-row focus grid linked to the item slot grid, so focus
    // can move from the slots to these buttons.
    this.nextPage = this.overlay.createGrid(buttons);
    ButtonHandler overlayHandler = this.overlay;
    overlayHandler.linkGrids(this.itemPanel.selector, this.nextPage);

  }

  @Override
  public void loadTextureSet()
  {
    super.loadTextureSet();
  }

  /**
   * Every key code is logged first. 23 is D-pad center (select), 19 to 22 are D-pad up, down, left
   * and right, and 4 is back. 86 and 85 create cheat items only when GameConfig.cheatEnabled, and
   * 142 calls engine.showProgressBar. 89, 90 and any other code do nothing.
   */
  @Override
  public void onKeyEvent(int keyCode, KeyEvent event)
  {
    StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
    Objects.requireNonNull(GameConfig.keyCodes);
    if (23 == keyCode) {
      //포커스된 항목을 선택한다.
      this.overlay.select();
    } else {
      Objects.requireNonNull(GameConfig.keyCodes);
      if (19 == keyCode) {
        this.overlay.moveUp();
      } else {
        Objects.requireNonNull(GameConfig.keyCodes);
        if (20 == keyCode) {
          this.overlay.moveDown();
        } else {
          Objects.requireNonNull(GameConfig.keyCodes);
          if (21 == keyCode) {
            // Left and right first close the popup, which moves focus to buttonPage, so the move
            // starts outside the popup.
            if (this.isPopupPage()) {
              this.hidePopup();
            }

            this.overlay.moveLeft();
          } else {
            Objects.requireNonNull(GameConfig.keyCodes);
            if (22 == keyCode) {
              if (this.isPopupPage()) {
                this.hidePopup();
              }

              this.overlay.moveRight();
            } else {
              Objects.requireNonNull(GameConfig.keyCodes);
              if (89 != keyCode)
              {
                Objects.requireNonNull(GameConfig.keyCodes);
                if (86 == keyCode) {
                  if (GameConfig.cheatEnabled) {
                    this.grantDebugItem();
                  }
                }else {
                  Objects.requireNonNull(GameConfig.keyCodes);
                  if (85 == keyCode) {

                    if (GameConfig.cheatEnabled) {
                      // Unlike grantDebugItem, the second create argument is fixed at 6 here.
                      ItemInstance item = this.gameContext.purchaseController.create(NumberUtil.randomInt(1, 4), 6);
                      GameData.instance.messages.addItem(item);
                      this.itemPanel.refreshItems(0, this.charData);
                    }

                  } else {
                    Objects.requireNonNull(GameConfig.keyCodes);
                    if (90 != keyCode) {
                      Objects.requireNonNull(GameConfig.keyCodes);
                      if (4 == keyCode) {
                        // Back closes a visible popup first. Only when no popup is shown does it
                        // click the root view, whose action (set in isBlocking) calls reloadScene.
                        if (this.popup.visible) {
                          this.hidePopup();
                        } else {
                          //이전 화면으로 이동
                          this.rootView.performClick();
                        }

                      } else {
                        Objects.requireNonNull(GameConfig.keyCodes);
                        if (142 == keyCode) {
                          this.engine.showProgressBar();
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

  /**
   * When no scene view takes the touch, the visible page grid gets it, and a page-grid event with
   * action 2 hides the popup. An action 0 event that nothing took also hides it. Returns the
   * touched sprite or null.
   */
  @Override
  public Sprite onTouchEvent(TouchEvent event)
  {
    Sprite touched = super.onTouchEvent(event);
    if (touched == null && this.itemPanel != null) {
      TeamPanel pageGrid = this.itemPanel.pageGrid;
      if (pageGrid != null && pageGrid.visible) {
        touched = pageGrid.onTouch(event);
        if (event.action == 2) {
          this.hidePopup();
        }
      }
    }

    if (event.action == 0 && touched == null) {
      this.hidePopup();
    }

    return touched;
  }
}
