/*
 * Handles one card's click in a selection grid, keeping exactly one box checked and a shared
 * selected index that other code reads.
 */
package app.team.card;

import java.util.ArrayList;

import app.anim.base.AnimationBase;
import app.gacha.event.CheckBoxView;
import app.gacha.event.GachaScene;

/**
 * Radio-style choice: checks the card at index "num", unchecks the rest and publishes the index in
 * GachaScene.selectedCharacterId.
 */
public class CardSelectAction extends AnimationBase {
    public final ArrayList cardViews;

    public CardSelectAction(SelectionPopup popup, ArrayList cards) {
        this.cardViews = cards;
    }

    @Override
    public void reset() {
        // The index must be stored as an Integer under num when the action is built; it is
        // published before the loop so the loop and the final lookup use one value.
        int newSlot = (Integer)this.params.get("num");
        GachaScene.selectedCharacterId = newSlot;

        for(int i=0; i < this.cardViews.size(); ++i) {
            if (i != GachaScene.selectedCharacterId) {
                CheckBoxView otherCard = (CheckBoxView)this.cardViews.get(i);
                otherCard.setChecked(false);
            }
        }

        CheckBoxView selectedView = (CheckBoxView)this.cardViews.get(GachaScene.selectedCharacterId);
        selectedView.setChecked(true);
    }
}
