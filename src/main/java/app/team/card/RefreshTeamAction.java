/*
 * Puts the team screen back into its card list layout. It resets the title, releases both
 * evolution cards, shows the slot panel, card grid, slot cells and navigation buttons, and hides
 * and disables the evolution cards, sparkle effect and OK button.
 */
package app.team.card;

import app.anim.base.AnimationBase;
import app.scene.sprite.Sprite;
import app.battle.ui.GameScreen;
import zennodex.mobile.eldorado.R;

public class RefreshTeamAction extends AnimationBase {
    public final TeamScreen screen;

    public RefreshTeamAction(TeamScreen screen, GameScreen gameScreen) {
        super(gameScreen);
        this.screen = screen;
    }

    @Override
    public void reset() {
        TeamScreen ts = this.screen;
        ts.titleLabel.setTextResource(R.string.team_title, 28);
        // Each evolution card is released before it is hidden and disabled below.
        if (ts.evolveFromCard != null) {
            ts.evolveFromCard.release();
        }

        if (ts.evolveToCard != null) {
            ts.evolveToCard.release();
        }

        ts.slotPanel.visible = true;
        ts.cardGrid.visible = true;
        ts.prevButton.visible = true;
        ts.startButton.setVisible(true);
        ts.okButton.visible = false;
        ts.evolveFromCard.visible = false;
        ts.evolveToCard.visible = false;
        ts.sparkleEffect.setVisible(false);
        ts.evolveFromCard.setEnabled(false);
        ts.evolveToCard.setEnabled(false);
        ts.sparkleEffect.setEnabled(false);

        // Each slot cell is shown again individually; the loop does not change their enabled
        // state.
        for (int i = 0; i < ts.slotCells.size(); ++i) {
            Sprite spr = ts.slotCells.get(i);
            spr.visible = true;
        }

        // Decorations are restored last, after all panel visibility is set.
        ts.setDecorVisible(true);
    }
}
