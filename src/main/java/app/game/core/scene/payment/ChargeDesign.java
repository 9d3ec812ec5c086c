package app.game.core.scene.payment;

import org.json.JSONObject;

/** One row of the config's "chargeDesigns" list (GameConfig.chargeDesigns); nothing reads its fields. */
public class ChargeDesign {
	public final JSONObject source;

	public ChargeDesign(JSONObject source) {
		this.source = source;
	}
}
