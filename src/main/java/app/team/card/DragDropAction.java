package app.team.card;

import app.anim.base.AnimationBase;
import app.scene.sprite.Sprite;
import app.game.field.hud.CharacterCard;
import zennodex.mobile.eldorado.R;

    /**
     * This handles a drop. A card dropped on an empty deck slot joins the team there, and a deck
     * dropped on another deck swaps with it.
     */
    public class DragDropAction extends AnimationBase {
        public final TeamScreen screen;

        public DragDropAction(TeamScreen screen) {
            super();
            this.screen = screen;
        }

        @Override
        public void reset() {
            // the target touched on screen
            Sprite dragView = (Sprite) params.get("dragView");

            // deck of team
            CharacterCard touchedDeck = null;

            // find swiped deck
            for (int i = 0; i < screen.slotPanel.slots.size(); i++) {
                CharacterCard deck = (CharacterCard) screen.slotPanel.slots.get(i);
                // The first deck containing the dragged view's center wins, and a drop outside
                // every deck is ignored.
                if (deck.containsPoint(dragView.pivotCenterX, dragView.pivotCenterY)) {
                    // found
                    touchedDeck = deck;
                    break;
                }
            }

            if (touchedDeck == null) return;

            // swipe position
            int destIndex = screen.slotPanel.slots.indexOf(touchedDeck);

            // dragged value
            Object draggedCard = dragView.userData.get("param");
            if (draggedCard instanceof CharacterCardView) {

                // dragged by card item
                CharacterCardView newCard = (CharacterCardView) draggedCard;
                // if > target deck is filled
                if(touchedDeck.unit != null) return;

                TeamMenuView menu = screen.teamMenu;
                // wait for cooldown
                if(!menu.isCooldownOver()) return;

                // if > in same team
                if (newCard.selectLabel.visible) {
                    menu.teamScreen.engine.showNotice(R.string.team_aleady_select);
                } else {
                    // register
                    menu.teamScreen.addToTeam(newCard, destIndex);
                }
                menu.teamScreen.rebuildCardGrid(true);

                menu.startCooldown();
            } else if (draggedCard instanceof CharacterCard) {
                // switch deck
                CharacterCard draggedDeck = (CharacterCard) draggedCard;
                TeamScreen screen = this.screen;
                String serializedPack = null;

                TeamSlotStore store = screen.slotPanel.slotData;

                // swap decks
                int fromIndex = screen.slotPanel.slots.indexOf(draggedDeck);    // dragged
                int toIndex = screen.slotPanel.slots.indexOf(touchedDeck);  // target

                // Positions in slots are used directly as slotIds indexes, so both must be in
                // the same order. Dropping a deck on itself saves the order unchanged.
                String[] slotIds = store.getSlotIds();

                String temp = slotIds[fromIndex];
                slotIds[fromIndex] = slotIds[toIndex];
                slotIds[toIndex] = temp;

                for (int i = 0; i < slotIds.length; i++) {
                    String id = slotIds[i];
                    // The ids are joined with commas, for example ["a","b","c"] gives "a,b,c". An
                    // empty array leaves null.
                    serializedPack = (i==0)? id: serializedPack + "," + id;
                }

                // save all decks
                store.saveSlots(serializedPack);

                // reload deck
                this.screen.rebuildCardGrid(false);
            }
        }
    }
