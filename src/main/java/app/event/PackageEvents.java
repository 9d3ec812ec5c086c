package app.event;

import app.controller.MainController;
import app.shop.bundle.ShopPackage;

/**
 * Purchase requests from the package popups, passed on to the payment controller.
 */
public class PackageEvents {
    /** Set by PaymentController when it is made. */
    public static MainController controller;

    public static void onPurchase(ShopPackage shopPackage) {
        controller.stageController.purchase(shopPackage);
    }

    public static void sendPurchase(ShopPackage shopPackage) {
        onPurchase(shopPackage);
    }
}
