/*
 * Toggles the sell mark of the card stored under teamCard in params; the card field only supplies
 * the screen.
 */
package app.team.card;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;

public class TeamRemoveAction extends AnimationBase {
    public final CharacterCardView card;

    public TeamRemoveAction(CharacterCardView card, GameScreen screen) {
        super(screen);
        this.card = card;
    }

    @Override
    public void reset() {
        CharacterCardView tappedCard = (CharacterCardView)this.params.get("teamCard");
        this.card.screen.toggleSellCard(tappedCard);
    }
}
