/*
 * Switches the combine screen into its result state when an animation finishes. It reads a
 * "success" flag from its properties to pick the title and to decide whether the twinkle effect
 * plays.
 */
package app.item.combine;

import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class CombineResultAction extends AnimationSink {
   public final ItemCombineScreen scene;

   public CombineResultAction(ItemCombineScreen screen) {
      this.scene = screen;
   }

   @Override
   public void dispatch(Animation animation) {
      // The "success" property must be set before dispatch, because a missing entry makes the
      // Boolean unboxing throw NullPointerException.
      boolean success = ((Boolean)this.properties.get("success")).booleanValue();
      ItemCombineScreen screen = this.scene;
      screen.levelUpBg.setTextureName("co_bg.jpg");
      TextBlock titleLabel = screen.titleLabel;
      int titleRes;
      if(success) {
         titleRes = R.string.item_combine_title_success;
      } else {
         titleRes = R.string.item_combine_title_fail;
      }

      titleLabel.setTextResource(titleRes, 28);
      Sprite insureView = screen.insureView;
      insureView.setWidthScale(527.0F);
      insureView.setHeightScale(162.0F);
      screen.insureView.visible = true;
      ItemLevelupEffectPanel effectPanel = screen.levelUpEffect;
      // Both the effect panel and its frame animation are hidden, which also stops the panel's
      // checkHold from advancing frames.
      effectPanel.visible = false;
      effectPanel.effectSprite.visible = false;
      if(success) {
         screen.twinkleEffect.setEnabled(true);
         screen.twinkleEffect.setVisible(true);
      }

      CombineFastTween tween = new CombineFastTween(screen);
      Sprite resultSlot = screen.resultSlot;
      resultSlot.visible = true;
      resultSlot.attachAnimator(tween);
      screen.resultSlot.setEnabled(true);
      Sprite okButton = screen.okButton;
      okButton.visible = true;
      // Focus and the overlay's active group both move to the confirm buttons, so input goes to
      // the OK button.
      screen.setFocusedView(okButton);
      screen.overlay.curGroup = screen.confirmButtons;
      // The busy and ready flags change last, after every result view is in place.
      screen.busy = false;
      screen.ready = true;
   }
}
