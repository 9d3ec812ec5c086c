package app.team.card;

import app.anim.base.AnimationBase;

/**
 * Makes the drag ghost of the card's body image at this action's pivot (shown by a long press).
 */
public class TeamMoveAction extends AnimationBase {
    public final CharacterCardView card;
    public TeamMoveAction(CharacterCardView card) {
        this.card = card;
    }

    @Override
    public void reset() {
        CharacterCardView cardView = this.card;
        TeamScreen screen = cardView.screen;
        CharacterCardView character = cardView.cardSelf;
        screen.startDrag(character.bodyImage, this.pivotX, this.pivotY, character);
    }
}
