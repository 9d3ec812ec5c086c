package app.item.gacha;

import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;

/**
 * When the animation it is hooked to finishes, enables and shows the result box stored under the
 * "board" property.
 */
public class GachaBoardShowAction extends AnimationSink {
   public GachaBoardShowAction(ItemGachaScene scene) {
   }

   @Override
   public void dispatch(Animation animation) {
      GachaItemView board = (GachaItemView)this.properties.get("board");
      board.setEnabled(true);
      board.visible = true;
   }
}
