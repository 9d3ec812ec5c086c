/*
 * Reads a purchase result JSON object. RESULT is read first, and the product title, image and
 * count strings are filled only when it equals OK. Each of these stays null if its key is absent.
 * Any JSONException from getString is rethrown as a RuntimeException.
 */
package app.shop.pack.anim;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {

    public String resultCode;
    public String productTitle;
    public String productImage;
    public String productCount;

    public ProductInfo(JSONObject data) {
        try {
            if (data.has("RESULT")) {
                resultCode = data.getString("RESULT");
            }

            if (resultCode.equals("OK")) {
                if (data.has("PRODUCT")) {
                    data.getString("PRODUCT");
                }
                if (data.has("PRODUCT_TITLE")) {
                    productTitle = data.getString("PRODUCT_TITLE");
                }
                if (data.has("PRODUCT_IMG")) {
                    productImage = data.getString("PRODUCT_IMG");
                }
                // The count is kept as a string, so any numeric use must parse it.
                if (data.has("PRODUCT_CNT")) {
                    productCount = data.getString("PRODUCT_CNT");
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
