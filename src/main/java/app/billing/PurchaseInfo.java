/*
 * Bundles two identifier strings and their ChargeProduct so that a purchase can be passed along as
 * one value.
 */
package app.billing;

import app.charge.ChargeProduct;

public class PurchaseInfo {

    public String orderId;
    public String productId;
    public ChargeProduct product;

    public PurchaseInfo(String orderId, String productId, ChargeProduct product) {
        this.orderId = orderId;
        this.productId = productId;
        this.product = product;
    }
}
