/*
 * Click action for a candidate slot that copies its character into the first empty selection box.
 * It shows that character's body texture and stores the character number in keyRecorder under the
 * box's shop_char_n.dat key, the same key ClearCharAction blanks.
 */
package app.shop.charselect;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.util.StringHelper;

public class SelectCharAction extends AnimationBase {

    public final CharSelectPopup popup;

    public SelectCharAction(CharSelectPopup popup) {
        this.popup = popup;
    }

    @Override
    public void reset() {
        CharSlot slot = (CharSlot) this.params.get("charSlot");
        CharSelectPopup parent = this.popup;
        CharSelectBox validSlot = null;
        // Boxes fill in index order. With box 0 filled and box 1 empty, box 1 is chosen; with both
        // filled, the full toast is shown and nothing changes.
        for (int i = 0; i < parent.selectBoxes.size(); i++) {
            CharSelectBox box = parent.selectBoxes.get(i);
            if(box.charData == null) {
                validSlot = box;
                break;
            }
        }
        if (validSlot != null) {
            validSlot.charData = slot.charData;
            int charImage = parent.loadCharTexture(validSlot.charData);
            validSlot.setTextureId(charImage);

            String key = StringHelper.replaceWithAppendedInt(new StringBuilder().append(""), validSlot.slotIndex, "shop_char_n.dat", "n");
            parent.engine.keyRecorder.put(key, "" + slot.charData.number);
        } else {
            parent.activity.showToastResource(R.string.shop_select_char_full);
        }
    }
}
