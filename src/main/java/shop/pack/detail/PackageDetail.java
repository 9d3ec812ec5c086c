/*
 * Shop package read from JSON, with optional recommend, about and lock fields on top of what
 * ShopPackage parses. Each field is read only when its key is present.
 */
package shop.pack.detail;

import app.config.GameConfig;
import app.shop.bundle.ShopPackage;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageDetail extends ShopPackage {

	public boolean recommend;

	public String about;
	public boolean lock;

	public PackageDetail(JSONObject packageJson) throws JSONException {
		super(packageJson);

		if (packageJson.has("recommend"))
			recommend = packageJson.getBoolean("recommend");

		// The "about" key gates the read, but Korean builds read "aboutKor" instead. That key must
		// then exist, or getString throws JSONException.
		if (packageJson.has("about"))
			about = packageJson.getString(GameConfig.isKorean() ? "aboutKor" : "about");

		if (packageJson.has("lock"))
			lock = packageJson.getBoolean("lock");
	}


}
