package app.team.card;

import app.anim.base.AnimationBase;

/**
 * Shows the card's drag ghost (a long press); the card supplies only the screen.
 */
public class TeamResetAction extends AnimationBase {
    public final CharacterCardView card;

    public TeamResetAction(CharacterCardView card) {
        this.card = card;
    }

    @Override
    public void reset() {
        this.card.screen.hideCardMenu();
    }
}
