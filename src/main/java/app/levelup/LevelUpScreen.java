/*
 * Drives the level-up scene, where the character passed in as selectChar is levelled by consuming
 * up to four other owned units picked from a scrolling card list. initialize builds the layout and
 * calls rebuildCardList. Card clicks pass through selectCard, which toggles a material on
 * levelPanel and points the start button at a cost popup. Confirming in that popup calls
 * consumeMaterials and then startLevelUp, which hides the selection views, shows the faces in
 * infoPanel and sets up the slide, burst and result views. The animating flag blocks key input
 * until the slide's sink hands over to the result.
 */
package app.levelup;

import android.view.KeyEvent;

import app.anim.base.AnimationBase;
import app.anim.base.TimedAnimation;
import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;
import app.anim.view.FrameAnimation;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.focus.ButtonGrid;
import app.gl.DataTable;
import app.gl.TouchEvent;
import app.scene.sprite.PopupView;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.team.card.DetailPanel;
import app.text.TextBlock;
import app.util.StringHelper;

import zennodex.mobile.eldorado.R;

import java.util.ArrayList;

public class LevelUpScreen extends GameScreen {
   /**
    * Character being levelled, read from the "selectChar" extra. It is excluded from the material
    * list and is the reference for the outrank warning.
    */
   public Unit selectedChar;
   /**
    * Read from the "bSelect" extra; when set, one fewer card shows the use icon.
    */
   public boolean selectMode;
   /**
    * Set by startLevelUp and cleared by the slide's sink; onKeyEvent ignores every key while it is
    * true.
    */
   public boolean animating = false;
   public ScrollLayout cardList;
   public Sprite background2;
   /**
    * Holds the target unit, the selected materials, the preview of the levelled unit and the total
    * gold cost.
    */
   public ResultBoard levelPanel;
   public UnitSlotFrame infoPanel;
   /**
    * Texture ids of the 20 burst frames, filled in initialize.
    */
   public int[] effectFrames;
   /**
    * Recreated on each startLevelUp from effectFrames.
    */
   public FrameAnimation resultCard;
   public CharacterStatusPanel boxPanel;
   public Sprite twinkleEffect;
   public TextBlock titleText;
   public Sprite background3;
   /**
    * Cost popup currently open, or null. Both the confirm and cancel actions release it and set
    * the field back to null.
    */
   public DetailPanel popup;
   public TextBlock prevButton;
   public Sprite startButton;
   public TextBlock okButton;
   /** The result's OK (okButton), hidden again when the result is closed. */
   public TextBlock resultPanel;
   public TextBlock startLabel;
   /**
    * Eight shortcut panels along the bottom edge, hidden by startLevelUp.
    */
   public ArrayList<TeamShortcutPanel> slots;
   /**
    * All owned units except selectedChar, in card order; card i shows fodderCards[i].
    */
   public ArrayList<Unit> fodderCards;
   /**
    * Focus grid holding only okButton, made current when the result appears.
    */
   public ButtonGrid buttonGroup;
   /**
    * Default start button action, restored whenever the selection becomes empty.
    */
   public AnimationBase startAction;

   public LevelUpScreen(MainController mainController) {
      super(mainController);
      this.screenName = "8_levelup";
   }

   /**
    * Replaces the root view's click action with one that returns to the team view, then reports
    * not blocking. The back key in onKeyEvent calls rootView.performClick.
    */
   public boolean isBlocking() {
      this.rootView.setClickAction(new AnimationBase() {
         public void reset() {
            LevelUpScreen.this.reloadScene();
         }
      });
      return false;
   }

   public void reloadScene() {
      this.engine.transitionScene(this.self, this.engine.teamView, null);
   }

   public void update() {
      // The base update runs first; the card list then checks for a held touch every frame.
      super.update();
      this.cardList.checkHold();
   }

   /**
    * Applies a confirmed level-up. It reports the levels gained as event progress, copies the
    * preview into the board's unit, removes every material from the owned units and rebuilds the
    * card list. Example: preview level 12 over a unit at level 9 adds progress 3.
    */
   public void consumeMaterials(ResultBoard board) {
      int gained = board.previewUnit.getLevel() - board.unit.getLevel();
      this.gameContext.eventController.addProgress(gained, 1);
      // Copies values into the existing object instead of replacing it, so every reference to
      // board.unit sees the new stats.
      board.unit.copyFrom(board.previewUnit);

      for(int i = 0; i < board.selectedUnits.size(); ++i) {
         // Removal matches by equals on the material objects held in selectedUnits.
         GameData.instance.slots.units.remove(board.selectedUnits.get(i));
      }

      // The rebuild drops the consumed units from the visible cards.
      this.rebuildCardList();
   }

   /**
    * Toggles one material card. A null card clears the board selection and restores the plain
    * start action. Otherwise a fifth material is refused with a notice. A toggle points the start
    * button at a cost popup, unless it left no material selected.
    */
   public void selectCard(final CharacterCard card) {
      if(card == null) {
         this.levelPanel.toggleSelection(null);
         this.levelPanel.refreshNextStats();
         this.startLabel.setTextResourceWrapped(R.string.main_btn_start, 26, true);
         this.startButton.setClickAction(this.startAction);
      } else {
         boolean full;
         // Four materials is the cap. With four selected, only a click on an already checked card,
         // which deselects it, goes through.
         if(this.levelPanel.selectedUnits != null && this.levelPanel.selectedUnits.size() >= 4) {
            full = true;
         } else {
            full = false;
         }

         if(full && !card.isChecked()) {
            this.engine.showNotice(R.string.level_up_cnt_max);
         } else {
            // The card's check state flips before the board toggles the same card, so both stay in
            // step.
            card.setChecked(!card.isChecked());
            this.levelPanel.toggleSelection(card);
            this.startLabel.setTextResourceWrapped(R.string.result_level_up, 26, true);
            // A new action is built on every toggle and captures the last clicked card in params.
            // The warning below compares only that card, not every selected material.
            AnimationBase confirmAction = new AnimationBase() {
               public void reset() {
                  CharacterCard selected = (CharacterCard)this.params.get("card");
                  if(selected != null) {
                     // warn when a material outranks the character being levelled
                     boolean warning;
                     // Example: a material with max level 60 on a target with max level 50 warns
                     // even when their stars are equal.
                     if(selected.charData.getMaxLevel() <= LevelUpScreen.this.selectedChar.getMaxLevel() && selected.charData.unitData.star <= LevelUpScreen.this.selectedChar.unitData.star) {
                        warning = false;
                     } else {
                        warning = true;
                     }

                     // Created when the start button is pressed, so the price is the board's total
                     // cost at that moment.
                     LevelUpScreen.this.popup = new DetailPanel(359.0F, 185.0F, 563, 350, LevelUpScreen.this.gameContext);
                     LevelUpScreen.this.popup.setPrice(LevelUpScreen.this.levelPanel.totalCost);
                     if(warning) {
                        PopupView popupView = LevelUpScreen.this.popup;
                        String title = LevelUpScreen.this.resources.getString(R.string.level_pop_title_warning);
                        String subTitle = LevelUpScreen.this.resources.getString(R.string.level_pop_title_warning2);
                        // -65536 is 0xFFFF0000, opaque red in Android ARGB.
                        popupView.messageText.setTextColor(-65536);
                        popupView.messageText.setTextFitted(title, 30, true);
                        popupView.messageText.setHeightScale(50.0F);
                        popupView.captionText.setTextFitted(subTitle, 30, true);
                        popupView.captionText.visible = true;
                     } else {
                        LevelUpScreen.this.popup.setTitle(LevelUpScreen.this.resources.getString(R.string.level_pop_title));
                     }

                     LevelUpScreen.this.popup.setCountText(R.string.pop_cost);
                     LevelUpScreen.this.popup.setIconByKey("po_goldbar.png");
                     // The popup's OK button runs LevelUpConfirm and its cancel runs
                     // LevelUpCloseAction; both release this popup.
                     LevelUpConfirm confirm = new LevelUpConfirm(LevelUpScreen.this, LevelUpScreen.this.gameContext);
                     LevelUpScreen.this.popup.okButton.setClickAction(confirm);
                     LevelUpScreen.this.popup.setCancelAction(new LevelUpCloseAction(LevelUpScreen.this, LevelUpScreen.this.gameContext));
                     LevelUpScreen.this.engine.popPopup(LevelUpScreen.this.popup);
                  }
               }
            };
            confirmAction.params.put("card", card);
            this.startButton.setClickAction(confirmAction);
            // A toggle that removed the last material falls back to the plain start label and
            // action.
            if(this.levelPanel.selectedUnits.size() < 1) {
               this.startLabel.setTextResourceWrapped(R.string.main_btn_start, 26, true);
               this.startButton.setClickAction(this.startAction);
            }
         }

      }
   }

   /**
    * Rebuilds the material cards from the owned units minus selectedChar, releasing the old cards
    * first. Called from initialize and after materials are consumed.
    */
   public void rebuildCardList() {
      ArrayList allUnits = GameData.instance.slots.units;
      this.fodderCards = new ArrayList<>(allUnits);
      this.fodderCards.remove(this.selectedChar);
      if(this.cardList != null) {
         // The old layout is detached and its cards released before a new one is added at the end
         // of allViews.
         this.allViews.remove(this.cardList);

         for(int i = 0; i < this.cardList.children2.size(); ++i) {
            ((CharacterCard)this.cardList.children2.get(i)).release();
         }

         this.cardList.children2.clear();
      }

      int count = this.fodderCards.size();
      int visibleCount = count;
      // At most five cards fit the visible width; any further cards scroll.
      if(visibleCount > 5) {
         visibleCount = 5;
      }

      // Number of cards that get the use icon. Example: 6 slots with selectMode set gives 5, so
      // cards 0 to 4 show it.
      int capacity = GameData.instance.getSlotCount();
      if(this.selectMode) {
         capacity--;
      }

      // Five cards with 24 px gaps: 5*206 + 4*24 = 1126 px. Two cards: 2*206 + 24 = 436 px.
      int width = visibleCount * 206 + (visibleCount - 1) * 24;
      this.cardList = new ScrollLayout(-1, GameConfig.screenWidth - width / 2, 379.0F, width, 225, this.gameContext, 2, 230, 0.0F);
      this.cardList.moving = true;
      this.cardList.flingThreshold = 30 * GameConfig.scaleY;
      int useIconId = this.getTextureId("image/menu/7_team/te_useicon.png");

      for(int index = 0; index < count; ++index) {
         Unit unit = this.fodderCards.get(index);
         // Cards sit 230 px apart, a 206 px card plus the 24 px gap used in the width above.
         final CharacterCard card = new CharacterCard(unit, 230 * index, 0.0F, 206, 225, this.gameContext);
         card.setOverlay("lu_characterCard_focus.png");
         Sprite label = card.selectLabel;
         label.normalTextureId = useIconId;
         label.currentTextureId = useIconId;
         label.updateBuffers();
         label = card.overlayLabel;
         label.normalTextureId = useIconId;
         label.currentTextureId = useIconId;
         label.updateBuffers();
         // The checkbox is drawn at (168, 7) inside the card, starting with the unchecked image,
         // and its name records which image it shows.
         int checkboxId = card.engine.inputController.getTextureId("image/menu/24_item_combine/" + card.uncheckedImage);
         Sprite checkbox = new Sprite(card.engine);
         checkbox.initTexture(checkboxId, 168.0F, 7.0F, 35, 36, card.engine);
         card.checkbox = checkbox;
         card.checkbox.name = card.uncheckedImage;
         card.addChild(card.checkbox);
         // Checks run in order: a unit in team slots, then one with an equipped skill, then a
         // locked unit. Each is refused with its own notice, and only a unit passing all three
         // reaches selectCard.
         card.setClickAction(new AnimationBase(this.self) {
            public void reset() {
               CharacterCard clicked = (CharacterCard)this.target;
               if(clicked.charData.isInTeamSlots(clicked.selectLabel.visible)) {
                  LevelUpScreen.this.engine.showNotice(R.string.level_msg_select);
               } else if(clicked.charData.hasEquippedSkill()) {
                  LevelUpScreen.this.engine.showNotice(R.string.item_char_cant_level);
               } else if(clicked.charData.locked) {
                  LevelUpScreen.this.engine.showNotice(R.string.team_msg_cant_level_lock);
               } else {
                  LevelUpScreen.this.selectCard(clicked);
               }

            }
         });
         // When the user is logged in and isNotInList returns false for the service code, the
         // first capacity cards show the use icon. Otherwise the overlay label marks team
         // membership.
         if(!this.gameContext.isNotLoggedIn() && !GameConfig.isNotInList(this.gameContext.userController.serverInfo.service.code)) {
            card.selectLabel.visible = index < capacity;
         } else {
            card.overlayLabel.visible = unit.isInTeamSlots(card.selectLabel.visible);
         }

         this.cardList.children2.add(card);
         this.cardList.insertChild(card);
         this.cardList.collectAll(card);
         card.needsLayout = false;
      }

      this.allViews.add(this.cardList);
   }

   /**
    * Switches from selection to the result sequence. It hides the selection views and clears the
    * info portraits, then fills them with the target face and up to four material faces and picks
    * the frame styles. It starts infoPanel's slide, queues the burst and sets the sink that
    * reveals the result box.
    */
   public void startLevelUp() {
      this.animating = true;
      this.background2.setVisible(false);
      this.levelPanel.visible = false;
      this.cardList.visible = false;
      Unit target = this.levelPanel.unit;
      ArrayList<Unit> materials = this.levelPanel.selectedUnits;
      // Portraits that still hold a texture from an earlier run are released first.
      if(this.infoPanel.leftPortrait.currentTextureId != -1) {
         this.infoPanel.leftPortrait.release();
      }

      if(this.infoPanel.rightPortrait.currentTextureId != -1) {
         this.infoPanel.rightPortrait.release();
      }

      if(this.infoPanel.portraitTop.currentTextureId != -1) {
         this.infoPanel.portraitTop.release();
      }

      if(this.infoPanel.portraitSide.currentTextureId != -1) {
         this.infoPanel.portraitSide.release();
      }

      if(this.infoPanel.portraitBottom.currentTextureId != -1) {
         this.infoPanel.portraitBottom.release();
      }

      StringBuilder targetPath = new StringBuilder();
      // Face images follow the pattern image/menu/98_char_face/ga_<faceId>.jpg.
      targetPath.append("image/menu/98_char_face/ga_").append(target.unitData.faceId).append(".jpg");
      String targetFace = targetPath.toString();

      for(int i = 0; i < materials.size(); ++i) {
         StringBuilder path = new StringBuilder();
         path.append("image/menu/98_char_face/ga_").append(materials.get(i).unitData.faceId).append(".jpg");
         // Each material's face path is appended to unitNames, in material order.
         this.infoPanel.unitNames.add(path.toString());
         int targetFaceId = this.infoPanel.textureManager.indexOf(targetFace);
         path = new StringBuilder();
         path.append("image/menu/98_char_face/ga_").append(materials.get(i).unitData.faceId).append(".jpg");
         int materialFaceId = this.infoPanel.textureManager.indexOf(path.toString());
         this.infoPanel.leftPortrait.setTextureId(targetFaceId);
         // Material index 0 to 3 maps to the right, top, side and bottom portraits. Any index past
         // 3 would clear all four, but selectCard caps materials at four.
         switch(i) {
         case 0:
            this.infoPanel.rightPortrait.setTextureId(materialFaceId);
            break;
         case 1:
            this.infoPanel.portraitTop.setTextureId(materialFaceId);
            break;
         case 2:
            this.infoPanel.portraitSide.setTextureId(materialFaceId);
            break;
         case 3:
            this.infoPanel.portraitBottom.setTextureId(materialFaceId);
            break;
         default:
            this.infoPanel.rightPortrait.setTextureId(-1);
            this.infoPanel.portraitTop.setTextureId(-1);
            this.infoPanel.portraitSide.setTextureId(-1);
            this.infoPanel.portraitBottom.setTextureId(-1);
         }

         // Target frame: blue when isKeyCode95 holds for its number, else the 8 frame when
         // isAboveSeven holds for its star, else unchanged. With no materials this loop and the
         // choice are skipped.
         if(GameConfig.isKeyCode95(target.unitData.number)) {
            int buttonId = this.infoPanel.textureManager.indexOf("image/menu/7_team/ga_unitsbtblue.png");
            this.infoPanel.leftUnitsButton.setTextureId(buttonId);
         } else if(GameConfig.isAboveSeven(target.unitData.star)) {
            int buttonId = this.infoPanel.textureManager.indexOf("image/menu/7_team/ga_unitsbt8.png");
            this.infoPanel.leftUnitsButton.setTextureId(buttonId);
         }
      }

      // Right frame: the first material that is blue or above seven sets its frame and stops the
      // loop. A plain material sets the plain frame and the loop continues, so a later special
      // material still wins. Example: plain then blue gives blue.
      for(int i = 0; i < materials.size(); ++i) {
         if(GameConfig.isKeyCode95(materials.get(i).unitData.number)) {
            int buttonId = this.infoPanel.textureManager.indexOf("image/menu/7_team/ga_unitsbtblue.png");
            this.infoPanel.rightUnitsButton.setTextureId(buttonId);
            break;
         }

         if(GameConfig.isAboveSeven(materials.get(i).unitData.star)) {
            int buttonId = this.infoPanel.textureManager.indexOf("image/menu/7_team/ga_unitsbt8.png");
            this.infoPanel.rightUnitsButton.setTextureId(buttonId);
            break;
         }

         int buttonId = this.infoPanel.textureManager.indexOf("image/menu/7_team/ga_unitsbt.png");
         this.infoPanel.rightUnitsButton.setTextureId(buttonId);
      }

      // Full alpha and visible before the slide, since initialize leaves infoPanel hidden.
      this.infoPanel.setAlpha(1.0F);
      this.infoPanel.visible = true;
      // Slide tween: translateX from 1 to 0 over 600 ms.
      Animation panelAnim = new Animation() {
         public void apply() {
            this.duration = 600L;
            this.fromTranslateX = 1.0F;
            this.toTranslateX = 0.0F;
         }
      };
      this.infoPanel.attachAnimator(panelAnim);
      // The sink's dispatch swaps to the result. It hides the panel and burst, starts the twinkle
      // and the box tween, shows OK with focus and the OK-only grid, and clears animating and sets
      // ready.
      panelAnim.interpolator = new AnimationSink() {
         public void dispatch(Animation animation) {
            LevelUpScreen.this.infoPanel.visible = false;
            LevelUpScreen.this.resultCard.visible = false;
            LevelUpScreen.this.twinkleEffect.setEnabled(true);
            LevelUpScreen.this.twinkleEffect.setVisible(true);
            FadeInTween fadeIn = new FadeInTween(LevelUpScreen.this);
            LevelUpScreen.this.boxPanel.visible = true;
            LevelUpScreen.this.boxPanel.attachAnimator(fadeIn);
            LevelUpScreen.this.boxPanel.setEnabled(true);
            LevelUpScreen.this.okButton.visible = true;
            LevelUpScreen.this.setFocusedView(LevelUpScreen.this.okButton);
            LevelUpScreen.this.overlay.curGroup = LevelUpScreen.this.buttonGroup;
            LevelUpScreen.this.animating = false;
            LevelUpScreen.this.ready = true;
            LevelUpScreen.this.titleText.setTextResource(R.string.level_title_complete, 35);
         }
      };
      // The burst is placed at (427, 75), sized 426x430, and built from the 20 frames loaded in
      // initialize.
      this.resultCard = new FrameAnimation(this.effectFrames, 427.0F, 75.0F, 426, 430, this.gameContext);
      this.resultCard.repeatLeft = 0;
      this.resultCard.holding = Boolean.valueOf(true);
      this.resultCard.holdCount = 1;
      this.layerManager.enqueue(this.resultCard);
      this.prevButton.visible = false;
      this.startButton.setVisible(false);
      // Timer started with 2000 ms and kept in timers; its reset enables infoPanel.
      TimedAnimation showPanel = new TimedAnimation(this) {
         public void reset() {
            LevelUpScreen.this.infoPanel.setEnabled(true);
         }
      };
      showPanel.start(2000L);
      this.timers.add(showPanel);

      // Hides all eight shortcut panels so only the result sequence stays on screen.
      for(int i = 0; i < this.slots.size(); ++i) {
         this.slots.get(i).visible = false;
      }

   }

   public void flushRemovals() {
      super.flushRemovals();
   }

   public void releaseResources() {
      super.releaseResources();
   }

   public void render(float[] matrix) {
      super.render(matrix);
   }

   /**
    * Reads the two extras, then builds the layout in draw order: backgrounds and title, status
    * bar, prev and start buttons, hidden OK button, level board, card list, hidden info panel,
    * burst frames, twinkle, result box and eight shortcut slots. selectChar must be a Unit and
    * bSelect a non-null Boolean, or the cast or unboxing throws.
    */
   public void initialize(ExtraData extraData) {
      super.initialize(extraData);
      this.selectedChar = (Unit)extraData.data.get("selectChar");
      this.selectMode = (Boolean)extraData.data.get("bSelect");
      this.animating = false;
      Sprite background = new Sprite("lu_bg.jpg", 0.0F, 0.0F, 1280, 720, this.gameContext);
      this.allViews.add(background);
      this.titleText = new TextBlock(467.0F, 51.0F, 347, 57, this.gameContext);
      this.titleText.setOutline(7, -16777216);
      this.titleText.setTextResource(R.string.level_title, 35);
      this.allViews.add(this.titleText);
      this.background2 = new Sprite("lu_bg2.jpg", 0.0F, 158.0F, 1280, 239, this.gameContext);
      this.background3 = new Sprite("lu_bg3.png", 520.0F, 0.0F, 161, 148, this.gameContext);
      // background3 is a child of background2, so hiding background2 in startLevelUp hides both.
      this.background2.insertChild(this.background3);
      this.allViews.add(this.background2);
      this.createStatusBar();
      this.prevButton = new TextBlock("co_leftbt.png", 423.0F, 630.0F, 216, 71, this.gameContext);
      this.prevButton.setDisabled(true);
      this.prevButton.setClickAction(new CloseAction(this, this.self));
      TextBlock prevLabel = new TextBlock(56.0F, 11.0F, 144, 43, this.gameContext);
      prevLabel.setOutline(5, -16777216);
      prevLabel.setTextResource(R.string.btn_prev, 26);
      this.prevButton.insertChild(prevLabel);
      this.allViews.add(this.prevButton);
      this.addTouchable(this.prevButton);
      this.startButton = new Sprite("co_button2.png", this.prevButton.innerX - 8.0F, 630.0F, 216, 71, this.gameContext);
      this.startAction = new RefreshAction(this);
      this.startButton.setClickAction(this.startAction);
      this.startLabel = new TextBlock(36.0F, 12.0F, 144, 43, this.gameContext);
      this.startLabel.setOutline(5, -16777216);
      this.startLabel.setTextResource(R.string.main_btn_start, 26);
      this.startButton.insertChild(this.startLabel);
      this.allViews.add(this.startButton);
      this.addTouchable(this.startButton);
      // Focus grid for key navigation over prev and start.
      Sprite[][] mainButtons = new Sprite[][]{{this.prevButton, this.startButton}};
      this.overlay.createGrid(mainButtons);
      TextBlock button = new TextBlock("mm_mainbt.png", 532.0F, 629.0F, 216, 71, this.gameContext);
      button.setOutline(5, -16777216);
      button.setTextResource(R.string.str_pop_ok, 26);
      button.visible = false;
      button.setClickAction(new ResetLayoutAction(this, this.self));
      this.allViews.add(button);
      this.addTouchable(button);
      // The same TextBlock is held in both okButton and resultPanel.
      this.okButton = button;
      this.resultPanel = button;
      Sprite[][] okButtons = new Sprite[][]{{this.okButton}};
      // Kept so the result step can switch focus to this OK-only grid.
      this.buttonGroup = this.overlay.createGrid(okButtons);
      // Must exist before rebuildCardList and selectCard, which read its selection.
      this.levelPanel = new ResultBoard(this.selectedChar, 731.0F, 138.0F, 330, 200, this.gameContext);
      this.allViews.add(this.levelPanel);
      this.rebuildCardList();
      this.infoPanel = new UnitSlotFrame(239.0F, 210.0F, 802, 169, this.gameContext);
      this.infoPanel.visible = false;
      this.infoPanel.setPivot(this.infoPanel.pivotCenterX, this.infoPanel.pivotCenterY);
      this.allViews.add(this.infoPanel);
      this.effectFrames = new int[20];

      // Example: frame 0 loads ef_levelup1.png and frame 19 loads ef_levelup20.png.
      for(int frame = 0; frame < 20; ++frame) {
         int[] frames = this.effectFrames;
         DataTable textures = this.textureManager;
         StringBuilder path = new StringBuilder();
         path.append("image/menu/96_effect/ef_levelup").append(frame + 1).append(".png");
         frames[frame] = textures.indexOf(path.toString());
      }

      int twinkleId = this.textureManager.indexOf("image/menu/96_effect/ef_twinkle2.png");
      this.twinkleEffect = new Sprite(this.gameContext);
      this.twinkleEffect.initTexture(twinkleId, 282.0F, 67.0F, 713, 512, this.gameContext);
      this.twinkleEffect.setVisible(false);
      Animation spin = new SpinTween(this);
      this.twinkleEffect.attachAnimator(spin);
      this.allViews.add(this.twinkleEffect);
      String boxImage;
      // Above-seven targets get the lc_box8 frame and, below, a brown name color.
      if(GameConfig.isAboveSeven(this.selectedChar.unitData.star)) {
         boxImage = "lc_box8.png";
      } else {
         boxImage = "lc_box.png";
      }

      this.boxPanel = new CharacterStatusPanel(boxImage, 396.0F, 193.0F, 488, 304, this.gameContext);
      this.boxPanel.setPivot(this.boxPanel.pivotCenterX, this.boxPanel.pivotCenterY);
      this.boxPanel.visible = false;
      this.allViews.add(this.boxPanel);
      if(GameConfig.isAboveSeven(this.selectedChar.unitData.star)) {
         this.boxPanel.nameLabel.setTextColorRgb(103, 43, 14);
      }

      this.slots = new ArrayList<>();
      // Four slots on each side, 88 px apart: x 37 to 301 on the left and 897 to 1161 on the
      // right.
      int[] slotX = new int[]{37, 125, 213, 301, 897, 985, 1073, 1161};

      for(int i = 0; i < 8; ++i) {
         int slotNumber = i + 1;
         TeamShortcutPanel slot = new TeamShortcutPanel(slotX[i], 625.0F, 82, 82, this.gameContext, this, slotNumber);
         this.allViews.add(slot);
         // Each slot is added to touchableViews only when absent, so it is listed once.
         if(!this.touchableViews.contains(slot)) {
            this.touchableViews.add(slot);
         }

         this.slots.add(slot);
      }

      this.engine.showNotice(R.string.level_msg_select_for_up);
   }

   public void loadTextureSet() {
      super.loadTextureSet();
   }

   /**
    * Keys are ignored while animating. Codes follow android.view.KeyEvent: 23 (DPAD_CENTER)
    * selects, and 19 to 22 move focus up, down, left and right. 89 and 90 (media rewind and
    * fast-forward) do nothing, 4 (BACK) clicks the root view, and 142 (F12) shows the progress
    * bar.
    */
   public void onKeyEvent(int keyCode, KeyEvent event) {
      if(this.animating) {
         return;
      }
      StringHelper.logInfoWithInt("keyCode", keyCode, "KeyListener");
      if(23 == keyCode) {
         this.overlay.select();
      } else if(19 == keyCode) {
         this.overlay.moveUp();
      } else if(20 == keyCode) {
         this.overlay.moveDown();
      } else if(21 == keyCode) {
         this.overlay.moveLeft();
      } else if(22 == keyCode) {
         this.overlay.moveRight();
      } else if(90 != keyCode && 89 != keyCode) {
         if(4 == keyCode) {
            this.rootView.performClick();
         } else if(142 == keyCode) {
            this.engine.showProgressBar();
         }
      }
   }

   /**
    * The card list receives the touch only when no other touchable took it and the list is
    * visible.
    */
   public Sprite onTouchEvent(TouchEvent event) {
      Sprite touched = super.onTouchEvent(event);
      if(touched == null && this.cardList != null && this.cardList.visible) {
         touched = this.cardList.onTouch(event);
      }

      return touched;
   }
}
