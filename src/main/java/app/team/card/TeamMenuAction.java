/*
 * Handles a tap on a team card. In sell mode it toggles the card's sell mark. Otherwise it opens
 * the shared team menu next to the card and relabels and rewires its buttons for that card. The
 * level button's caption, colour and click action depend on whether the unit is fully grown, has a
 * next form and has an equipped skill. The menu's buttons are then registered as touchable.
 */
package app.team.card;

import android.graphics.Color;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.battle.unit.CharacterManager;
import app.config.GameConfig;
import app.scene.sprite.Sprite;

public class TeamMenuAction extends AnimationBase {
    public final CharacterCardView card;
    public TeamMenuAction(CharacterCardView card, GameScreen screen) {
        super(screen);
        this.card = card;
    }

    @Override
    public void reset() {
        CharacterCardView cardView = this.card;
        TeamScreen screen = cardView.screen;
        // In sell mode, the tap goes to toggleSellCard and no menu is shown.
        if (screen.sellMode){
            screen.toggleSellCard(card.cardSelf);
        }else {
            CharacterCardView character = cardView.cardSelf;

            // Offsets are design units scaled to the screen; with scaleX 1.5 the menu opens 214.5
            // to the right of the card.
            float offsetX = GameConfig.scaleX * 143.0f;
            float offsetY = GameConfig.scaleY * 16.0f;

            Sprite menu = screen.teamMenu;
            float menuX = character.getWorldX() + offsetX;
            float menuY = character.getWorldY() + offsetY;
            menu.setLocalX(menuX);
            menu.setLocalY(menuY);
            screen.teamMenu.visible = true;
            // selectedCard is reassigned on every open, replacing the previous card.
            screen.teamMenu.selectedCard = character;
            // A card whose select label is visible gets the cancel caption, others the select
            // caption; fitTextSize picks a size from 18 for the button's width.
            if (character.selectLabel.visible) {
                screen.teamMenu.selectButton.setTextResource(R.string.team_menu_cancel,
                        screen.teamMenu.teamScreen.fitTextSize(18,screen.teamMenu.resources.getString(R.string.team_menu_cancel),screen.teamMenu.selectButton.width));

            } else {
                screen.teamMenu.selectButton.setTextResource(R.string.team_menu_select,
                        screen.teamMenu.teamScreen.fitTextSize(18,screen.teamMenu.resources.getString(R.string.team_menu_select),screen.teamMenu.selectButton.width));

            }
            screen.teamMenu.lockButton.setTextResource(character.character.locked ? R.string.team_menu_unlock : R.string.team_menu_lock,18);

            AnimationBase levelMethod;
            // Not fully grown goes to LevelUpAction. Fully grown with no next character shows MAX.
            // With a next character and an equipped skill it shows evolution but gets
            // EvolBlockedAction. Otherwise it gets EvolveAction.
            if (character.character.isFullyGrown()) {
                boolean unitUnset = CharacterManager.pickNextChar(character.character.unitNumber)==null;
                if (unitUnset) {
                    screen.teamMenu.levelButton.setTextColor(Color.parseColor("#bf0202"));
                    screen.teamMenu.levelButton.setTextFitted("MAX",18,true);
                    levelMethod = new EvolMaxAction(screen.teamMenu, screen.teamMenu.teamScreen);
                } else {
                    if (character.character.hasEquippedSkill()){
                        screen.teamMenu.levelButton.setTextColor(Color.parseColor("#bf0202"));
                        screen.teamMenu.levelButton.setTextResource(R.string.team_menu_evolution,
                                screen.teamMenu.teamScreen.fitTextSize(18,screen.teamMenu.resources.getString(R.string.team_menu_evolution),screen.teamMenu.levelButton.width));
                        levelMethod = new EvolBlockedAction(screen.teamMenu, screen.teamMenu.teamScreen);
                    }else{
                        screen.teamMenu.levelButton.setTextColor(Color.parseColor("#bf0202"));
                        screen.teamMenu.levelButton.setTextResource(R.string.team_menu_evolution,
                                screen.teamMenu.teamScreen.fitTextSize(18,screen.teamMenu.resources.getString(R.string.team_menu_evolution),screen.teamMenu.levelButton.width));
                        levelMethod = new EvolveAction(screen.teamMenu, screen.teamMenu.renderer);
                    }
                }
            } else {
                screen.teamMenu.levelButton.setTextColor(Color.BLACK);
                screen.teamMenu.levelButton.setTextResource(R.string.team_menu_level,
                        screen.teamMenu.teamScreen.fitTextSize(18,screen.teamMenu.resources.getString(R.string.team_menu_level),screen.teamMenu.levelButton.width));
                levelMethod = new LevelUpAction(screen.teamMenu, screen.teamMenu.renderer);
            }

            // The click action is replaced on every open, so it always matches the card last
            // tapped.
            screen.teamMenu.levelButton.setClickAction(levelMethod);
            for (int i = 0; i < screen.teamMenu.buttons.length; i++) {
                // Only the first entry of each button row is registered.
                screen.addTouchable(screen.teamMenu.buttons[i][0]);
            }
        }

    }
}
