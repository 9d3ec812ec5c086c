/*
 * Adds a level range, stage multiplier, cost values and an item name list on top of the shop
 * package parsing. Each key is optional: missing numbers stay 0 and a missing itemArr leaves the
 * array null. A present itemArr becomes a String array of the same length, with each entry read as
 * a string.
 */
package app.shop.growth;

import app.shop.bundle.ShopPackage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeInfo extends ShopPackage{
    public int minLevel; // 최소 레벨.
    public int maxLevel; // 최대 레벨.
    public int stageMul; // 스테이지 배수.
    public double itemUpCost; // 아이템 강화 비용.
    public double upgradeCost; // 업그레이드 비용.
    public String[] itemArr;

    public UpgradeInfo(JSONObject in) throws JSONException {
        super(in);
        if(in.has("minLevel")) this.minLevel = in.getInt("minLevel");
        if(in.has("maxLevel")) this.maxLevel = in.getInt("maxLevel");
        if(in.has("stageMul")) this.stageMul = in.getInt("stageMul");
        if(in.has("itemUpCost")) this.itemUpCost = in.getDouble("itemUpCost");
        if(in.has("upgradeCost")) this.upgradeCost = in.getDouble("upgradeCost");
        if(in.has("itemArr")){
            JSONArray arr = in.getJSONArray("itemArr");
            this.itemArr = new String[arr.length()];
            for(int i=0; i<this.itemArr.length; i++){
                this.itemArr[i] = arr.getString(i);
            }
        }
    }
}
