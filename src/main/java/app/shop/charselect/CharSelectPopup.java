/*
 * Shows a character-choice purchase popup: two selection boxes on the left, a 2 by 3 grid of
 * candidate characters on the right, and labels for pack name, end date and monthly count. The
 * constructor fetches the candidate list from the server and fills the grid. It wires each filled
 * slot to SelectCharAction, while each box clears itself through ClearCharAction. setPackageData
 * must be called afterwards to fill the labels and arm the purchase button.
 */
package app.shop.charselect;

import app.gl.DataTable;
import android.content.ContentValues;
import android.graphics.Color;

import app.anim.base.AnimationBase;
import app.battle.unit.CharacterData;
import app.ui.menu.popup.ButtonAction;
import app.config.GameConfig;
import app.data.GameData;
import app.shop.bundle.ShopPackage;
import app.shop.bundle.ShopScene;
import app.shop.packages.controller.PurchasePopup;
import app.shop.packages.controller.PurchaseAction;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;
import app.event.PackageEvents;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;

public class CharSelectPopup extends PurchasePopup {

    public ArrayList<CharSelectBox> selectBoxes;
    public ArrayList<CharSlot> slots;
    public TextBlock infoLabel;
    public TextBlock dateLabel;
    public TextBlock countLabel;
    public CharSelectPopup(float x, float y, int width, int height, ShopScene scene) {
        super(x, y, width, height, scene.gameContext);
        loadPopupImage(false, "ms_popup_chatacter");

        this.selectBoxes = new ArrayList<>();
        // Positions are offsets from the background's widthUnits and heightUnits. The two boxes
        // sit 169 units apart, so the second one starts at startX + 169.
        float startX = this.background.widthUnits + 23;
        float startY = this.background.heightUnits + 232;
        int count = 2;
        for(int i=0; i<count; i++){
            float iconX = startX + (i * 169);
            float iconY = startY;
            CharSelectBox icon = new CharSelectBox(iconX, iconY, 158, 105, this.engine);
            icon.slotIndex = i;
            this.selectBoxes.add(icon);
            this.insertChild(icon);
            icon.setClickAction(new ClearCharAction(this));
            this.buttons.add(icon);
        }

        this.slots = new ArrayList<>();
        startX = this.background.widthUnits + 411;
        startY = this.background.heightUnits + 238;
        // Six slots are added row by row: indexes 0 to 2 form the top row and 3 to 5 the bottom
        // row, spaced 139 units across and 120 down.
        int row = 2, col = 3;
        for(int i=0; i<row; i++){
            float rowY = startY + (i * 120);
            for(int j=0; j<col; j++){
                float colX = startX + (j * 139);
                CharSlot slot = new CharSlot(colX, rowY, 127, 105, this.engine);
                this.slots.add(slot);
                this.insertChild(slot);
                this.buttons.add(slot);
            }
        }

        // 서버에서 캐릭터 목록 가져오기.
        GameData gameData = engine.serverController;
        Objects.requireNonNull(gameData);
        ArrayList<CharacterData> charList = new ArrayList<>();
        ContentValues pairs = new ContentValues();
        pairs.put("id", GameData.instance.getId());
        // The server reply is read as a JSON array. Any failure in the request or the parsing is
        // only logged, leaving whatever was collected so far, which may be nothing.
        try{
            String result = gameData.post(GameConfig.serverUrl + "shop/charSelectPack/get_char_list.php", pairs);
            JSONArray charArr = new JSONArray(result);
            for(int i=0; i<charArr.length(); i++){
                // Each array entry is a character number looked up in GameConfig.characterById.
                int charNo = charArr.getInt(i);
                CharacterData data = GameConfig.characterById.get(charNo);
                if(data != null){
                    charList.add(data);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // At most six characters are shown. With fewer, the remaining slots get no character, no
        // portrait and no click action of their own; for example, 4 characters fill slots 0 to 3
        // and leave 4 and 5 empty.
        int len = Math.min(charList.size(), this.slots.size());
        for(int i=0; i<len; i++){
            CharSlot slot = this.slots.get(i);
            slot.charData = charList.get(i);
            int charImage = this.loadCharTexture(slot.charData);
            slot.portrait.setTextureId(charImage);
            AnimationBase action = new SelectCharAction(this);
            action.params.put("charSlot", slot);
            slot.setClickAction(action);
        }

        this.infoLabel = new TextBlock(this.background.widthUnits + 39, this.background.heightUnits + 464 - 7, 297, 45, this.engine);
        this.infoLabel.setStroke(5, Color.BLACK);
        this.insertChild(this.infoLabel);
        this.dateLabel = new TextBlock(this.background.widthUnits + 487, this.background.heightUnits + 481, 251, 24, this.engine);
        this.dateLabel.setTextColorName("#ffffff");
        this.insertChild(this.dateLabel);
        this.countLabel = new TextBlock(this.background.widthUnits + 529, this.background.heightUnits + 506, 167, 24, this.engine);
        this.countLabel.setTextColorName("#f7cf32");
        this.insertChild(this.countLabel);
    }

    @Override
    public void setPackageData(ShopPackage data){
        this.packageData = data;
        this.purchaseButton.setClickAction(new PurchaseAction(this, this.engine));
        this.infoLabel.setTextFitted(this.packageData.name, 27, true);

        // The date line is written only when the package has an end date.
        if(this.packageData.endDate != null){
            StringBuilder arr = StringHelper.newBuilderFrom(this.resources.getString(R.string.shop_char_date));
            arr.append(this.packageData.endDate);
            this.dateLabel.setTextFitted(arr.toString(), 16, true);

        }
        // A maxOfMonth of 0 leaves the count label empty. Otherwise the shop_char_max text goes
        // through two token passes: $cur with the count from the dataStore's getCharLimit, then
        // $max with maxOfMonth.
        if(this.packageData.maxOfMonth != 0){
            String str = "";
            ShopPackage shopData = this.packageData;
            int cnt = this.scene.dataStore.getCharLimit(this.packageData);
            str = StringHelper.replaceWithInt(str, cnt, this.resources.getString(R.string.shop_char_max), "$cur");
            String countText = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""), shopData.maxOfMonth, str, "$max");
            this.countLabel.setTextFitted(countText, 16, true);
        }
        this.purchaseButton.setClickAction(new ButtonAction(this.engine){
            @Override
            public void reset(){
                super.reset();
                // Every box must hold a character; a single empty box shows the not-all-selected
                // toast instead of sending the purchase.
                boolean isAllSelected = true;
                for(int i=0; i<selectBoxes.size(); i++){
                    if(selectBoxes.get(i).charData == null){
                        isAllSelected = false;
                        break;
                    }
                }
                if(isAllSelected){
                    PackageEvents.sendPurchase(packageData);
                }else {
                    activity.showToastResource(R.string.shop_char_not_all_select);
                }
            }
        });
    }

    /**
     * Builds the body image path from the character number, so number 12 maps to
     * image/menu/97_char_body/co_ch12.png, and returns the texture id DataTable gives for that
     * path.
     */
    public int loadCharTexture(CharacterData data){
        int number = data.number;
        String path = StringHelper.appendIntAndString(StringHelper.newBuilderFrom("image/menu/97_char_body/co_ch"), number, ".png");
        int texId = DataTable.getTextureId(path);
        return texId;
    }

}
