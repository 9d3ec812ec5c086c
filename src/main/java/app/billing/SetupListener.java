package app.billing;

import android.util.Log;

import app.charge.ChargeProduct;
import app.config.GameConfig;
import app.shop.bundle.ShopPackage;
import app.util.StringHelper;

import g.a.a.a.c;
import g.a.a.a.e_2;
import g.a.a.a.g_2;
import g.a.a.a.q;
import g.a.a.a.r;
import g.b.d.w.a.a.a.a.a.a.m_2;

import java.util.ArrayList;

public class SetupListener implements e_2 {
	public final BillingManager manager;

	public SetupListener(BillingManager manager) {
		this.manager = manager;
	}

	public void a(g_2 billingResult) {
		Log.e(this.manager.TAG, StringHelper.newBuilderWithTwo("onBillingSetupFinished ", billingResult.b).append(billingResult.a_4).toString());
		if (billingResult.a_4 != 0) {
			this.manager.queryInAppPurchases();
		} else {
			ArrayList<String> productIds = new ArrayList<>();
			for (int i = 0; i < GameConfig.shopProducts.size(); i++) {
				ChargeProduct product = (ChargeProduct) GameConfig.shopProducts.get(i);
				if (!product.type.equals("AD")) {
					productIds.add(product.productId);
					this.manager.productMap.put(product.productId, product);
				}
			}
			for (int i = 0; i < GameConfig.cashProducts.size(); i++) {
				ChargeProduct product = (ChargeProduct) GameConfig.cashProducts.get(i);
				if (!product.type.equals("AD") && product.cost != 0) {
					productIds.add(product.productId);
					this.manager.productMap.put(product.productId, product);
				}
			}
			for (int i = 0; i < GameConfig.bundleProducts.size(); i++) {
				ShopPackage product = GameConfig.bundleProducts.get(i);
				if (!product.subProduct) {
					productIds.add(product.productId);
					this.manager.productMap.put(product.productId, product);
				}
			}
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

			productIds.add(GameConfig.defaultProduct.productId);
			this.manager.productMap.put(GameConfig.defaultProduct.productId, GameConfig.defaultProduct);

			productIds.add(GameConfig.rubyProduct.productId);
			this.manager.productMap.put(GameConfig.rubyProduct.productId, GameConfig.rubyProduct);

			productIds.add(GameConfig.goldProduct.productId);
			this.manager.productMap.put(GameConfig.goldProduct.productId, GameConfig.goldProduct);

			int listFlag = g.b.d.w.a.a.a.a.a.a.h_2.b;
			g.b.d.w.a.a.a.a.a.a.h_2<Object> defaultList = g.b.d.w.a.a.a.a.a.a.l_2.g_3;
			ArrayList productParams = new ArrayList();
			for (int i = 0; i < productIds.size(); i++) {
				q.b.a productBuilder = new q.b.a();
				productBuilder.a = (String) productIds.get(i);
				productBuilder.b = "inapp";
				productParams.add(productBuilder.a());
			}
			g.b.d.w.a.a.a.a.a.a.h_2 immutable;
			if ((Object) productParams instanceof g.b.d.w.a.a.a.a.a.a.f_2) {
				immutable = ((g.b.d.w.a.a.a.a.a.a.f_2) (Object) productParams).a();
				if (immutable.c()) {
					immutable = g.b.d.w.a.a.a.a.a.a.h_2.e(immutable.toArray());
				}
			} else {
				Object[] array = productParams.toArray();
				int length = array.length;
				for (int i = 0; i < length; i++) {
					if (array[i] == null) {
						throw new NullPointerException(StringHelper.concatInt("at index ", i));
					}
				}
				immutable = g.b.d.w.a.a.a.a.a.a.h_2.e(array);
			}

			q.a queryBuilder = new q.a();
			queryBuilder.a(immutable);
			q query = new q(queryBuilder);
			this.manager.billingClient.d(query, new InAppDetailsListener(this.manager));

			ArrayList<String> subIds = new ArrayList<>();
			ChargeProduct subProduct = GameConfig.subProducts.get(1);
			subIds.add(subProduct.productId);
			this.manager.subscriptionMap.put(subProduct.productId, subProduct);
			q.b.a subBuilder = new q.b.a();
			subBuilder.a = subIds.get(0);
			subBuilder.b = "subs";
			q.b subParams = subBuilder.a();
			int subListFlag = g.b.d.w.a.a.a.a.a.a.h_2.b;
			m_2 subList = new m_2<>(subParams);
			q.a subQueryBuilder = new q.a();
			subQueryBuilder.a(subList);
			q subQuery = new q(subQueryBuilder);
			this.manager.billingClient.d(subQuery, new SubsDetailsListener(this.manager));

			Log.e(this.manager.TAG, "checkPurchasesFail ");
			c billingClient = this.manager.billingClient;
			r.a purchasesBuilder = new r.a();
			purchasesBuilder.a = "inapp";
			billingClient.e(purchasesBuilder.a(), new PurchaseCheckListener(this.manager));
		}
	}

}
