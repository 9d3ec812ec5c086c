package app.billing;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import app.anim.base.AnimationBase;
import app.charge.ChargeProduct;
import app.config.GameConfig;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;
import app.shop.bundle.ShopPackage;
import app.util.StringHelper;

import zennodex.mobile.eldorado.MainActivity;

import com.android.billingclient.api.Purchase;

import g.a.a.a.c;
import g.a.a.a.g_2;
import g.a.a.a.i_2;
import g.a.a.a.l_2;
import g.a.a.a.o;
import g.a.a.a.p;
import g.a.a.a.r;
import g.b.d.w.a.a.a.a.a.a.m_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class BillingManager implements p, i_2 {
    public GameData shopHelper;
    public boolean ready;
    static final String TAG = "BillingManager";
    public MainActivity activity;
    public MainController host;
    public c billingClient;
    public HashMap<String, ChargeProduct> productMap;
    public HashMap<String, l_2> productDetails;
    public HashMap<String, ChargeProduct> subscriptionMap;

    public BillingManager(MainController host) {
        this.host = host;
    }

    @Override
    public void a(g_2 billingResult, String purchaseToken) {

        String log = "onConsumeResponse " + billingResult.b + " code " + billingResult.a_4;
        Log.e(this.TAG, log);
        int i = billingResult.a_4;
        if (i == 0) {
            this.host.stopSceneRender();

        } else if (i == 7) {
            this.host.stopSceneRender();
        } else {
            this.host.stopSceneRender();

        }
    }

    public void verifyPurchase(final PurchaseInfo paymentInfo, boolean needConsume, String functionName, final Purchase purchase) {
        AnimationBase appAction = new AnimationBase() {
            @Override
            public void reset() {
                try {
                    PurchaseInfo paymentInfo = (PurchaseInfo) this.params.get("orderData");
                    Purchase purchase = (Purchase) this.params.get("purchase");
                    String functionName = (String) this.params.get("functionName");

                    String longToken = paymentInfo.orderId;
                    String longOrderId = paymentInfo.productId;

                    boolean needConsume = (boolean) this.params.get("needConsume");

                    shopHelper.logMessage("checkPayment : act");
                    if (longToken != null && longToken.length() > GameConfig.minTokenLength && longOrderId.contains("GPA.") && purchase.a().equals(longOrderId) && purchase.e().equals(longToken)) {
                        shopHelper.duplicateResult = "yes";
                        shopHelper.processPurchase(paymentInfo, needConsume, functionName, purchase);

                    } else {
                        shopHelper.reportError("가상 결제 해킹 - token : " + longToken + " | purchase.getPurchaseToken() : " + purchase.e() + "orderId : " + longOrderId + " | purchase.getOrderId() : " + purchase.a());
                        shopHelper.logMessage("토큰 이상 결제 거부" + longToken + "||" + longOrderId);
                        host.showConfirmDialog("Detected Hack", "", null, null);
                    }

                    host.stopSceneRender();
                } catch (ContextualException unused) {
                    unused.printStackTrace();
                }
            }
        };
        appAction.params.put("needConsume", needConsume);
        appAction.params.put("functionName", functionName);
        appAction.params.put("purchase", purchase);
        appAction.params.put("orderData", paymentInfo);
        this.host.inputController.post(appAction);
    }

    public void checkSubscriptions(final boolean checkDuplicate) {
        Log.e(this.TAG, "checkPurchaseAppCache ");
        c billingClient = this.billingClient;
        r.a paramsBuilder = new r.a();
        paramsBuilder.a = "subs";
        billingClient.e(paramsBuilder.a(), new o() {
            @Override
            public void a(g_2 billingResult, List<Purchase> list) {
                if (list.size() > 0) {
                    Log.e(BillingManager.this.TAG, StringHelper.newBuilderFrom("list.size()  ").append(list.size()).toString());
                    boolean isPurchase = false;
                    Purchase purchase = list.get(0);

                    ChargeProduct product = GameConfig.subProducts.get(1);
                    if (BillingManager.this.activity.getPackageName().equals(purchase.b()) && product.productId.equals(purchase.c().get(0))) {
                        isPurchase = true;
                    }

                    if (isPurchase) {
                        Log.e(BillingManager.this.TAG, "isPurchase");
                        int purchaseState = purchase.d();
                        BillingManager.this.reportPurchaseState(purchase, "시작");
                        switch (purchaseState) {
                            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                                BillingManager.this.host.setSubPurchase(false, checkDuplicate);
                                BillingManager.this.reportPurchaseState(purchase, "UNSPECIFIED_STATE");
                                break;
                            case Purchase.PurchaseState.PURCHASED:

                                if (!checkDuplicate) {
                                    BillingManager.this.host.duplicatedSub = false;
                                    BillingManager.this.host.setSubPurchase(true, false);
                                    BillingManager.this.reportPurchaseState(purchase, "PURCHASED");
                                } else {
                                    // ask the server whether this subscription order may be used by this account
                                    MainController host = BillingManager.this.host;
                                    ShopPackage subProduct = GameConfig.subProducts.get(1);
                                    GameData server = host.serverController;
                                    ContentValues values = new ContentValues();
                                    values.put("id", GameData.user.getId());
                                    values.put("itemId", subProduct.productId);
                                    values.put("orderId", purchase.a());
                                    values.put("versionCode", GameConfig.versionCode);
                                    values.put("dbName", GameConfig.dbName);
                                    String serverUrl = server.getServerUrl(subProduct);
                                    boolean isDuplication;
                                    try {
                                        String result = server.postRequest(serverUrl + "shop/check_duplication_sub.php", values);
                                        if (result != null && !result.isEmpty()) {
                                            isDuplication = result.equals("yes");
                                        } else {
                                            isDuplication = true;
                                        }
                                    } catch (ContextualException e) {
                                        e.printStackTrace();
                                        isDuplication = true;
                                    }
                                    if (isDuplication) {
                                        BillingManager.this.host.duplicatedSub = false;
                                        BillingManager.this.host.setSubPurchase(true, false);
                                        BillingManager.this.reportPurchaseState(purchase, "PURCHASED");
                                    } else {
                                        BillingManager.this.host.duplicatedSub = true;
                                        BillingManager.this.host.setSubPurchase(false, true);
                                    }
                                }

                                break;
                            case Purchase.PurchaseState.PENDING:
                                BillingManager.this.host.setSubPurchase(false, checkDuplicate);

                                Log.e(BillingManager.this.TAG, "PENDING");
                                BillingManager.this.reportPurchaseState(purchase, "PENDING");
                                break;
                        }
                    } else {
                        Log.e(BillingManager.this.TAG, "정기구독 구입한게 없는 사람");
                        BillingManager.this.host.setSubPurchase(false, false);
                        BillingManager.this.reportPurchaseState(purchase, "정기구독 구입한게 없는 사람");
                    }
                } else {
                    Log.e(BillingManager.this.TAG, "앱스토어에서 정기구독 구입한게 없는 사람");
                    BillingManager.this.host.setSubPurchase(false, false);
                    BillingManager.this.reportPurchaseState(null, "앱스토어에서 정기구독 구입한게 없는 사람");
                }
            }
        });
    }

    public void handlePurchase(final Purchase purchase) {
        int purchaseState = purchase.d();
        purchase.c.optString("developerPayload");
        String longToken = purchase.e();
        String longOrderId = purchase.a();
        Log.i(this.TAG, "token:" + longToken);
        Log.i(this.TAG, "orderID:" + longOrderId);
        Log.e(this.TAG, "purchaseState " + purchaseState);

        switch (purchaseState) {
            case Purchase.PurchaseState.PURCHASED:
                // 결제 완료
                String sku = purchase.c().get(0);
                String jsonStr = purchase.a;
                Log.i(this.TAG, "jsonStr:" + jsonStr);
                String mSku = sku;
                Log.i(this.TAG, "You have bought the " + mSku + ". Excellent choice, adventurer!");
                ChargeProduct product = this.productMap.get(mSku);

                if (product == null) {
                    Log.e(this.TAG, "!isAcknowledged");
                    ChargeProduct product2 = this.subscriptionMap.get(mSku);
                    PurchaseInfo paymentInfo = new PurchaseInfo(longToken, longOrderId, product2);

                    String token = purchase.e();
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    } else {
                        g.a.a.a.a acknowledgePurchaseParams = new g.a.a.a.a();
                        acknowledgePurchaseParams.a = token;
                        ExtraMap listener = new DefaultListener(this);
                        listener.params.put("purchase", purchase);
                        billingClient.a(acknowledgePurchaseParams, listener);
                        verifyPurchase(paymentInfo, false, "handlePurchase:SUB", purchase);
                    }
                } else {
                    c billingClient = this.billingClient;
                    r.a paramsBuilder = new r.a();
                    paramsBuilder.a = "inapp";
                    billingClient.e(paramsBuilder.a(), new o() {
                        @Override
                        public void a(g_2 billingResult, List<Purchase> list) {
                            for (int i = 0; i < list.size(); i++) {
                                Purchase purchase = list.get(i);
                                String sku = purchase.c().get(0);
                                ChargeProduct product = BillingManager.this.productMap.get(sku);

                                boolean isPurchase = false;
                                if (BillingManager.this.activity.getPackageName().equals(purchase.b()) && product != null) {
                                    isPurchase = true;
                                }
                                if (isPurchase) {
                                    Log.e(BillingManager.this.TAG, "isPurchase");
                                    int purchaseState = purchase.d();
                                    PurchaseInfo paymentInfo = new PurchaseInfo(purchase.e(), purchase.a(), product);
                                    switch (purchaseState) {
                                        case Purchase.PurchaseState.UNSPECIFIED_STATE:
                                            Log.e(BillingManager.this.TAG, "isAcknowledged/" + "UNSPECIFIED_STATE");

                                            break;
                                        case Purchase.PurchaseState.PURCHASED:

                                            Log.e(BillingManager.this.TAG, "isAcknowledged/" + "PURCHASED");
                                            BillingManager.this.verifyPurchase(paymentInfo, true, "handlePurchase:IN_APP", purchase);
                                            break;


                                    }

                                    BillingManager.this.sendLog("결제 실패 확인 후 재지급:" + paymentInfo.productId + "|purchaseState:" + purchase.d());
                                } else {
                                    Log.e(BillingManager.this.TAG, "우리 앱에서 구매한 것이 아님");
                                }
                            }

                        }
                    });
                }
                break;

            default:
                sendLog("onPurchasesUpdated : purchaseState " + purchaseState + " orderID : " + longOrderId);
                this.host.stopSceneRender();
                break;
        }
    }

    public void e(g_2 billingResult, List<Purchase> purchases) {
        String log = "onPurchasesUpdated " + billingResult.b + billingResult.a_4;
        Log.e(this.TAG, log);

        sendLog(log);
        int code = billingResult.a_4;
        if (code == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);

            }
        } else if (code == 1) {
            AnimationBase pressCancelAction = new AnimationBase() {
                @Override
                public void reset() {
                    BillingManager.this.host.stageController.releaseAndFinish();
                    String message = GameConfig.isKorean() ? "결제를 취소하였습니다." : "Payment canceled.";
                    BillingManager.this.activity.showToast(message);

                }
            };

            this.host.inputController.post(pressCancelAction);
        } else if (code == 7) {
            // item already owned: look up and consume the owned purchases
            queryInAppPurchases();
        } else {
            AnimationBase pressOtherAction = new AnimationBase() {
                @Override
                public void reset() {
                    BillingManager.this.host.stageController.releaseAndFinish();
                    String message = GameConfig.isKorean() ? "결제 중 오류가 발생하였습니다." : "An error occurred during payment.";
                    BillingManager.this.activity.showToast(message);

                }
            };

            this.host.inputController.post(pressOtherAction);
        }
    }

    public void launchBillingFlow(ChargeProduct product) {
        this.host.startCharLoading(false);
        l_2 productDetails = this.productDetails.get(product.productId);
        Objects.requireNonNull(productDetails);

        g.a.a.a.f_2 flowParams;
        if (productDetails.d.equals("subs")) {
            String offerToken = productDetails.j.get(0).a_4;
            Objects.requireNonNull(offerToken);
            g.a.a.a.f_2.b.a paramsBuilder = new g.a.a.a.f_2.b.a();
            paramsBuilder.b(productDetails);
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            } else {
                paramsBuilder.b = offerToken;
                g.a.a.a.f_2.b productParams = paramsBuilder.a();
                int listFlag = g.b.d.w.a.a.a.a.a.a.h_2.b;
                m_2 productList = new m_2<>(productParams);
                g.a.a.a.f_2.a flowBuilder = new g.a.a.a.f_2.a();
                flowBuilder.a = new ArrayList(productList);
                flowParams = flowBuilder.a();
            }

        } else {
            l_2.a oneTimeOffer = productDetails.a();
            Objects.requireNonNull(oneTimeOffer);
            String offerToken = oneTimeOffer.b;
            Objects.requireNonNull(offerToken);
            g.a.a.a.f_2.b.a paramsBuilder2 = new g.a.a.a.f_2.b.a();
            paramsBuilder2.b(productDetails);
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            paramsBuilder2.b = offerToken;
            g.a.a.a.f_2.b productParams = paramsBuilder2.a();
            int listFlag = g.b.d.w.a.a.a.a.a.a.h_2.b;
            m_2 productList = new m_2<>(productParams);
            g.a.a.a.f_2.a flowBuilder = new g.a.a.a.f_2.a();
            flowBuilder.a = new ArrayList(productList);
            flowParams = flowBuilder.a();
        }

        c billingClient = this.billingClient;
        billingClient.c(this.activity, flowParams);
    }

    public final void queryInAppPurchases() {
        boolean isQueryInAppEnabled = GameConfig.queryInAppEnabled;
        if (!isQueryInAppEnabled) {
            this.host.stopSceneRender();
        } else {
            c billingClient = this.billingClient;
            r.a paramsBuilder = new r.a();
            paramsBuilder.a = "inapp";
            r inAppPurchaseParams = paramsBuilder.a();
            billingClient.e(inAppPurchaseParams, new o() {

                @Override
                public void a(g_2 billingResult, List<Purchase> list) {

                    int code = billingResult.a_4;
                    if (code != 0 || list == null) {
                        Log.e(BillingManager.this.TAG, StringHelper.newBuilderFrom("Error querying purchases: ").append(billingResult.b).toString());
                    } else {
                        for (Purchase purchase : list) {

                            BillingManager.this.handlePurchase(purchase);
                            String token = purchase.e();
                            if (token == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            } else {
                                g.a.a.a.h_2 consumeParams = new g.a.a.a.h_2();
                                consumeParams.a = token;
                                BillingManager.this.billingClient.b(consumeParams, new ConsumeListener(BillingManager.this));
                            }
                        }
                    }
                }
            });
        }
    }

    public void sendLog(String log) {
        AnimationBase action = new AnimationBase() {
            @Override
            public void reset() {
                String msg = (String) this.params.get("log");

                try {
                    BillingManager.this.host.serverController.writeLog(msg);
                } catch (ContextualException unused) {
                    unused.printStackTrace();

                }

            }
        };
        action.params.put("log", log);
        this.host.inputController.post(action);
    }

    public void reportPurchaseState(final Purchase bsVO, final String etc) {
        AnimationBase action = new AnimationBase() {
            @Override
            public void reset() {
                String etc = (String) this.params.get("etc");

                try {
                    if (this.params.containsKey("bsVO")) {
                        Purchase bsVO = (Purchase) this.params.get("bsVO");
                        BillingManager.this.shopHelper.updatePurchaseState(bsVO, etc);
                    } else {
                        BillingManager.this.shopHelper.updateState(etc);
                    }

                } catch (ContextualException unused) {
                    unused.printStackTrace();

                }

            }
        };
        if (bsVO != null) {
            action.params.put("bsVO", bsVO);
        }
        action.params.put("etc", etc);
        this.host.inputController.post(action);
    }
}
