/*
 * Builds the popup menu for one card on the team screen. It has six 98x40 text buttons stacked 43
 * px apart from y 7 to y 222: select, sell, level, item, lock and close. Each click handler reads
 * selectedCard at the time of the tap, so the owner must set that field before the menu is used.
 * Every button's release action restores its normal look, and the buttons are registered with the
 * screen overlay as a six-row, one-column grid. A timestamp cooldown guards the select button.
 */
package app.team.card;

import android.graphics.Color;
import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.error.ContextualException;
import app.gl.DataTable;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class TeamMenuView extends Sprite {

    /**
     * The card the menu acts on. It is read on every click, so it must be set before any button is
     * tapped.
     */
    public CharacterCardView selectedCard;
    public TextBlock selectButton;
    public TextBlock sellButton;
    public TextBlock levelButton;
    public TextBlock itemButton;
    public TextBlock lockButton;
    public TextBlock closeButton;
    public Sprite[][] buttons;
    public TeamScreen teamScreen;

    /**
     * Time of the last accepted select tap. It starts at 0, so the first tap always passes the
     * cooldown.
     */
    public long lastActionTime;

    public TeamMenuView(String img, float x, float y, int w, int h, TeamScreen screen) {
        super(img, x, y, w, h, screen.gameContext);

        this.teamScreen = screen;

        selectButton = new TextBlock(29.0F, 7.0F, 98, 40, this.engine);
        selectButton.pressedTextureId = DataTable.textureIds.get("menuBak.png").intValue();
        selectButton.setTextColor(Color.BLACK);
        String selectStr = this.resources.getString(R.string.team_menu_select);
        // The select and level labels are sized to fit the button width with fitTextSize, starting
        // from 18; the other labels use a fixed size of 18.
        int selectTextSize = this.teamScreen.fitTextSize(18, selectStr, selectButton.width);
        selectButton.setTextResource(R.string.team_menu_select, selectTextSize);
        // This handler runs as the click action; the release action set further down only resets
        // the button's look.
        selectButton.setClickAction(new AnimationBase(screen) {
            @Override
            public void reset() {
                // The cooldown keeps a quick double tap from running removeFromTeam or addToTeam twice.
                if (TeamMenuView.this.isCooldownOver()) {
                    // The cooldown is started only after a tap that went through, so a refused tap
                    // does not extend the wait.
                    CharacterCardView selectedCard = TeamMenuView.this.selectedCard;
                    // A visible select label sends the card to removeFromTeam; otherwise it goes to
                    // addToTeam.
                    if (selectedCard.selectLabel.visible) {
                        TeamMenuView.this.teamScreen.removeFromTeam(selectedCard);
                    } else {
                        TeamMenuView.this.teamScreen.addToTeam(selectedCard, -1);
                    }

                    TeamMenuView.this.teamScreen.refreshView();
                    TeamMenuView.this.startCooldown();
                }
            }
        });
        insertChild(selectButton);

        sellButton = new TextBlock(29.0F, 50.0F, 98, 40, this.engine);
        sellButton.pressedTextureId = DataTable.textureIds.get("menuBak.png").intValue();
        sellButton.setTextColor(Color.BLACK);
        sellButton.setTextResource(R.string.team_menu_sell, 18);
        sellButton.setClickAction(new AnimationBase(screen) {
            @Override
            public void reset() {
                // Toggling sell state is left to TeamScreen; the menu only refreshes the view
                // afterwards.
                TeamMenuView.this.teamScreen.toggleSellCard(TeamMenuView.this.selectedCard);
                TeamMenuView.this.teamScreen.refreshView();
            }
        });
        insertChild(sellButton);

        levelButton = new TextBlock(29.0F, 93.0F, 98, 40, this.engine);
        levelButton.pressedTextureId = DataTable.textureIds.get("menuBak.png").intValue();
        levelButton.setTextColor(Color.BLACK);
        String levelStr = this.resources.getString(R.string.team_menu_level);
        int levelTextSize = this.teamScreen.fitTextSize(18, levelStr, levelButton.width);
        levelButton.setTextResource(R.string.team_menu_level, levelTextSize);
        insertChild(levelButton);

        itemButton = new TextBlock(29.0F, 136.0F, 98, 40, this.engine);
        itemButton.pressedTextureId = DataTable.textureIds.get("menuBak.png").intValue();
        itemButton.setTextColor(Color.BLACK);
        itemButton.setTextResource(R.string.team_menu_item, 18);
        // The selected character is passed to the rankingView scene under the "charData" key.
        itemButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                TeamScreen ts = TeamMenuView.this.teamScreen;
                CharacterCardView card = TeamMenuView.this.selectedCard;
                ExtraData extra = new ExtraData();
                extra.data.put("charData", card.character);
                MenuScene engine = ts.engine;
                engine.transitionScene(ts.self, engine.rankingView, extra);
            }
        });
        insertChild(itemButton);

        lockButton = new TextBlock(29.0F, 179.0F, 98, 40, this.engine);
        lockButton.pressedTextureId = DataTable.textureIds.get("menuBak.png").intValue();
        lockButton.setTextColor(Color.BLACK);
        lockButton.setTextResource(R.string.team_menu_lock, 18);
        lockButton.setClickAction(new AnimationBase() {
            @Override
            public void reset() {
                CharacterCardView card = TeamMenuView.this.selectedCard;
                // Flips the character's locked flag and the card's lock icon together, so the two
                // stay in step.
                if (card.character.locked) {
                    card.character.locked = false;
                    card.lockIcon.setVisible(false);
                } else {
                    card.character.locked = true;
                    card.lockIcon.setVisible(true);
                }

                // The label then offers the opposite action: unlock when the character is now
                // locked, lock otherwise.
                TeamMenuView.this.lockButton.setTextResource(TeamMenuView.this.selectedCard.character.locked ?
                        R.string.team_menu_unlock : R.string.team_menu_lock, 18);

                // If logging fails, the exception is printed and the lock change is kept.
                try {
                    TeamMenuView.this.engine.serverController.sendLog("캐릭터 잠금" + TeamMenuView.this.selectedCard.character.toString());
                } catch (ContextualException e) {
                    e.printStackTrace();
                }

            }
        });
        insertChild(lockButton);

        closeButton = new TextBlock(29.0F, 222.0F, 98, 40, this.engine);
        closeButton.pressedTextureId = DataTable.textureIds.get("menuBak.png").intValue();
        closeButton.setTextColor(Color.BLACK);
        closeButton.setTextResource(R.string.team_menu_close, 18);
        closeButton.setClickAction(new AnimationBase(screen) {
            @Override
            public void reset() {
                TeamMenuView.this.teamScreen.refreshView();
            }
        });
        insertChild(closeButton);

        // Six rows with one column each; the row order gives the overlay its top-to-bottom button
        // order.
        buttons = new Sprite[6][1];
        buttons[0][0] = selectButton;
        buttons[1][0] = sellButton;
        buttons[2][0] = levelButton;
        buttons[3][0] = itemButton;
        buttons[4][0] = lockButton;
        buttons[5][0] = closeButton;

        // Each button gets its own ViewUpdateAction, which replaces any earlier release action on
        // that button.
        for (int i = 0; i < buttons.length; ++i) {
            Sprite button = buttons[i][0];
            AnimationBase action = new ViewUpdateAction(this);
            action.params.put("view", button);
            action.target = button;
            button.releaseAction = action;
        }

        this.teamScreen.overlay.createGrid(buttons);
    }

    /**
     * For example, with a selectTouchDelay of 500, a tap 400 ms after the last accepted one
     * returns false, and a tap at 500 ms or later returns true.
     */
    public boolean isCooldownOver() {
        return (System.currentTimeMillis() - lastActionTime >= GameConfig.selectTouchDelay);
    }

    public void startCooldown() {
        lastActionTime = System.currentTimeMillis();
    }

}
