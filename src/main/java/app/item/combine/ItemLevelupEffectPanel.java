/*
 * Lays out the level-up effect: a base slot for the screen's item card, three slots mirroring the
 * board's selected items, and a 20-frame level-up animation that starts hidden. checkHold steps
 * that animation only while it is visible, so showing it starts playback and hiding it stops it.
 */
package app.item.combine;

import app.anim.view.FrameAnimation;
import app.scene.sprite.Sprite;

public class ItemLevelupEffectPanel extends Sprite {
   public int[] effectFrames;
   public FrameAnimation effectSprite;

   public ItemLevelupEffectPanel(float x, float y, int width, int height, ItemCombineScreen screen) {
      super("item_slot.png", x, y, width, height, screen.gameContext);
      CombineSlot baseSlot = new CombineSlot(90.0F, -55.0F, 150, 180, this.engine);
      // Reads slotRow once, at construction, so the item card and all three selections must
      // already be in place. slots must hold at least three entries, or get throws
      // IndexOutOfBoundsException.
      baseSlot.setItem(screen.slotRow.itemCard);
      this.insertChild(baseSlot);
      CombineSlot firstSlot = new CombineSlot(285.0F, -55.0F, 150, 180, this.engine);
      firstSlot.setItem(screen.slotRow.slots.get(0).selectedItem);
      this.insertChild(firstSlot);
      CombineSlot secondSlot = new CombineSlot(436.0F, -55.0F, 150, 180, this.engine);
      secondSlot.setItem(screen.slotRow.slots.get(1).selectedItem);
      this.insertChild(secondSlot);
      // Uses the same 151 px spacing as the board, so x runs 285, 436, 587.
      CombineSlot thirdSlot = new CombineSlot(587.0F, -55.0F, 150, 180, this.engine);
      thirdSlot.setItem(screen.slotRow.slots.get(2).selectedItem);
      this.insertChild(thirdSlot);
      this.effectFrames = new int[20];
      int frame = 0;

      // Frames load in order as ef_levelup1.png through ef_levelup20.png, so index 0 holds frame
      // 1.
      while(frame < 20) {
         this.effectFrames[frame] = this.textureManager.loadTexture(new StringBuilder("image/menu/96_effect/ef_levelup").append(frame + 1).append(".png").toString());
         ++frame;
      }

      this.effectSprite = new FrameAnimation(this.effectFrames, 40.0F, -185.0F, 426, 430, this.engine);
      this.effectSprite.repeatLeft = 2;
      this.effectSprite.holding = true;
      this.effectSprite.holdCount = 1;
      this.effectSprite.holdLeft = 1;
      this.effectSprite.visible = false;
      this.insertChild(this.effectSprite);
   }

   @Override
   public void checkHold() {
      super.checkHold();
      FrameAnimation effect = this.effectSprite;
      if(effect.visible) {
         effect.advance();
      }

   }
}
