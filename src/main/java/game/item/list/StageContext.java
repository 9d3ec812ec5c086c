/*
 * Lays out a 2x6 grid of ItemDetailView cards and gives each one a click action. The action clears
 * the scene holder. If the card holds an item and its storage lock is hidden, it places the
 * ranking view's popup beside the card and picks the popup's primary action, labels, texture and
 * button widths. It then moves focus into the popup's action list and registers the popup buttons
 * as touchable. After that, with or without the popup, it shows the card's item in the team
 * panel's parent screen.
 */
package game.item.list;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.scene.sprite.Sprite;
import zennodex.mobile.eldorado.R;

import java.util.ArrayList;

public class StageContext extends Sprite {

  public TeamPanel team;
  public StageContext grid;
  public Sprite[][] slots;
  public ArrayList<ItemDetailView> cards;

  public StageContext(float x, float y, int w, int h, TeamPanel parent) {
    super(x, y, w, h, parent.engine);
    team = parent;
    cards = new ArrayList<ItemDetailView>();

    final int rows = 2, cols = 6;

    // slots[r][c] and cards hold the same views; cards is in row order, so index 7 is row 1,
    // column 1.
    slots = new Sprite[rows][cols];

    float spacingX = 132, spacingY = 162;
    float startY = 0;

    for (int r = 0; r < rows; r++) {
      float y2 = startY + spacingY * r;

      for (int c = 0; c < cols; c++) {
        // Cells are 130x160 on a 132x162 pitch, so r=1, c=2 sits at (264,162).
        float x2 = spacingX * c;

        ItemDetailView itemBox = new ItemDetailView(x2, y2, 130, 160, engine);

        cards.add(itemBox);
        insertChild(itemBox);
        slots[r][c] = itemBox;
        itemBox.interactive = false;

        itemBox.setClickAction(new AnimationBase() {
          @Override
          public void reset() {
            StageContext.this.scene.sceneHolder.hideAll();
            StageContext.this.scene.sceneHolder.clear();
            // The cast relies on target being the ItemDetailView this action was set on.
            ItemDetailView itemDetailView = (ItemDetailView) target;

            if (!itemDetailView.storageLock.visible &&
                itemDetailView.selectedItem != null) {

              ItemListScene controller = StageContext.this.scene.rankingView;

              // Keep the previous focus before overlay.curGroup is switched to the popup's action
              // list below.
              controller.buttonPage = controller.overlay.curGroup;

              // Worked placement with scaleX 1, popup width 300 and screenW 1280: a card at world
              // x 800 gives 800+100+300=1200 and the popup goes to x 900; a card at 900 gives
              // 1300, which reaches the edge, so the popup goes to x 801.
              float popupOffsetX = GameConfig.scaleX * 100.0f;
              float popupOffsetY = GameConfig.scaleY * 0.0f;
              // The popup goes 100 cells right of the card unless its right edge would reach
              // GameConfig.screenW; then it goes 99 cells left instead. Its top always matches the card's
              // top.
              boolean isRightEdgeCollision =
                  (itemDetailView.getWorldX() + popupOffsetX +
                      controller.popup.width >= GameConfig.screenW);

              float popupX;
              if (isRightEdgeCollision) {

                float backOffsetX = GameConfig.scaleX * -99.0f;
                popupX = itemDetailView.getWorldX() + backOffsetX;

              } else {

                popupX = itemDetailView.getWorldX() + popupOffsetX;

              }

              float popupY = itemDetailView.getWorldY() + popupOffsetY;

              controller.popup.setLocalX(popupX);
              controller.popup.setLocalY(popupY);
              controller.popup.visible = true;

              controller.popup.detail = itemDetailView;

              ItemPopup popup = controller.popup;
              AnimationBase primaryAction;

              // A card with a visible use icon gets unequip when the item's extra is the popup
              // screen's charData, and remove (labelled "go to char" at size 16) otherwise; a card
              // without the use icon gets equip.
              if (itemDetailView.useIcon.visible) {

                if (itemDetailView.selectedItem != null &&
                    popup.screen.charData == itemDetailView.selectedItem.extra) {

                  primaryAction = new ItemUnequipAction(popup, popup.screen);
                  popup.selectButton.setTextResource(R.string.item_unselect, 18);

                } else {

                  primaryAction = new ItemRemoveAction(popup, popup.screen);
                  popup.selectButton.setTextResource(R.string.item_go_char, 16);

                }

              } else {

                primaryAction = new ItemEquipAction(popup, popup.screen);
                popup.selectButton.setTextResource(R.string.item_select, 18);

              }

              // popup.detail was set to this card above, so the label reflects this item's flag:
              // true shows unlock.
              int lockTextRes = popup.detail.selectedItem.flag
                  ? R.string.item_unlock
                  : R.string.item_lock;

              popup.lockButton.setTextResource(lockTextRes, 18);

              popup.selectButton.setClickAction(primaryAction);

              ItemPopup menu = controller.popup;

              // The popup on the left side of the card uses the alternative texture and buttonGap
              // widths; the popup on the right uses buttonX.
              if (isRightEdgeCollision) {

                menu.setTextureName("it_smpopup2.png");
                menu.selectButton.setWidthScale(menu.buttonGap);
                menu.sellButton.setWidthScale(menu.buttonGap);
                menu.levelUpButton.setWidthScale(menu.buttonGap);
                menu.lockButton.setWidthScale(menu.buttonGap);
                menu.closeButton.setWidthScale(menu.buttonGap);

              } else {

                menu.setTextureName("it_smpopup.png");
                menu.selectButton.setWidthScale(menu.buttonX);
                menu.sellButton.setWidthScale(menu.buttonX);
                menu.levelUpButton.setWidthScale(menu.buttonX);
                menu.lockButton.setWidthScale(menu.buttonX);
                menu.closeButton.setWidthScale(menu.buttonX);

              }

              // The select button gets focus first; the earlier curGroup was saved in buttonPage
              // before this switch.
              menu.actionList.focused = menu.selectButton;
              controller.overlay.curGroup = menu.actionList;
              controller.setFocusedView(controller.overlay.curGroup.findFocusable());

              // Only the first entry of each buttons row is registered for touch.
              for (int i = 0; i < controller.popup.buttons.length; i++) {
                controller.addTouchable(controller.popup.buttons[i][0]);
              }

            }

            // This also runs when the popup branch is skipped, so selectedItem may be null here.
            StageContext.this.team.parentScreen.showEntry(itemDetailView.selectedItem);

          }
        });

      }

    }

  }

}
