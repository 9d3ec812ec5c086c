/*
 * Handles the end of billing client setup. On success it registers purchasable products in the
 * manager's productMap and subscriptionMap. It then sends separate detail queries for in-app and
 * subscription products, answered by InAppDetailsListener and SubDetailsListener. It also queries
 * owned in-app purchases through PurchaseCheckListener. On failure it calls queryInAppPurchases
 * instead, and handlePurchase can tell in-app from subscription only after these maps are filled.
 */
package app.billing;

import android.util.Log;

import app.charge.ChargeProduct;
import app.config.GameConfig;
import app.shop.bundle.ShopPackage;
import app.util.StringHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;

public class SetupListener implements BillingClientStateListener {
	public final BillingManager manager;

	public SetupListener(BillingManager manager) {
		this.manager = manager;
	}

	public void onBillingSetupFinished(BillingResult billingResult) {
		Log.e(this.manager.TAG, StringHelper.newBuilderWithTwo("onBillingSetupFinished ", billingResult.getDebugMessage()).append(billingResult.getResponseCode()).toString());
		// A non-zero code means setup did not succeed; no products are registered and
		// queryInAppPurchases runs instead.
		if (billingResult.getResponseCode() != 0) {
			this.manager.queryInAppPurchases();
		} else {
			// productIds and productMap are filled together, so every id queried for details also
			// resolves in productMap; a repeated id is queried twice and its later entry wins in
			// the map.
			ArrayList<String> productIds = new ArrayList<>();
			for (int i = 0; i < GameConfig.shopProducts.size(); i++) {
				ChargeProduct product = (ChargeProduct) GameConfig.shopProducts.get(i);
				// Entries typed "AD" are skipped here. The next two lists also skip zero-cost
				// entries, so a gold item with cost 0 and a type other than "AD" is left out.
				if (!product.type.equals("AD")) {
					productIds.add(product.productId);
					this.manager.productMap.put(product.productId, product);
				}
			}
			for (int i = 0; i < GameConfig.goldList.size(); i++) {
				ChargeProduct product = GameConfig.goldList.get(i);
				if (!product.type.equals("AD") && product.cost != 0) {
					productIds.add(product.productId);
					this.manager.productMap.put(product.productId, product);
				}
			}
			for (int i = 0; i < GameConfig.selectedPaymentDesigns.size(); i++) {
				ChargeProduct product = (ChargeProduct) GameConfig.selectedPaymentDesigns.get(i);
				if (!product.type.equals("AD") && product.cost != 0) {
					productIds.add(product.productId);
					this.manager.productMap.put(product.productId, product);
				}
			}
			for (int i = 0; i < GameConfig.bundleProducts.size(); i++) {
				ShopPackage product = GameConfig.bundleProducts.get(i);
				// Bundles flagged subProduct are left out of the in-app set.
				if (!product.subProduct) {
					productIds.add(product.productId);
					this.manager.productMap.put(product.productId, product);
				}
			}
			// Every extra product is registered without filtering.
			for (int i = 0; i < GameConfig.extraProducts.size(); i++) {
				ChargeProduct product = (ChargeProduct) GameConfig.extraProducts.get(i);
				productIds.add(product.productId);
				this.manager.productMap.put(product.productId, product);
			}
			for (int i = 0; i < GameConfig.extraCostProducts.size(); i++) {
				ChargeProduct product = (ChargeProduct) GameConfig.extraCostProducts.get(i);
				if (product.cost != 0) {
					productIds.add(product.productId);
					this.manager.productMap.put(product.productId, product);
				}
			}

			// The fixed single products are added unconditionally after the lists.
			productIds.add(GameConfig.defaultProduct.productId);
			this.manager.productMap.put(GameConfig.defaultProduct.productId, GameConfig.defaultProduct);

			productIds.add(GameConfig.rubyProduct.productId);
			this.manager.productMap.put(GameConfig.rubyProduct.productId, GameConfig.rubyProduct);

			productIds.add(GameConfig.goldProduct.productId);
			this.manager.productMap.put(GameConfig.goldProduct.productId, GameConfig.goldProduct);

			// The auto-play and dungeon passes and the hard-200 package (stage map, dungeon, result).
			for (ChargeProduct product : new ChargeProduct[] {GameConfig.autoDesign, GameConfig.passDesign, GameConfig.hardClearPackage()}) {
				productIds.add(product.productId);
				this.manager.productMap.put(product.productId, product);
			}

			ArrayList<QueryProductDetailsParams.Product> productParams = new ArrayList<>();
			for (int i = 0; i < productIds.size(); i++) {
				QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
				productBuilder.setProductId(productIds.get(i));
				// Every id in this list is queried as in-app, whichever list it came from.
				productBuilder.setProductType("inapp");
				productParams.add(productBuilder.build());
			}

			QueryProductDetailsParams.Builder queryBuilder = QueryProductDetailsParams.newBuilder();
			queryBuilder.setProductList(productParams);
			QueryProductDetailsParams query = queryBuilder.build();
			this.manager.billingClient.queryProductDetailsAsync(query, new InAppDetailsListener(this.manager));

			ArrayList<String> subIds = new ArrayList<>();
			// Index 1 of GameConfig.subProducts is the subscription queried; checkSubscriptions
			// compares purchases against the same entry, so the list needs at least two items.
			ChargeProduct subProduct = GameConfig.subProducts.get(1);
			subIds.add(subProduct.productId);
			this.manager.subscriptionMap.put(subProduct.productId, subProduct);
			QueryProductDetailsParams.Product.Builder subBuilder = QueryProductDetailsParams.Product.newBuilder();
			subBuilder.setProductId(subIds.get(0));
			subBuilder.setProductType("subs");
			QueryProductDetailsParams.Product subParams = subBuilder.build();
			QueryProductDetailsParams.Builder subQueryBuilder = QueryProductDetailsParams.newBuilder();
			subQueryBuilder.setProductList(Collections.singletonList(subParams));
			QueryProductDetailsParams subQuery = subQueryBuilder.build();
			this.manager.billingClient.queryProductDetailsAsync(subQuery, new SubDetailsListener(this.manager));

			Log.e(this.manager.TAG, "checkPurchasesFail ");
			BillingClient billingClient = this.manager.billingClient;
			QueryPurchasesParams.Builder purchasesBuilder = QueryPurchasesParams.newBuilder();
			purchasesBuilder.setProductType("inapp");
			// Owned in-app purchases are queried right away, while the detail queries above may
			// still be pending.
			billingClient.queryPurchasesAsync(purchasesBuilder.build(), new PurchaseCheckListener(this.manager));
		}
	}

}
