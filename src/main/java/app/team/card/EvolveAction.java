package app.team.card;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import zennodex.mobile.eldorado.R;

public class EvolveAction extends AnimationBase {
    public final TeamMenuView menu;

    public EvolveAction(TeamMenuView menu, GameScreen gameScreen) {
        super(gameScreen);
        this.menu = menu;
    }

    @Override
    public void reset() {
        TeamScreen ts = menu.teamScreen;
        CharacterCardView card = menu.selectedCard;
        // Evolving at star 7 or above is refused with a toast on platforms not listed; the check
        // is skipped when serverInfo is null.
        if (card.cardData.star >= 7) {
            if (ts.gameContext.userController.serverInfo != null) {
                boolean enabled = false;
                for (int i = 0; i < GameConfig.enable8starEvolPlatforms.size(); ++i) {
                    if (ts.gameContext.userController.serverInfo.service.code.equals(GameConfig.enable8starEvolPlatforms.get(i))) {
                        enabled = true;
                        break;
                    }
                }
                if (!enabled) {
                    ts.gameContext.activity.showToast(R.string.star8_no_evol_platform);
                    return;
                }
            }
        }
        ts.detailPanel = new DetailPanel(359.0F, 185.0F, 563, 350, ts.gameContext);
        // Below star 7 the cost is the character's sellPrice with the gold bar icon; from 7 up it
        // is GameConfig.star7EvolCost with the cloud bar icon and cloud piece label.
        ts.detailPanel.setPrice(card.cardData.star < 7 ? card.character.sellPrice : GameConfig.star7EvolCost);
        ts.detailPanel.setTitleResource(R.string.team_evol_pop_title);
        ts.detailPanel.setCountText(card.cardData.star < 7 ? R.string.team_evol_pop_body : R.string.cloud_piece);

        ts.detailPanel.setIconByKey(card.cardData.star < 7 ? "po_goldbar.png" : "po_cloudbar.png");

        AnimationBase action = new EvolveTask(ts, ts.gameContext);
        // EvolveTask reads the card from "teamCard".
        action.params.put("teamCard", card);
        ts.detailPanel.okButton.setClickAction(action);

        AnimationBase cancel = new IdleTask(ts, ts.gameContext);
        ts.detailPanel.setCancelAction(cancel);
        ts.engine.popPopup(ts.detailPanel);
        ts.refreshView();
    }
}
