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
        ts.titleText.setTextResource(R.string.team_title, 28);
        if (ts.firstCard != null) {
            ts.firstCard.release();
        }

        if (ts.secondCard != null) {
            ts.secondCard.release();
        }

        // Restores the board layout: list, bars and slots are shown, the side panel, both cards
        // and the empty bar are hidden and disabled.
        ts.boardBg.visible = true;
        ts.scrollLayout.visible = true;
        ts.bottomBar.visible = true;
        ts.tabBar.setVisible(true);
        ts.sidePanel.visible = false;
        ts.firstCard.visible = false;
        ts.secondCard.visible = false;
        ts.emptyBar.setVisible(false);
        ts.firstCard.setEnabled(false);
        ts.secondCard.setEnabled(false);
        ts.emptyBar.setEnabled(false);

        for (int i = 0; i < ts.slotViews.size(); ++i) {
            Sprite spr = ts.slotViews.get(i);
            spr.visible = true;
        }

        // Input is turned back on only after every view has been reset.
        ts.setInteractive(true);
    }
}
