/*
 * A candidate tile in the selection grid: a highlight frame with a portrait sprite inside it, plus
 * the CharacterData the popup assigns to it.
 */
package app.shop.charselect;

import app.battle.unit.CharacterData;
import app.controller.MainController;
import app.scene.sprite.Sprite;

public class CharSlot extends Sprite {

    public CharacterData charData;
    public Sprite portrait;

    public CharSlot(float x, float y, int width, int height, MainController engine){
        super("ms_chatacter_effect.png", x, y, width, height, engine);
        this.portrait = new Sprite(3, 3, 127, 84, engine);
        this.insertChild(this.portrait);
    }

}
