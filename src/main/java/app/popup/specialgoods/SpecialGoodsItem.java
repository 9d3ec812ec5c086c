/*
 * Product built from JSON whose bp value is forced to 0 and whose cost is read from the "cost"
 * key.
 */
package app.popup.specialgoods;

import app.charge.ChargeProduct;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialGoodsItem extends ChargeProduct {
	
	public String itemName;

	public SpecialGoodsItem(JSONObject obj) throws JSONException {
		super(obj);
		setBpValue(0L);
		cost = obj.getLong("cost");
	}

}
