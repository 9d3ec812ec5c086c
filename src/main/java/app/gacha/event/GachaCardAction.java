/*
 * A click action for a gacha card. reset() reads the clicked GachaCard from params under "card"
 * and opens either the selection popup or the normal purchase confirm, priced at that card item's
 * finalCost.
 */
package app.gacha.event;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.error.ContextualException;

import zennodex.mobile.eldorado.R;

public class GachaCardAction extends AnimationBase {
    public final GachaItemData data;
    public final GachaScene owner;

    public GachaCardAction(GachaScene owner, GameScreen engine, GachaItemData data) {
        super(engine);
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void reset() {
        GachaCard clickedCard = (GachaCard) this.params.get("card");
        try {
            // The branch tests this action's own data title, while the price is taken from the
            // clicked card's bound item.
            if (this.data.title.contains("SELECTION")) {
                this.owner.showSelectionPopup(clickedCard, clickedCard.item.finalCost);
            } else {
                this.owner.showGachaConfirm(clickedCard, clickedCard.item.finalCost);
            }
        } catch (ContextualException e) {
            this.owner.activity.showMessage(R.string.str_network_error_body);
        }
    }
}
