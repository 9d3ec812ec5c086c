/*
 * An animation sink that enables and shows the scene's effect view. It then updates the result
 * buttons for the "card" property, showing the ad button only when "showAdBtn" is true.
 */
package app.gacha.event;

import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;

public class ShowCardAdAction extends AnimationSink {

  public final GachaScene owner;

  public ShowCardAdAction(GachaScene scene) {
    owner = scene;
  }

  @Override
  public void dispatch(Animation animation) {
    owner.effectView.setEnabled(true);
    owner.effectView.setVisible(true);
    GachaCard card = (GachaCard) properties.get("card");
    boolean showAdBtn = (boolean) properties.get("showAdBtn");
    owner.updateButtons(owner.resultGrid, card, showAdBtn);
  }
}
