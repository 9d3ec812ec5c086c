/*
 * Sets up the package shop screen. initialize reads the PackageDateInfo passed in ExtraData under
 * "packageDateInfo", adds the background, title, date subtitle and three bottom buttons, then
 * calls loadPackages to build one PackageItemView for each entry of GameConfig.packageItems in a
 * horizontal row. dateInfo must be set before loadPackages runs, because each card's refreshRemain
 * and click action read it. A card click refuses purchases outside the date window, may show a
 * reward ad instead, and otherwise starts billing while the purchase count is below maxCount.
 * D-pad keys move and select through the overlay.
 */
package app.charge.packages;

import android.graphics.Color;
import android.view.KeyEvent;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

import zennodex.mobile.eldorado.R;

import java.util.ArrayList;

public class PackageScreen extends GameScreen {
  public PackageDateInfo dateInfo;
  public TextBlock prevButton;
  public TextBlock buyButton;
  public Sprite startButton;

  public PackageScreen(MainController mainController) {
    super(mainController);
    screenName = "27_package";
  }

  /**
   * Each call installs a new no-op click action on rootView, so once this has run a root click
   * does nothing, including the one the Back key triggers; the method always returns false.
   */
  @Override
  public boolean isBlocking() {
    // Replace the root click action with one that does nothing
    rootView.setClickAction(new AnimationBase(){

      @Override
      public void reset() {

      }
    });
    return false;
  }

  @Override
  public void update() {
    super.update();
  }

  public void loadPackages() throws ContextualException {
    ArrayList<PackageItem> packageList = GameConfig.packageItems;
    Sprite[][] allGridViews = new Sprite[1][packageList.size()];

    for (int i = 0; i < packageList.size(); ++i) {
      // Cards are placed 303 units apart starting at x 41; for example, index 2 sits at 41 + 606 =
      // 647.
      float px = 41 + (i * 303);
      PackageItemView cItem = new PackageItemView(px, 187, 289, 408, this);
      PackageItem pItem = packageList.get(i);
      cItem.packageItem = pItem;
      cItem.setTextureName(pItem.bgImage);
      // In non-Korean mode the title texture gets an _eng suffix, so a title of pack1.png becomes
      // pack1_eng.png.
      cItem.itemBg.setTextureName(GameConfig.isKorean() ? pItem.title : pItem.title.replace(".png", "_eng.png"));
      // A nonzero ruby value switches to a yellow name and white remaining text, while zero keeps
      // the dark defaults.
      if (pItem.verifyRuby(cItem.engine) != 0) {
        cItem.nameLabel.setTextColorRgb(253, 255, 72);
        cItem.remainText.setTextColor(Color.WHITE);
      } else {
        cItem.nameLabel.setTextColorRgb(155, 11, 0);
        cItem.remainText.setTextColorRgb(58, 15, 0);
      }

      cItem.nameLabel.setTextFitted(pItem.displayPrice, 25, true);
      cItem.itemImage.setTextureName(pItem.image);
      if (pItem.hot) {
        cItem.hotIcon.setVisible(true);
      }

      cItem.costText.strikeThrough = true;
      // The struck-through normal-price label puts the item's localized description in place of $n
      // in the pack_normal_cost_val string.
      String replacedString = cItem.resources.getString(R.string.pack_normal_cost_val).replace("$n", pItem.description);
      cItem.costText.setTextFitted(replacedString, 19, true);
      // This runs only after packageItem is assigned, because refreshRemain reads maxCount and the
      // hot flag.
      cItem.refreshRemain();

      cItem.setClickAction(new AnimationBase() {
        @Override
        public void reset() {
          // Purchases are refused outside the package period before the item or the ad logic is
          // touched.
          if (!dateInfo.valid) {
            engine.showNotice(R.string.shop_package_not_date);
            return;
          }

          PackageItemView packageView = (PackageItemView) target;
          PackageItem packageItem = packageView.packageItem;
          packageItem.itemView = packageView;

          // When tryShowRewardAd returns true the click is used up and no billing starts.
          if (gameContext.tryShowRewardAd(packageItem, true)) {
            return;
          }

          try {
            int myBuyCount = dataStore.getPurchaseCount(packageItem);
            // Buying is allowed only while purchases are strictly below maxCount; for example,
            // maxCount 1 with one purchase shows the limit message with $n replaced by 1.
            boolean canBuy = packageItem.maxCount > myBuyCount;
            if (canBuy) {
              gameContext.dialogController.launchBillingFlow(packageItem);
            } else {
              String t = resources.getString(R.string.shop_package_over).replace("$n", "" + packageItem.maxCount);
              engine.sceneHolder.showMessage(t);
            }
          } catch (ContextualException de) {
            de.printStackTrace();
          }
        }
      });
      allViews.add(cItem);
      // The contains check stops a card from being registered as touchable twice.
      if (!touchableViews.contains(cItem)) {
        touchableViews.add(cItem);
      }

      allGridViews[0][i] = cItem;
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

  @Override
  public void render(float[] vMatrix) {
    super.render(vMatrix);
    // Runs on every frame, after the base class render.
    dismissFocused();
  }

  @Override
  public void initialize(ExtraData extraData) {
    super.initialize(extraData);
    dateInfo = (PackageDateInfo) extraData.data.get("packageDateInfo");
    Sprite mainPannel = new Sprite("co_bg.jpg", 0, 0, 1280, 720, gameContext);
    allViews.add(mainPannel);

    TextBlock descLabel = new TextBlock(467, 51, 347, 57, gameContext);
    descLabel.setStroke(7, Color.BLACK);
    descLabel.setTextResource(R.string.pack_title, 35);
    allViews.add(descLabel);

    TextBlock subLabel = new TextBlock(290, 135, 700, 31, gameContext);
    subLabel.setTextColor(Color.WHITE);
    // The subtitle uses the Korean or English date text, following the same language check as the
    // rest of the screen.
    String dateText = GameConfig.isKorean() ? dateInfo.dateText : dateInfo.dateTextEng;
    subLabel.setTextFitted(dateText, 17, true);
    allViews.add(subLabel);


    prevButton = new TextBlock("co_leftbt.png", 304, 629, 216, 71, gameContext);
    // The prev and start buttons are created disabled, while the buy button stays enabled.
    prevButton.setDisabled(true);
    prevButton.setClickAction(new PrevClickAction(this, self));
    TextBlock prevLabel = new TextBlock(56, 11, 144, 43, gameContext);
    prevLabel.setStroke(5, Color.BLACK);
    prevLabel.setTextResource(R.string.btn_prev, 26);
    prevButton.insertChild(prevLabel);
    allViews.add(prevButton);
    addTouchable(prevButton);

    buyButton = new TextBlock("co_button2.png", 532, 629, 216, 71, gameContext);
    buyButton.setStroke(5, Color.BLACK);
    buyButton.setTextResource(R.string.main_btn_04, 25);
    buyButton.setClickAction(new NextClickAction(this, self));
    allViews.add(buyButton);
    addTouchable(buyButton);


    startButton = new Sprite("co_rightbt.png", 760, 629, 216, 71, gameContext);
    startButton.setDisabled(true);
    startButton.setClickAction(new StartClickAction(this, self));
    TextBlock startLabel = new TextBlock(16, 12, 144, 43, gameContext);
    startLabel.setStroke(5, Color.BLACK);
    startLabel.setTextResourceWrapped(R.string.main_btn_start, 26, true);
    startButton.insertChild(startLabel);
    allViews.add(startButton);
    addTouchable(startButton);

    createStatusBar();

    // A ContextualException while building cards is only printed, so the screen keeps whatever
    // cards were added before the failure.
    try {
      loadPackages();
    } catch (ContextualException ce) {
      ce.printStackTrace();
    }
  }

  @Override
  public void loadTextureSet() {
    super.loadTextureSet();
  }

  @Override
  public void onKeyEvent(int keyCode, KeyEvent event) {
    StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
    if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode) {
      overlay.select();
    } else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
      overlay.moveUp();
    } else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
      overlay.moveDown();
    } else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
      overlay.moveLeft();
    } else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
      overlay.moveRight();
    } else if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode) {
      // media keys are ignored on this screen
    } else if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode) {
    } else if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
    } else if (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
    } else if (KeyEvent.KEYCODE_BACK == keyCode) {
      // Back simulates a click on rootView, whose action isBlocking replaces with a no-op.
      rootView.performClick();
    } else if (KeyEvent.KEYCODE_F12 == keyCode) {
      engine.showProgressBar();
    }
  }
}
