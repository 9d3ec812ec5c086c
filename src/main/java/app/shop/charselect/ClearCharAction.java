/*
 * Click action that empties a selection box. It blanks the keyRecorder entry named from the
 * shop_char_n.dat pattern and the box's slotIndex, drops the character, and sets texture id -1.
 * Its target must be a CharSelectBox.
 */
package app.shop.charselect;

import java.util.Objects;

import app.anim.base.AnimationBase;
import app.util.StringHelper;

public class ClearCharAction extends AnimationBase {

    public final CharSelectPopup popup;
    public ClearCharAction(CharSelectPopup popup){
        this.popup = popup;
    }

    @Override
    public void reset(){
        CharSelectBox box = (CharSelectBox)this.target;
        Objects.requireNonNull(this.popup);
        String key = StringHelper.replaceWithAppendedInt(new StringBuilder().append(""), box.slotIndex, "shop_char_n.dat", "n");
        this.popup.engine.keyRecorder.put(key, "");
        box.charData = null;
        box.setTextureId(-1);
    }
}
