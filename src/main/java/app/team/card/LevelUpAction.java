/*
 * When run, opens the level-up screen for the team menu's selected card. It passes the character,
 * and whether the card's select label is visible, through the team screen's shared stateData. When
 * the player holds too few units, it shows a notice instead.
 */
package app.team.card;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.ui.MenuScene;
import app.data.GameData;
import zennodex.mobile.eldorado.R;

public class LevelUpAction extends AnimationBase {
    public final TeamMenuView menu;

    public LevelUpAction(TeamMenuView menu, GameScreen gameScreen) {
        super(gameScreen);
        this.menu = menu;
    }

    @Override
    public void reset() {
        // With exactly one unit the first notice is shown; the second check catches a unit list of
        // size 0 or 1.
        if (GameData.instance.slots.getUnitCount() == 1) {
            menu.scene.showNotice(R.string.team_need_more_char);
            return;
        }

        TeamScreen ts = menu.teamScreen;
        CharacterCardView card = menu.selectedCard;

        if (GameData.instance.slots.units.size() <= 1) {
            ts.engine.showNotice(R.string.team_msg_cant_level_char_min);
        } else {
            // Clearing first keeps keys from an earlier transition out of what the level-up screen
            // receives.
            ts.stateData.data.clear();
            ts.stateData.data.put("selectChar", card.character);
            ts.stateData.data.put("bSelect", card.selectLabel.visible);
            MenuScene engine = ts.engine;
            engine.transitionScene(ts.self, engine.levelUpScreen, ts.stateData);
        }
    }
}
