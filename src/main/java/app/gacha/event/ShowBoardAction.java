/*
 * An animation sink that, on dispatch, enables and shows the CharacterCardView stored under
 * "board".
 */
package app.gacha.event;

import app.anim.engine.Animation;
import app.anim.engine.AnimationSink;

public class ShowBoardAction extends AnimationSink {

  public ShowBoardAction(GachaScene scene) {
  }

  @Override
  public void dispatch(Animation animation) {
    CharacterCardView card = (CharacterCardView) properties.get("board");
    card.setEnabled(true);
    card.visible = true;
  }
}
