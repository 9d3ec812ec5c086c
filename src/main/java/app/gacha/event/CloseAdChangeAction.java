/*
 * An animation sink for closing the ad-change flow. On dispatch it runs the AnimationBase stored
 * under "adChangeAct" in its properties, then hides the scene's selected card. That property must
 * be set before dispatch.
 */
package app.gacha.event;

import app.anim.base.AnimationBase;
import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;

public class CloseAdChangeAction extends AnimationSink {
  public final GachaScene owner;

  public CloseAdChangeAction(GachaScene scene) {
    owner = scene;
  }

  @Override
  public void dispatch(Animation animation) {
    AnimationBase act = (AnimationBase) properties.get("adChangeAct");
    act.reset();
    owner.selectedCard.visible = false;
  }
}
