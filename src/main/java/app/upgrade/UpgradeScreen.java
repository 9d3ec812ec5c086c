/*
 * Builds and runs the upgrade menu. initialize lays out a horizontal scrolling list of upgrade
 * cards, the back and start buttons, a hidden detail panel and a spinning effect sprite. Clicking
 * a card runs UpgradeClickAction, which calls showUpgradePopup. The popup's OK action charges gold
 * or rubies, raises the card's level or awakening, logs and flushes, then calls refreshDetail.
 * refreshDetail swaps the card list and paging buttons for the detail panel, and the OK button's
 * CancelClickAction swaps them back; isUpgrading and popup carry state between these steps.
 */
package app.upgrade;

import android.graphics.Paint;
import android.view.KeyEvent;

import app.controller.MainController;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.data.GameData;
import app.anim.base.AnimationBase;
import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;
import app.config.GameConfig;
import app.error.ContextualException;
import app.gl.TouchEvent;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.team.card.DetailPanel;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.ui.menu.popup.ButtonAction;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class UpgradeScreen extends GameScreen {

   /**
    * Horizontal scroll list holding one UpgradeCard per card index; it is hidden while the detail
    * panel shows, and onTouchEvent only forwards touches to it while it is visible.
    */
   public ScrollLayout cardList;
   /**
    * Twinkle effect spun by SpinAnimation, shown alongside the detail panel after an upgrade.
    */
   public Sprite effectSprite;
   /**
    * Panel showing the old and new level after an upgrade; refreshDetail fills and shows it, and
    * CancelClickAction hides it.
    */
   public UpgradeBox detailPanel;
   public Sprite prevButton;
   public Sprite nextButton;
   /**
    * Shown only while the detail panel is up; its CancelClickAction returns to the card list.
    */
   public TextBlock okButton;
   /**
    * Default card labels by card index; initialize replaces them with localized string resources
    * before building the cards.
    */
   public String[] bonusTexts = {"\ubbf8\ub124\ub784\uc0dd\uc0b0 \uc18d\ub3c4 \uc99d\uac00",
         "\ubbf8\ub124\ub784 \ucd5c\ub300\ud55c\ub3c4 \uc99d\uac00",
         "\ubbf8\uc0ac\uc77c \ucda9\uc804\uc2dc\uac04 \uac10\uc18c",
         "\ubbf8\uc0ac\uc77c \uacf5\uaca9\ub825 \uc99d\uac00",
         "\ud0c0\uc6cc \uccb4\ub825 \ucd5c\ub300\uce58 \uc99d\uac00",
         "\uc544\uad70 \uc0dd\uc0b0 \uc218 \uc99d\uac00", "\uba54\ud14c\uc624 \ud30c\uc6cc \uc99d\uac00",
         "\uc544\uad70 \uc800\uc7a5\uc18c \uc99d\uac00", "\uc544\uc774\ud15c \uc800\uc7a5\uc18c \uc99d\uac00"};
   /**
    * The open purchase popup, or null when none is open; the OK and cancel actions both release
    * and clear it.
    */
   public DetailPanel popup;
   /**
    * Card background image by card index. initialize reads it alongside bonusTexts and iconFiles,
    * and all three hold nine entries, so upgradeMaxCount must not exceed nine.
    */
   public String[] iconNames = {"up_bt.png", "up_bt.png", "up_bt.png", "up_bt.png", "up_bt.png", "up_bt.png", "up_bt2.png",
         "up_bt2.png", "up_bt.png"};
   /**
    * Medal icon file by card index; for index 4, initialize may swap the icon for an awakened one.
    */
   public String[] iconFiles = {"mv_icon1.png", "mv_icon2.png", "mv_icon3.png", "mv_icon4.png", "mv_icon5.png",
         "mv_icon100.png", "mv_icon101.png", "mv_icon102.png", "mv_icon103.png"};
   public MultiLineText debugText;
   /**
    * Toggled by key 0 when cheats are on; render draws debugText only while this is true.
    */
   public boolean bShowDebug;
   /**
    * Guards the popup's OK action against a second run; showUpgradePopup resets it to false for
    * each new popup.
    */
   public boolean isUpgrading;
   /**
    * Loaded from dataStore.hasLevelBypass in initialize; when true, UpgradeClickAction skips both
    * the level-80 check and the player-level check.
    */
   public boolean requireLevel80;

   public UpgradeScreen(MainController context) {
      super(context);
      this.screenName = "9_upgrade";
   }

   /**
    * Installs a root-view click action that reloads the scene, so the back key, which clicks the
    * root view in onKeyEvent, leaves this screen; returns false.
    */
   @Override
   public boolean isBlocking() {
      this.rootView.setClickAction(new AnimationBase() {
         @Override
         public void reset() {
            reloadScene();
         }
      });
      return false;
   }

   /**
    * Used by the back button and the root-view action; passes no extra data to the main scene.
    */
   @Override
   public void reloadScene() {
      MenuScene scene = this.engine;
      scene.transitionScene(this.self, scene.mainScene, null);
   }

   @Override
   public void update() {
      super.update();
      // After the base update, the card list runs its hold check each frame.
      this.cardList.checkHold();
   }

   /**
    * Builds a fresh DetailPanel for the card with its current cost, an optional red second
    * message, a gold or ruby price icon and an optional discount badge. It then wires the OK and
    * cancel actions and shows the panel through the engine. UpgradeClickAction passes null as
    * cancelMessage for a level-up, and the awakening price line for tower awakening.
    */
   public void showUpgradePopup(UpgradeCard card, String message, String cancelMessage) {
      this.isUpgrading = false;
      this.popup = new DetailPanel(359.0F, 185.0F, 563, 350, this.gameContext);
      this.popup.setPrice(card.computeCost(this.gameContext));
      // A second message shrinks the title to the upper part and shows the extra line below it in
      // red (-65536 is opaque red as ARGB); a null or empty one leaves a single title.
      if(cancelMessage != null && !cancelMessage.isEmpty()) {
         this.popup.messageText.setText(message, 30, true);
         this.popup.messageText.setHeightScale(50.0F);
         this.popup.cancelPanel.setText(cancelMessage, 25, true);
         this.popup.cancelPanel.setTextColor(-65536);
         this.popup.cancelPanel.setHeightScale(85.0F);
         this.popup.cancelPanel.visible = true;
      } else {
         this.popup.messageText.setText(message, 30, true);
      }

      if(card.costText != null) {
         // The child's screen position is offset by the popup's widthUnits and heightUnits, the
         // same way the discount badge is placed below.
         TextBlock textList = new TextBlock(415.0F - this.popup.widthUnits, 300.0F - this.popup.heightUnits - 2.0F - 10.0F, 451, 43, this.gameContext);
         textList.setTextColor(-16777216);
         textList.setText(card.costText, 28, true);
         this.popup.insertChild(textList);
      }

      // hasCost 1 means gold from the bank, matching the OK action's gold branch; any other value
      // means rubies through payRuby.
      if(card.hasCost == 1) {
         this.popup.setCountText(R.string.pop_cost);
         this.popup.setIconByKey("po_goldbar.png");
      } else {
         this.popup.setCountText(R.string.pop_need_ruby);
         this.popup.setIconByKey("po_rubybar.png");
      }

      ButtonAction itemEvent = new ButtonAction(this.gameContext) {
         @Override
         public void reset() {
            super.reset();

            try {
               // Once set, isUpgrading stays true for this popup, so extra taps are dropped and
               // each popup runs at most one purchase attempt.
               if(UpgradeScreen.this.isUpgrading) {
                  return;
               }

               UpgradeScreen.this.isUpgrading = true;
               // The card is read back from the params map filled after this class, under the same
               // key.
               UpgradeCard center = (UpgradeCard)this.params.get("card");
               boolean upgrade = false;
               if(center.hasCost == 1) {
                  long cost = center.computeCost(this.scene);
                  // Gold path: the bank balance is checked before withdrawing; on a shortfall only
                  // a message shows and upgrade stays false.
                  if(!GameData.instance.canWithdrawBank(cost)) {
                     UpgradeScreen.this.engine.showMessage(R.string.gold_not_enough);
                  } else {
                     GameData.instance.withdrawFromBank(cost);
                     upgrade = true;
                  }
               } else if(UpgradeScreen.this.payRuby(center)) {
                  upgrade = true;
               }

               if(upgrade) {
                  StringBuilder actionText;
                  // A maxed type-4 card is being awakened: refresh is called instead of levelUp,
                  // and the log line joins a prefix, the card label and its level label. Otherwise
                  // levelUp raises currentLevel and the log carries the new level number.
                  if(center.level == 4 && center.isMaxed()) {
                     center.refresh();
                     actionText = new StringBuilder();
                     actionText.append("타워각성:");
                     actionText.append(center.baseBar.text);
                     actionText.append(center.levelLabel.text);
                     UpgradeScreen.this.dataStore.logEvent(actionText.toString());
                  } else {
                     center.levelUp();
                     actionText = new StringBuilder();
                     actionText.append("업그레이드:");
                     actionText.append(center.baseBar.text);
                     actionText.append(center.currentLevel);
                     UpgradeScreen.this.dataStore.logEvent(actionText.toString());
                  }

                  // The new level goes to the server now, as the cost did.
                  UpgradeScreen.this.dataStore.flush();
                  // refreshDetail runs after the level change, so its "Lv." pair shows the
                  // previous and the new level.
                  UpgradeScreen.this.refreshDetail(center);
                  this.scene.eventController.addProgress(1L, 7);
               }

               // With no exception, the popup closes whether or not payment went through. On a
               // ContextualException it stays open and a network error is shown.
               if(UpgradeScreen.this.popup != null) {
                  UpgradeScreen.this.popup.release();
                  UpgradeScreen.this.popup = null;
               }
            } catch (ContextualException ex) {
               UpgradeScreen.this.engine.showNetworkError(true, ex.getMessage());
            }

         }
      };
      itemEvent.params.put("card", card);
      this.popup.okButton.setClickAction(itemEvent);
      // Cancel only releases and clears the popup; no cost is charged and the card is not changed.
      this.popup.setCancelAction(new ButtonAction(this.gameContext) {
         @Override
         public void reset() {
            super.reset();
            if(UpgradeScreen.this.popup != null) {
               UpgradeScreen.this.popup.release();
               UpgradeScreen.this.popup = null;
            }

         }
      });
      // With discounts enabled, a badge image is added, chosen by whether the language is Korean.
      if(GameConfig.discountEnabled) {
         String image = GameConfig.isKorean()?"it_50off.png":"it_50off_eng.png";
         Sprite eventBadge = new Sprite(image, 595.0F - this.popup.widthUnits, 379.0F - this.popup.heightUnits, 62, 64, this.gameContext);
         this.popup.insertChild(eventBadge);
      }

      this.engine.showPopup(this.popup);
   }

   /**
    * Fills the detail panel with the card label, medal texture and an old and new level pair, then
    * opens it with a two-step animation. It swaps the card list and paging buttons for the effect
    * sprite and OK button, and focuses OK. Example: a card at currentLevel 6 shows Lv.5 and Lv.6.
    */
   public void refreshDetail(UpgradeCard card) {
      this.detailPanel.leftButton.setText(card.baseBar.text, 24, true);
      this.detailPanel.frame.setTextureId(card.medalIcon.normalTextureId);
      this.detailPanel.yesButton.setText(StringHelper.builder("Lv.").append(card.currentLevel - 1).toString(), 24, true);
      StringHelper.appendAndSetText(StringHelper.builder("Lv."), card.currentLevel, this.detailPanel.noButton, 24, true);
      // For an awakened type-4 card the pair shows awakening levels. At awakening 1 the old side
      // keeps Lv.<currentLevel> and the new side shows awakening 1; at awakening 3 it shows
      // awakening 2, then awakening 3, with the Korean or English prefix.
      if(card.level == 4 && this.detailPanel.engine.isAwakened()) {
         String next;
         if(GameConfig.isKorean()) {
            next = "각성 ";
         } else {
            next = "Awakening ";
         }

         if(this.detailPanel.engine.getAwakeningLevel() == 1) {
            StringHelper.appendAndSetText(StringHelper.builder("Lv."), card.currentLevel, this.detailPanel.yesButton, 24, true);
         } else {
            this.detailPanel.yesButton.setText(StringHelper.builder(next).append(this.detailPanel.engine.getAwakeningLevel() - 1).toString(), 24, true);
         }

         this.detailPanel.noButton.setText(StringHelper.builder(next).append(this.detailPanel.engine.getAwakeningLevel()).toString(), 24, true);
      }

      this.detailPanel.visible = true;
      // The panel's translateX runs from 0.1 to 1.1 over 300 ms. The sink's dispatch then attaches
      // a second animation to the same target, taking it from 1.1 back to 1.0 over 180 ms.
      Animation zoomAnim = new Animation() {
         @Override
         public void apply() {
            this.fromTranslateX = 0.1F;
            this.toTranslateX = 1.1F;
            this.duration = 300L;
         }
      };
      zoomAnim.interpolator = new AnimationSink() {
         @Override
         public void dispatch(Animation anim) {
            Animation quickZoom = new Animation() {
               @Override
               public void apply() {
                  this.fromTranslateX = 1.1F;
                  this.toTranslateX = 1.0F;
                  this.duration = 180L;
               }
            };
            anim.target.attachAnimator(quickZoom);
         }
      };
      this.detailPanel.attachAnimator(zoomAnim);
      this.detailPanel.setEnabled(true);
      this.effectSprite.setVisible(true);
      this.effectSprite.setEnabled(true);
      this.cardList.visible = false;
      this.okButton.visible = true;
      // Focus moves to OK, since the card list it replaced is now hidden.
      this.setFocusedView(this.okButton);
      this.prevButton.setVisible(false);
      this.nextButton.setVisible(false);
   }

   /**
    * Ruby path of a purchase: returns false with a message when stock is short. Otherwise it
    * withdraws the card cost from stock, logs a currency change labelled with the card's name, and
    * returns true. computeCost is called three times and must give the same value each time for
    * the log to match the charge.
    */
   public boolean payRuby(UpgradeCard card) throws ContextualException {
      if(!GameData.instance.canWithdrawStock(card.computeCost(this.gameContext))) {
         this.engine.showMessage(R.string.ruby_not_enough);
         return false;
      } else {
         GameData.instance.withdrawFromStock(card.computeCost(this.gameContext));
         String eventLabel = "업그레이드";
         if(card.baseBar.text != null) {
            eventLabel = StringHelper.builder(eventLabel).append(card.baseBar.text).toString();
         }

         // The logged amount is negated, so a cost of 300 is logged as -300.
         this.gameContext.serverController.logCurrencyChange(eventLabel, -card.computeCost(this.gameContext));
         return true;
      }
   }

   @Override
   public void flushRemovals() {
      super.flushRemovals();
   }

   @Override
   public void releaseResources() {
      super.releaseResources();
   }

   /**
    * Draws the base views first, then the card list, effect and detail panel in that order, so the
    * panel lies over the effect; the debug text comes last when enabled.
    */
   @Override
   public void render(float[] matrix) {
      super.render(matrix);
      this.cardList.draw(matrix);
      this.effectSprite.draw(matrix);
      this.detailPanel.draw(matrix);
      if(this.debugText != null && this.bShowDebug) {
         this.debugText.draw(matrix);
      }

   }

   /**
    * Builds the whole screen: background and title, localized labels, the card row, effect sprite,
    * detail panel, back, start and OK buttons, and the debug help text. update, render and touch
    * handling use these views, so this must run first.
    */
   @Override
   public void initialize(ExtraData loadData) {
      super.initialize(loadData);
      // Starts false, so a failed bypass lookup keeps the normal level checks; the failure shows a
      // network error, but the screen still builds.
      this.requireLevel80 = false;

      try {
         this.requireLevel80 = this.dataStore.hasLevelBypass();
      } catch (ContextualException ex) {
         this.engine.showNetworkError(true, ex.getMessage());
      }

      String textureName = "co_bg.jpg";
      Sprite background = new Sprite(textureName, 0.0F, 0.0F, 1280, 720, this.gameContext);
      this.allViews.add(background);
      TextBlock headerText = new TextBlock(467.0F, 51.0F, 347, 60, this.gameContext);
      headerText.setOutline(7, -16777216);
      headerText.setTextRes(R.string.upgrade_title, 35);
      // On the test server the title also acts as a button running DefaultUpgradeSetup; the
      // contains check stops it from being registered twice as touchable.
      if(GameConfig.isTestServer()) {
         headerText.setClickAction(new DefaultUpgradeSetup(this));
         if(!this.touchableViews.contains(headerText)) {
            this.touchableViews.add(headerText);
         }
      }

      this.allViews.add(headerText);
      // Localized labels replace the defaults in the same card order as iconNames and iconFiles.
      this.bonusTexts = new String[]{this.resources.getString(R.string.medal_bonus_01), this.resources.getString(R.string.medal_bonus_02), this.resources.getString(R.string.medal_bonus_03), this.resources.getString(R.string.medal_bonus_04), this.resources.getString(R.string.medal_bonus_05), this.resources.getString(R.string.medal_bonus_001), this.resources.getString(R.string.medal_bonus_002), this.resources.getString(R.string.medal_bonus_003), this.resources.getString(R.string.medal_bonus_004)};
      this.createStatusBar();
      // The width argument is 1239 - 41 = 1198; 303 also spaces the cards, each placed at x =
      // index * 303, so card 3 sits at 909.
      this.cardList = new ScrollLayout(-1, 41.0F, 187.0F, 1239 - (int)41.0F, 408, this.gameContext, 2, 303, 0.0F);
      this.cardList.moving = true;
      // The fling threshold scales with the vertical screen scale, for example 60 at a scaleY of
      // 2.
      this.cardList.flingThreshold = 30 * GameConfig.scaleY;

      for(int rowIndex = 0; rowIndex < GameConfig.upgradeMaxCount; ++rowIndex) {
         UpgradeCard row = new UpgradeCard(this.iconNames[rowIndex], (float)(rowIndex * 303), 0.0F, 289, 408, this.gameContext, rowIndex);
         String bonusText = this.bonusTexts[rowIndex];
         String fileName = this.iconFiles[rowIndex];
         // non-Korean labels of three or more words get a line break after the second word
         if(!GameConfig.isKorean()) {
            String[] words = bonusText.split(" ");
            if(words.length >= 3) {
               bonusText = "";
               // Example: a label with words A B C D becomes "A B\nC D", with single spaces
               // rejoining the words and a newline after the second word.
               for(int j = 0; j < words.length; ++j) {
                  if(j != 0) {
                     bonusText = StringHelper.concat(bonusText, " ");
                  }

                  bonusText = StringHelper.builder(bonusText).append(words[j]).toString();
                  if(j == 1) {
                     bonusText = StringHelper.concat(bonusText, "\n");
                  }
               }
            }
         }

         row.baseBar.setTextColor(-1);
         if(GameConfig.isKorean()) {
            row.baseBar.setText(bonusText, 24, true);
         } else {
            row.baseBar.setText(bonusText, 20, false);
         }

         // levelBar gets the same label in yellow (-256 is opaque yellow as ARGB).
         row.levelBar.setTextColor(-256);
         row.levelBar.setText(bonusText, 24, true);
         // Card 4's medal follows awakening: mv_icon104 when checkAwakeningLevel is above 0, and
         // mv_icon105 when the card's awakening level is 1. The second check runs later, so it
         // wins.
         if(fileName != null && fileName.equals("mv_icon5.png")) {
            if(GameData.instance.game.checkAwakeningLevel() > 0) {
               fileName = "mv_icon104.png";
            }

            if(row.engine.getAwakeningLevel() == 1) {
               fileName = "mv_icon105.png";
            }
         }

         row.medalIcon.setTextureId(row.textureManager.loadTexture(row.iconPath + fileName));
         row.setLevel(rowIndex);
         // Each card gets its own UpgradeClickAction, which finds the card through its click
         // target.
         row.setClickAction(new UpgradeClickAction(this, this.self));
         this.cardList.children2.add(row);
         this.cardList.insertChild(row);
         this.cardList.collectAll(row);
         row.needsLayout = false;
      }

      // The effect sprite starts hidden with SpinAnimation already attached; refreshDetail reveals
      // it.
      int textureId = this.textureManager.loadTexture("image/menu/96_effect/ef_twinkle2.png");
      this.effectSprite = new Sprite(this.gameContext);
      this.effectSprite.initTexture(textureId, 282.0F, 67.0F, 713, 512, this.gameContext);
      this.effectSprite.setVisible(false);
      SpinAnimation spinAnimation = new SpinAnimation(this);
      this.effectSprite.attachAnimator(spinAnimation);
      this.detailPanel = new UpgradeBox(396.0F, 193.0F, 488, 304, this.gameContext);
      this.detailPanel.visible = false;
      this.detailPanel.setPivot(this.detailPanel.pivotCenterX, this.detailPanel.pivotCenterY);
      this.prevButton = new TextBlock("co_leftbt.png", 418.0F, 630.0F, 216, 71, this.gameContext);
      this.prevButton.setPressEffect(true);
      // The back button's label is a child at local offsets; clicking runs reloadScene through
      // BackClickAction.
      this.prevButton.setClickAction(new BackClickAction(this, this.self));
      TextBlock backButton = new TextBlock(56.0F, 11.0F, 144, 43, this.gameContext);
      backButton.setOutline(5, -16777216);
      backButton.setTextRes(R.string.btn_prev, 26);
      this.prevButton.insertChild(backButton);
      this.allViews.add(this.prevButton);
      this.addTouchable(this.prevButton);
      this.nextButton = new Sprite("co_rightbt.png", 646.0F, 630.0F, 216, 71, this.gameContext);
      this.nextButton.setPressEffect(true);
      TextBlock startButton = new TextBlock(16.0F, 12.0F, 144, 43, this.gameContext);
      startButton.setOutline(5, -16777216);
      startButton.setTextResourceWrapped(R.string.main_btn_start, 26, true);
      this.nextButton.insertChild(startButton);
      this.nextButton.setClickAction(new StartClickAction(this, this.self));
      this.allViews.add(this.nextButton);
      this.addTouchable(this.nextButton);
      // OK spans x 532 to 748, which overlaps back (418 to 634) and start (646 to 862). It starts
      // hidden, and refreshDetail hides the other two while showing it.
      this.okButton = new TextBlock("mm_mainbt.png", 532.0F, 629.0F, 216, 71, this.gameContext);
      this.okButton.setOutline(5, -16777216);
      this.okButton.setTextRes(R.string.str_pop_ok, 26);
      this.okButton.visible = false;
      this.okButton.setClickAction(new CancelClickAction(this, this.self));
      this.allViews.add(this.okButton);
      this.addTouchable(this.okButton);
      // The debug help text is built hidden; key 0 with cheats on toggles it.
      this.bShowDebug = false;
      this.debugText = new MultiLineText(30.0F, 100.0F, 400, 600, this.gameContext);
      this.debugText.setColor(-1);
      this.debugText.setTextColor(-16777216);
      this.debugText.setAlign(Paint.Align.LEFT);
      this.debugText.setText("1. 빨간색 버튼 : 포커스된 항목 레벨 감소\n2. 파란색 버튼 : 포커스된 항목 레벨 증가\n", 25, true);
   }

   @Override
   public void loadTextureSet() {
      super.loadTextureSet();
   }

   /**
    * Maps D-pad keys to the focus overlay's select and move calls, and back to a root-view click,
    * which runs the reload action installed by isBlocking. F12 shows the engine's progress bar,
    * and key 0 with cheats on toggles the debug text and posts a cheat message. The media keys are
    * matched but have no effect.
    */
   @Override
   public void onKeyEvent(int keyCode, KeyEvent event) {
      StringHelper.logValue("keyCode", keyCode, "KeyListener");
      if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
         this.overlay.select();
      } else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
         this.overlay.moveUp();
      } else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
         this.overlay.moveDown();
      } else if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
         this.overlay.moveLeft();
      } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
         this.overlay.moveRight();
      } else if(keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
         if(GameConfig.cheatEnabled) {
            ;
         }
      } else if(keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
         // media keys do nothing on this screen
         ;
      } else if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
         ;
      } else if(keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
         ;
      } else if(keyCode == KeyEvent.KEYCODE_BACK) {
         this.rootView.performClick();
      } else if(keyCode == KeyEvent.KEYCODE_F12) {
         this.engine.showProgressBar();
      } else if(keyCode == KeyEvent.KEYCODE_0 && GameConfig.cheatEnabled) {
         this.bShowDebug = !this.bShowDebug;

         // A failure to post the cheat message is only printed; the debug toggle has already taken
         // effect.
         try {
            this.dataStore.postMessage("치트키:bShowCheat");
         } catch (ContextualException ex) {
            ex.printStackTrace();
         }
      }

   }

   /**
    * Base views get first claim on a touch. Only when none takes it, and the card list exists and
    * is visible, does the list handle it, so the hidden list ignores touches while the detail
    * panel is up.
    */
   @Override
   public Sprite onTouchEvent(TouchEvent event) {
      Sprite result = super.onTouchEvent(event);
      if(result == null && this.cardList != null && this.cardList.visible) {
         result = this.cardList.onTouch(event);
      }

      return result;
   }
}
