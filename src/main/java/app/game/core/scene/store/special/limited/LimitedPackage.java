package app.game.core.scene.store.special.limited;

import app.shop.bundle.ShopPackage;

import org.json.JSONException;
import org.json.JSONObject;

/** A package detail with entry count 4 (GameConfig.loadPackageDetails): a shop package with a purchase "limit". */
public class LimitedPackage extends ShopPackage {
	public int limit;

	public LimitedPackage(JSONObject obj) throws JSONException {
		super(obj);
		limit = obj.optInt("limit");
	}
}
