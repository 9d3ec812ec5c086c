/*
 * Builds and runs the settings screen. initialize lays out a title, a terms link, previous and
 * next buttons and a horizontal scroll list of setting cards. It then wires each card to a toggle
 * or action class according to its position in the list. A dim overlay with a name box and tip
 * text serves nickname editing, and its visibility changes how root taps and the back, left and
 * right keys behave. update refreshes the auto-play remaining time once a second, and changeName
 * charges rubies when a rename is not free.
 */
package app.name;

import android.graphics.Typeface;
import android.view.KeyEvent;

import zennodex.mobile.eldorado.R;

import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;
import app.gl.DataTable;
import app.gl.TouchEvent;
import app.scene.sprite.ColorFillView;
import app.scene.sprite.PopupView;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.ui.menu.popup.ButtonAction;
import app.focus.ButtonGrid;
import app.team.card.DetailPanel;
import app.util.StringHelper;

import java.util.ArrayList;

public class SettingScene extends GameScreen {
  public NameController controller;
  public TextBlock dateText;
  public Sprite dateBox;
  public ScrollLayout itemList;
  public TextBlock prevButton;
  public Sprite nextButton;
  public TextBlock termsButton;
  public OnOffSwitch resetButton;
  public OnOffSwitch clearButton;
  public OnOffSwitch autoPlayButton;
  public OnOffSwitch nameButton;
  public OnOffSwitch bgmButton;
  public OnOffSwitch hpButton;
  public ButtonGrid focusGroup;
  /**
   * Time of the last once-a-second refresh in update; 0 means none has happened yet.
   */
  public long lastTickTime;
  public ColorFillView overlay2;
  public TextBlock nameBox;
  public TextBlock nameTipText;
  public AutoPlayDialog purchasePopup;
  public PopupView resetPopup;
  /**
   * Card definitions in display order; initialize depends on this order when it takes the cards
   * off the list to attach their actions.
   */
  public ArrayList<SettingItem> items;
  
  public SettingScene(MainController paramMainController)
  {
    super(paramMainController);
    screenName = "11_setting";
  }
  
  @Override
  public boolean isBlocking() {
    rootView.setClickAction(new AnimationBase() {
      @Override
      public void reset() {
        if (controller.nameLabel.visible) {
          controller.hideEditor();
        } else {
          reloadScene();
        } }
    });
    return false;
  }
  

  @Override
  public void reloadScene()
  {
    // Goes to the engine's main scene with no extra data; BackAction and a root click outside name
    // editing both end here.
    engine.transitionScene(self, engine.mainScene, null);
  }
  
  @Override
  public void update()
  {
    super.update();
    itemList.checkHold();
    // The first call only stamps the time; after that the date box refreshes once at least 1000 ms
    // have passed. For example, stamped at 5000, a call at 5400 is skipped and one at 6000
    // refreshes and restamps at 6000.
    long l = System.currentTimeMillis();
    if (lastTickTime == 0L) lastTickTime = l;
    if (l - lastTickTime >= 1000L) {
      // The box above the auto-play card is hidden unless auto-play is enabled, and then it shows
      // the remaining-time text.
      if (!gameContext.userController.autoPlayEnabled) {
        dateBox.setVisible(false);
      } else {
        dateBox.setVisible(true);
        String str = gameContext.scoreController.remainText();
        dateText.setTextFitted(str, 17, true);
      }
      lastTickTime = l;
    }
  }
  

  public void changeName(String paramString)
  {
    // The price comes from verifyNameChangeRuby, or from its SKB variant for logged-in users whose
    // service code is "SKB". A player whose nickname still equals their id renames for free. A
    // price of 0 saves the name at once; otherwise a confirmation panel showing the price is
    // opened.
    long l = GameConfig.verifyNameChangeRuby(gameContext);
    if ((!gameContext.isNotLoggedIn()) && (gameContext.userController.serverInfo.service.code.equals("SKB"))) {
      l = GameConfig.verifyNameChangeRubySkb(gameContext);
    }
    if (GameData.instance.nickName.equals(GameData.instance.getId())) {
      l = 0L;
    }
    if (l == 0L) {
      controller.saveChangeName(paramString);
    } else {
      DetailPanel localDetailPanel = new DetailPanel(359.0F, 185.0F, 563, 350, gameContext);
      localDetailPanel.setPrice(l);
      String str = StringHelper.appendResourceString(resources, R.string.setting_name_change_title, new StringBuilder().append(" "));
      localDetailPanel.header.setTextFitted(paramString, 30, true);
      localDetailPanel.header.setTypeface(Typeface.DEFAULT);
      localDetailPanel.setTitle(str);
      localDetailPanel.setCountText(R.string.pop_need_ruby);
      localDetailPanel.setIconByKey("po_rubybar.png");
      ButtonAction localButtonAction = new ButtonAction(gameContext) {
        @Override
        public void reset() {
          super.reset();
          try {
            // The OK action reads the name from its params and works out the price again at click
            // time with the same service rule, rather than using the price shown in the panel.
            String str = (String)params.get("name");
            long l1 = GameConfig.verifyNameChangeRuby(gameContext);
            if ((!gameContext.isNotLoggedIn()) &&
              (gameContext.userController.serverInfo.service.code.equals("SKB")))
              l1 = GameConfig.verifyNameChangeRubySkb(gameContext);
            int i;
            // i is 1 only when the rubies were withdrawn. With a price of 100 and enough rubies,
            // 100 is withdrawn, logged as -100 and the name is saved; with too few rubies only a
            // notice is shown.
            if (!GameData.instance.canWithdrawStock(l1)) {
              engine.showNotice(R.string.ruby_not_enough);
              i = 0;
            } else {
              GameData.instance.withdrawFromStock(l1);
              dataStore.logRubyChange("이름변경", -l1);
              i = 1;
            }
            if (i != 0)
            {
              controller.saveChangeName(str);
            }
          }
          catch (ContextualException localContextualException) {
            engine.showNetworkError(true, localContextualException.getMessage());
          }
        }
      };
      localButtonAction.params.put("ruby", Long.valueOf(l));
      localButtonAction.params.put("name", paramString);
      localDetailPanel.okButton.setClickAction(localButtonAction);
      localDetailPanel.setAction(new ButtonAction(gameContext) {
        @Override
        public void reset() {
          super.reset();
        }
      });
      engine.popPopup(localDetailPanel);
    }
  }
  
  /**
   * Shows or hides the name-edit layer: the dim overlay, name box and tip text change together.
   */
  public void setOverlayVisible(boolean paramBoolean)
  {
    overlay2.visible = paramBoolean;
    nameBox.visible = paramBoolean;
    nameTipText.visible = paramBoolean;
  }
  
  @Override
  public void flushRemovals()
  {
    super.flushRemovals();
  }
  
  @Override
  public void releaseResources() {
    super.releaseResources();
  }
  
  @Override
  public void render(float[] paramArrayOfFloat) {
    super.render(paramArrayOfFloat);
    // Drawn after the base screen in this order, so the overlay, name box and tip text are painted
    // over the card list.
    itemList.draw(paramArrayOfFloat);
    overlay2.draw(paramArrayOfFloat);
    nameBox.draw(paramArrayOfFloat);
    nameTipText.draw(paramArrayOfFloat);
  }
  
  @Override
  public void loadTextureSet()
  {
    super.loadTextureSet();
  }
  

  @Override
  public void initialize(ExtraData paramExtraData)
  {
    super.initialize(paramExtraData);
    controller = new NameController(gameContext);
    // Coordinates throughout are in a 1280 by 720 layout, which this background fills.
    Sprite localSprite = new Sprite("co_bg.jpg", 0.0F, 0.0F, 1280, 720, gameContext);
    allViews.add(localSprite);
    TextBlock localTextBlock1 = new TextBlock(467.0F, 51.0F, 347, 60, gameContext);
    localTextBlock1.setStroke(7, -16777216);
    localTextBlock1.setTextResource(R.string.setting_title, 35);
    allViews.add(localTextBlock1);
    
    termsButton = new TextBlock("ac_keyguide_skb.png", 1042.0F, 657.0F, 187, 32, gameContext);
    String str = resources.getString(R.string.setting_terms);
    termsButton.setTextFitted(str, 20, true);
    termsButton.setTextColor(-1);
    allViews.add(termsButton);
    termsButton.setClickAction(new OpenTermsAction(this));
    addTouchable(termsButton);
    
    prevButton = new TextBlock("co_leftbt.png", 418.0F, 630.0F, 216, 71, gameContext);
    prevButton.setDisabled(true);
    prevButton.setClickAction(new BackAction(this, self));
    TextBlock localTextBlock2 = new TextBlock(56.0F, 11.0F, 144, 43, gameContext);
    localTextBlock2.setStroke(5, -16777216);
    localTextBlock2.setTextResource(R.string.btn_prev, 26);
    prevButton.insertChild(localTextBlock2);
    allViews.add(prevButton);
    addTouchable(prevButton);
    
    nextButton = new Sprite("co_rightbt.png", 646.0F, 630.0F, 216, 71, gameContext);
    nextButton.setDisabled(true);
    nextButton.setClickAction(new ExitAction(this, self));
    TextBlock localTextBlock3 = new TextBlock(16.0F, 12.0F, 144, 43, gameContext);
    localTextBlock3.setStroke(5, -16777216);
    localTextBlock3.setTextResourceWrapped(R.string.main_btn_start, 26, true);
    nextButton.insertChild(localTextBlock3);
    allViews.add(nextButton);
    addTouchable(nextButton);
    
    // The previous and next buttons form a one-row focus grid, which is linked below to the card
    // grid for key navigation.
    Sprite[][] arrayOfSprite1 = { { prevButton, nextButton } };
    focusGroup = overlay.createGrid(arrayOfSprite1);
    
    // Five cards, or six when GameConfig.resetBtnVisible is set. A null state means the card shows
    // neither switch, while the wallet values drive the BGM, HP and auto-play switches.
    items = new ArrayList();
    items.add(new SettingItem(R.string.setting_item_title_01, "st_icon3.png", R.string.setting_item_body_01, null));
    items.add(new SettingItem(R.string.setting_item_title_03, "st_icon5.png", R.string.setting_item_body_03, GameData.instance.wallet.bgmSetting));
    items.add(new SettingItem(R.string.setting_item_title_04, "st_icon6.png", R.string.setting_item_body_04, GameData.instance.wallet.hpSetting));
    items.add(new SettingItem(R.string.setting_item_title_07, "st_icon_autoplay.png", R.string.setting_item_body_07, GameData.instance.wallet.autoPlaySetting));
    if (GameConfig.resetBtnVisible) {
      items.add(new SettingItem(R.string.setting_item_title_05, "st_icon7.png", R.string.setting_item_body_05, null));
    }
    items.add(new SettingItem(R.string.setting_item_title_06, "st_icon8.png", R.string.setting_item_body_06, null));
    
    Sprite[][] arrayOfSprite2 = new Sprite[1][items.size()];
    itemList = new ScrollLayout(-1, 41.0F, 187.0F, (int)(1239 - 41.0F), 408, gameContext, 2, 303, 0.0F);
    itemList.moving = true;
    itemList.flingThreshold = (GameConfig.density * 30);
    for (int i = 0; i < items.size(); i++) {
      SettingItem localSettingItem = (SettingItem)items.get(i);
      // Each 289-wide card sits at x = i × 303, leaving a 14 px gap; with six cards the row spans
      // 6 × 303 = 1818 px.
      OnOffSwitch localOnOffSwitch = new OnOffSwitch("st_bt.png", i * 303, 0.0F, 289, 408, gameContext);
      
      localOnOffSwitch.focusFrame.setTextResource(localSettingItem.title, 28);
      // The icon name must be a key in DataTable.valueMap, because the Integer it maps to is
      // unboxed and a missing key would throw.
      localOnOffSwitch.bodyPanel.setTextureId(((Integer)DataTable.valueMap.get(localSettingItem.iconName)).intValue());
      localOnOffSwitch.colorBar.setTextResource(localSettingItem.body, 18);
      
      String str1 = localSettingItem.state;
      if (str1 != null) {
        // Only "1" shows the on button; any other value, such as BGM or HP "2" or auto-play "0",
        // shows the off button.
        boolean bool = str1.equals("1");
        localOnOffSwitch.onButton.visible = bool;
        localOnOffSwitch.offButton.visible = (!bool);
      }
      arrayOfSprite2[0][i] = localOnOffSwitch;
      itemList.children2.add(localOnOffSwitch);
      itemList.insertChild(localOnOffSwitch);
      itemList.collectAll(localOnOffSwitch);
      localOnOffSwitch.needsLayout = false;
    }
    // The cards become one focus row; focus starts on its first focusable card, and the row is
    // linked to the previous/next grid.
    ButtonGrid cells = overlay.createGrid(arrayOfSprite2);
    setFocusedView(cells.findFocusable());
    overlay.linkGrids(cells, focusGroup);
    Object localObject = new ArrayList(itemList.children2);
    
    // Cards come off a copy of the list in the order the items were added: name, BGM, HP,
    // auto-play, then reset when shown, then clear. Adding, removing or reordering items needs the
    // same change here.
    nameButton = ((OnOffSwitch)((ArrayList)localObject).remove(0));
    nameButton.setClickAction(new NameTipAction(this, self));
    
    bgmButton = ((OnOffSwitch)((ArrayList)localObject).remove(0));
    bgmButton.setClickAction(new BgmToggleAction(this, self));
    
    hpButton = ((OnOffSwitch)((ArrayList)localObject).remove(0));
    hpButton.setClickAction(new HpToggleAction(this, self));
    
    autoPlayButton = ((OnOffSwitch)((ArrayList)localObject).remove(0));
    autoPlayButton.setClickAction(new AutoPlayToggleAction(this, self));
    
    // The remaining-time box is a child of the auto-play card placed 42 px above it, and it stays
    // hidden until update shows it.
    dateBox = new Sprite("st_datebox.png", 28.0F, -42.0F, 233, 60, gameContext);
    dateText = new TextBlock(1.0F, 1.0F, 231, 43, gameContext);
    dateBox.setVisible(false);
    dateText.setTextColorRgb(210, 0, 0);
    dateBox.insertChild(dateText);
    autoPlayButton.insertChild(dateBox);
    if (GameConfig.resetBtnVisible) {
      resetButton = ((OnOffSwitch)((ArrayList)localObject).remove(0));
      resetButton.setClickAction(new ResetConfirmAction(this, self));
    }
    // When the reset card is not shown, resetButton stays null and clear is taken next, so clear
    // is the last card either way.
    clearButton = ((OnOffSwitch)((ArrayList)localObject).remove(0));
    clearButton.setClickAction(new ClearNoticesAction(this, self));
    
    createStatusBar();
    
    // Full-screen dim layer for name editing, hidden and non-interactive at first; it is
    // registered as touchable with a no-op click action.
    overlay2 = new ColorFillView(0.0F, 0.0F, 1280, 720, gameContext);
    overlay2.renderColorBitmap(-16777216, 255);
    overlay2.setProgress(0.8F);
    overlay2.visible = false;
    overlay2.interactive = false;
    overlay2.setClickAction(new NoOpAction(this));
    addTouchable(overlay2);
    
    nameBox = new TextBlock("st_namebox.png", 470.0F, 100.0F, 334, 65, gameContext);
    nameBox.visible = false;
    // The controller edits through this box, and NameEditSetup is posted to the activity handler
    // rather than run here.
    controller.nameLabel = nameBox;
    controller.activity.handler.post(new NameEditSetup(controller));
    
    nameTipText = new TextBlock(170.0F, 175.0F, 940, 34, gameContext);
    nameTipText.visible = false;
    nameTipText.setTextColorName("#fff000");
    String str2 = resources.getString(R.string.setting_name_tip);
    // The "$n" placeholder in the tip text is filled with controller.maxLength.
    str2 = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), controller.maxLength, str2, "$n");
    nameTipText.setTextFitted(str2, 20, true);
    // Replaces the body text the loop gave the name card with the current nickname.
    nameButton.colorBar.setTextFitted(GameData.instance.nickName, 26, true);
    nameButton.colorBar.setTypeface(Typeface.DEFAULT);
  }
  

  @Override
  public void onKeyEvent(int paramInt, KeyEvent paramKeyEvent)
  {
    StringHelper.logInfoWithInt("keyCode", paramInt, "KeyListener");
    // Codes are Android KeyEvent values. Centre presses the focused view and the D-pad moves
    // focus, but left and right are ignored while the name-edit overlay is shown.
    if (23 == paramInt) {
      overlay.pressFocused();
    } else if (19 == paramInt) {
      overlay.moveUp();
    } else if (20 == paramInt) {
      overlay.moveDown();
    } else if (21 == paramInt) {
      if (!overlay2.visible) overlay.moveLeft();
    } else if (22 == paramInt) {
      if (!overlay2.visible) overlay.moveRight();
    } else if (89 == paramInt || 86 == paramInt || 85 == paramInt || 90 == paramInt) {
      // media keys are ignored on this screen
    } else if (4 == paramInt) {
      // Back clicks the root view, whose action from isBlocking closes the editor or leaves the
      // scene.
      rootView.performClick();
    } else if (142 == paramInt)
    {
      // While the overlay is shown this key clicks the root view; otherwise it asks the engine to
      // show its progress bar.
      if (overlay2.visible) rootView.performClick();
      else engine.showProgressBar();
    }
  }
  


  @Override
  public Sprite onTouchEvent(TouchEvent paramTouchEvent)
  {
    // Base views get the touch first. The card list gets it only when nothing else was hit and the
    // list exists and is visible, and the handling sprite, or null, is returned.
    Sprite localSprite = super.onTouchEvent(paramTouchEvent);
    if ((localSprite == null) && (itemList != null) && (itemList.visible)) {
      localSprite = itemList.onTouch(paramTouchEvent);
    }
    return localSprite;
  }
}
