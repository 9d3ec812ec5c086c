/*
 * One of the chosen-character boxes in the character pack popup, holding the picked CharacterData
 * and its fixed position index.
 */
package app.shop.charselect;

import app.battle.unit.CharacterData;
import app.controller.MainController;
import app.scene.sprite.Sprite;

public class CharSelectBox extends Sprite {

    public CharacterData charData;
    public int slotIndex;

    public CharSelectBox(float x, float y, int width, int height, MainController engine){
        super(x, y, width, height, engine);
    }

}
