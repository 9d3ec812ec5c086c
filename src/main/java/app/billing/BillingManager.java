/*
 * Wraps the Play Billing client for the game. launchBillingFlow starts a purchase, and Play
 * reports the result to onPurchasesUpdated. handlePurchase then treats each purchase as in-app or
 * subscription, depending on whether its product id is in productMap. Both paths end in
 * verifyPurchase, which checks the order id and token before handing the purchase to
 * shopHelper.processPurchase. checkSubscriptions and queryInAppPurchases read owned purchases back
 * from Play to restore or consume them. Most game-state and server work is wrapped in an
 * AnimationBase whose reset() holds the logic, fed through its params map and posted to
 * host.inputController.
 */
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

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Implements both the purchase-update and the consume callback, so the same object can be passed
 * wherever Play Billing expects either listener.
 */
public class BillingManager implements PurchasesUpdatedListener, ConsumeResponseListener {
    /**
     * Receives verified purchases through processPurchase, and state reports through
     * updatePurchaseState or updateState; these calls happen inside posted actions, so it must be
     * set before those actions run.
     */
    public GameData shopHelper;
    public boolean ready;
    static final String TAG = "BillingManager";
    /**
     * Used for the package-name checks on returned purchases, for toasts and as the host of the
     * billing flow.
     */
    public MainActivity activity;
    public MainController host;
    public BillingClient billingClient;
    /**
     * Product id to in-app product, filled by SetupListener; handlePurchase treats any purchased
     * id missing here as a subscription, so an in-app id left out would be acknowledged instead of
     * consumed.
     */
    public HashMap<String, ChargeProduct> productMap;
    /**
     * Product details keyed by product id; launchBillingFlow throws NullPointerException when the
     * requested id has no entry.
     */
    public HashMap<String, ProductDetails> productDetails;
    /**
     * Subscription products by id, filled by SetupListener with GameConfig.subProducts.get(1);
     * handlePurchase reads it for ids missing from productMap.
     */
    public HashMap<String, ChargeProduct> subscriptionMap;

    public BillingManager(MainController host) {
        this.host = host;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

        String log = "onConsumeResponse " + billingResult.getDebugMessage() + " code " + billingResult.getResponseCode();
        Log.e(this.TAG, log);
        int i = billingResult.getResponseCode();
        if (i == 0) {
            this.host.stopSceneRender();

        } else if (i == 7) {
            this.host.stopSceneRender();
        } else {
            this.host.stopSceneRender();

        }
    }

    /**
     * Defers the check to a posted action. The arguments are put in the action's params map under
     * fixed keys and read back in reset(), so the keys written below and read inside must stay
     * identical. needConsume and functionName go on to processPurchase unchanged.
     */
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

                    // Unboxes the stored Boolean; a missing "needConsume" entry would throw
                    // NullPointerException here.
                    boolean needConsume = (boolean) this.params.get("needConsume");

                    shopHelper.logMessage("checkPayment : act");
                    // Accepts only when paymentInfo.orderId is non-null, strictly longer than
                    // GameConfig.inAppTokenLimit and equal to the purchase token, and
                    // paymentInfo.productId contains "GPA." and equals the purchase order id; a
                    // token exactly as long as the limit is rejected.
                    if (longToken != null && longToken.length() > GameConfig.inAppTokenLimit && longOrderId.contains("GPA.") && purchase.getOrderId().equals(longOrderId) && purchase.getPurchaseToken().equals(longToken)) {
                        shopHelper.duplicateResult = "yes";
                        shopHelper.processPurchase(paymentInfo, needConsume, functionName, purchase);

                    } else {
                        // On any mismatch nothing is granted: both value pairs are sent to
                        // reportError and logged, and a dialog is shown.
                        shopHelper.reportError("가상 결제 해킹 - token : " + longToken + " | purchase.getPurchaseToken() : " + purchase.getPurchaseToken() + "orderId : " + longOrderId + " | purchase.getOrderId() : " + purchase.getOrderId());
                        shopHelper.logMessage("토큰 이상 결제 거부" + longToken + "||" + longOrderId);
                        host.showConfirmDialog("Detected Hack", "", null, null);
                    }

                    // Runs after either branch, so rendering stops whether or not the purchase was
                    // accepted; a ContextualException from the calls above skips it.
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
        this.host.inputController.postAction(appAction);
    }

    /**
     * Asks Play for owned subscriptions and sets the host's subscription flag from the first one.
     * With checkDuplicate true, a purchased subscription is first checked with the server before
     * being applied. Each outcome is also passed to reportPurchaseState.
     */
    public void checkSubscriptions(final boolean checkDuplicate) {
        Log.e(this.TAG, "checkPurchaseAppCache ");
        BillingClient billingClient = this.billingClient;
        QueryPurchasesParams.Builder paramsBuilder = QueryPurchasesParams.newBuilder();
        paramsBuilder.setProductType("subs");
        billingClient.queryPurchasesAsync(paramsBuilder.build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // Only the first returned purchase is examined. It counts as this app's
                // subscription when its package name matches and its first product id equals
                // GameConfig.subProducts.get(1), the entry SetupListener registers.
                if (list.size() > 0) {
                    Log.e(BillingManager.this.TAG, StringHelper.newBuilderFrom("list.size()  ").append(list.size()).toString());
                    boolean isPurchase = false;
                    Purchase purchase = list.get(0);

                    ChargeProduct product = GameConfig.subProducts.get(1);
                    if (BillingManager.this.activity.getPackageName().equals(purchase.getPackageName()) && product.productId.equals(purchase.getProducts().get(0))) {
                        isPurchase = true;
                    }

                    if (isPurchase) {
                        Log.e(BillingManager.this.TAG, "isPurchase");
                        int purchaseState = purchase.getPurchaseState();
                        // Reported before the switch, so every matched purchase gets this report
                        // in addition to its state-specific one.
                        BillingManager.this.reportPurchaseState(purchase, "시작");
                        switch (purchaseState) {
                            case Purchase.PurchaseState.UNSPECIFIED_STATE:
                                BillingManager.this.host.setSubPurchase(false, checkDuplicate);
                                BillingManager.this.reportPurchaseState(purchase, "UNSPECIFIED_STATE");
                                break;
                            case Purchase.PurchaseState.PURCHASED:

                                // Without checkDuplicate, a purchased subscription is applied
                                // directly and marked not duplicated.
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
                                    values.put("id", GameData.instance.getId());
                                    values.put("itemId", subProduct.productId);
                                    values.put("orderId", purchase.getOrderId());
                                    values.put("versionCode", GameConfig.versionCode);
                                    values.put("dbName", GameConfig.dbName);
                                    String serverUrl = server.getServerUrl(subProduct);
                                    boolean isDuplication;
                                    try {
                                        String result = server.postRequest(serverUrl + "shop/check_duplication_sub.php", values);
                                        // A null or empty reply, or a ContextualException, counts
                                        // the same as "yes". Any other non-empty text, for example
                                        // "no", makes isDuplication false.
                                        if (result != null && !result.isEmpty()) {
                                            isDuplication = result.equals("yes");
                                        } else {
                                            isDuplication = true;
                                        }
                                    } catch (ContextualException e) {
                                        e.printStackTrace();
                                        isDuplication = true;
                                    }
                                    // True applies the subscription as active and not duplicated.
                                    // False sets host.duplicatedSub and calls
                                    // setSubPurchase(false, true).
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
                            // A pending subscription is not applied; setSubPurchase gets false
                            // together with the caller's checkDuplicate flag.
                            case Purchase.PurchaseState.PENDING:
                                BillingManager.this.host.setSubPurchase(false, checkDuplicate);

                                Log.e(BillingManager.this.TAG, "PENDING");
                                BillingManager.this.reportPurchaseState(purchase, "PENDING");
                                break;
                        }
                    } else {
                        // A purchase that fails the package or product match is treated as having
                        // no subscription.
                        Log.e(BillingManager.this.TAG, "정기구독 구입한게 없는 사람");
                        BillingManager.this.host.setSubPurchase(false, false);
                        BillingManager.this.reportPurchaseState(purchase, "정기구독 구입한게 없는 사람");
                    }
                } else {
                    Log.e(BillingManager.this.TAG, "앱스토어에서 정기구독 구입한게 없는 사람");
                    BillingManager.this.host.setSubPurchase(false, false);
                    // Passing null means reportPurchaseState stores no purchase and falls back to
                    // updateState.
                    BillingManager.this.reportPurchaseState(null, "앱스토어에서 정기구독 구입한게 없는 사람");
                }
            }
        });
    }

    /**
     * Routes one purchase by its state. A PURCHASED id found in productMap is in-app: rather than
     * verifying this purchase alone, the method re-queries every owned in-app purchase and
     * verifies each match. An id not in productMap is acknowledged and verified as a subscription
     * without consuming. Any other state is logged and ends the scene render.
     */
    public void handlePurchase(final Purchase purchase) {
        int purchaseState = purchase.getPurchaseState();
        purchase.getDeveloperPayload();
        String longToken = purchase.getPurchaseToken();
        String longOrderId = purchase.getOrderId();
        Log.i(this.TAG, "token:" + longToken);
        Log.i(this.TAG, "orderID:" + longOrderId);
        Log.e(this.TAG, "purchaseState " + purchaseState);

        switch (purchaseState) {
            case Purchase.PurchaseState.PURCHASED:
                // 결제 완료
                String sku = purchase.getProducts().get(0);
                String jsonStr = purchase.getOriginalJson();
                Log.i(this.TAG, "jsonStr:" + jsonStr);
                String mSku = sku;
                Log.i(this.TAG, "You have bought the " + mSku + ". Excellent choice, adventurer!");
                ChargeProduct product = this.productMap.get(mSku);

                if (product == null) {
                    Log.e(this.TAG, "!isAcknowledged");
                    // product2 is null when the id is in neither map; PurchaseInfo is built with
                    // it anyway.
                    ChargeProduct product2 = this.subscriptionMap.get(mSku);
                    PurchaseInfo paymentInfo = new PurchaseInfo(longToken, longOrderId, product2);

                    String token = purchase.getPurchaseToken();
                    // Acknowledging needs the token, so a missing one throws before any
                    // acknowledgement or verification.
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    } else {
                        AcknowledgePurchaseParams.Builder acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder();
                        acknowledgePurchaseParams.setPurchaseToken(token);
                        ExtraMap listener = new AcknowledgeHandler(this);
                        listener.extras.put("purchase", purchase);
                        // Verification is posted right after the acknowledge request, without
                        // waiting for its result.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams.build(), listener);
                        verifyPurchase(paymentInfo, false, "handlePurchase:SUB", purchase);
                    }
                } else {
                    BillingClient billingClient = this.billingClient;
                    QueryPurchasesParams.Builder paramsBuilder = QueryPurchasesParams.newBuilder();
                    paramsBuilder.setProductType("inapp");
                    // Verifies every owned in-app purchase that matches, not only the one that
                    // triggered this call, so items that are owned but not yet consumed are
                    // delivered again here.
                    billingClient.queryPurchasesAsync(paramsBuilder.build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                            for (int i = 0; i < list.size(); i++) {
                                Purchase purchase = list.get(i);
                                String sku = purchase.getProducts().get(0);
                                ChargeProduct product = BillingManager.this.productMap.get(sku);

                                boolean isPurchase = false;
                                // A purchase counts when it belongs to this package and its first
                                // product id is in productMap.
                                if (BillingManager.this.activity.getPackageName().equals(purchase.getPackageName()) && product != null) {
                                    isPurchase = true;
                                }
                                if (isPurchase) {
                                    Log.e(BillingManager.this.TAG, "isPurchase");
                                    int purchaseState = purchase.getPurchaseState();
                                    PurchaseInfo paymentInfo = new PurchaseInfo(purchase.getPurchaseToken(), purchase.getOrderId(), product);
                                    switch (purchaseState) {
                                        case Purchase.PurchaseState.UNSPECIFIED_STATE:
                                            Log.e(BillingManager.this.TAG, "isAcknowledged/" + "UNSPECIFIED_STATE");

                                            break;
                                        case Purchase.PurchaseState.PURCHASED:

                                            Log.e(BillingManager.this.TAG, "isAcknowledged/" + "PURCHASED");
                                            // needConsume true marks in-app items for consumption,
                                            // unlike the subscription path, which passes false.
                                            BillingManager.this.verifyPurchase(paymentInfo, true, "handlePurchase:IN_APP", purchase);
                                            break;


                                    }

                                    // Sent for each matching purchase after the switch, whatever
                                    // its state.
                                    BillingManager.this.sendLog("결제 실패 확인 후 재지급:" + paymentInfo.productId + "|purchaseState:" + purchase.getPurchaseState());
                                } else {
                                    Log.e(BillingManager.this.TAG, "우리 앱에서 구매한 것이 아님");
                                }
                            }

                        }
                    });
                }
                break;

            // Covers PENDING and UNSPECIFIED_STATE: nothing is granted, and the state and order id
            // are logged before rendering stops.
            default:
                sendLog("onPurchasesUpdated : purchaseState " + purchaseState + " orderID : " + longOrderId);
                this.host.stopSceneRender();
                break;
        }
    }

    /**
     * Play Billing callback for flows started by launchBillingFlow. Code 0 (OK) with a non-null
     * list handles each purchase. Code 7 (item already owned) re-queries owned in-app purchases so
     * they are handled and consumed. Code 1 (user canceled) and any other failure post a progress
     * dismissal and a localized toast. Code 0 with a null list also falls through to the error
     * toast.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        String log = "onPurchasesUpdated " + billingResult.getDebugMessage() + billingResult.getResponseCode();
        Log.e(this.TAG, log);

        sendLog(log);
        int code = billingResult.getResponseCode();
        if (code == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);

            }
        } else if (code == 1) {
            // The UI work is posted as an action rather than done here, so dismissProgress and the
            // toast run through inputController.
            AnimationBase pressCancelAction = new AnimationBase() {
                @Override
                public void reset() {
                    BillingManager.this.host.stageController.dismissProgress();
                    String message = GameConfig.isKorean() ? "결제를 취소하였습니다." : "Payment canceled.";
                    BillingManager.this.activity.showToast(message);

                }
            };

            this.host.inputController.postAction(pressCancelAction);
        } else if (code == 7) {
            // item already owned: look up and consume the owned purchases
            queryInAppPurchases();
        } else {
            AnimationBase pressOtherAction = new AnimationBase() {
                @Override
                public void reset() {
                    BillingManager.this.host.stageController.dismissProgress();
                    String message = GameConfig.isKorean() ? "결제 중 오류가 발생하였습니다." : "An error occurred during payment.";
                    BillingManager.this.activity.showToast(message);

                }
            };

            this.host.inputController.postAction(pressOtherAction);
        }
    }

    /**
     * Builds a one-item flow from cached ProductDetails and launches it on activity; the result
     * arrives in onPurchasesUpdated. The loading indicator starts first, and missing details, a
     * missing offer or an empty offer token throw before anything is launched.
     */
    public void launchBillingFlow(ChargeProduct product) {
        this.host.startCharLoading(false);
        ProductDetails productDetails = this.productDetails.get(product.productId);
        Objects.requireNonNull(productDetails);

        BillingFlowParams flowParams;
        if (productDetails.getProductType().equals("subs")) {
            // Subscriptions use the first offer's token; a product with no offers fails on get(0).
            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            Objects.requireNonNull(offerToken);
            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            paramsBuilder.setProductDetails(productDetails);
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            } else {
                paramsBuilder.setOfferToken(offerToken);
                BillingFlowParams.ProductDetailsParams productParams = paramsBuilder.build();
                BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                flowBuilder.setProductDetailsParamsList(Collections.singletonList(productParams));
                flowParams = flowBuilder.build();
            }

        } else {
            // Non-subscription products use the one-time offer, which must be present.
            ProductDetails.OneTimePurchaseOfferDetails oneTimeOffer = productDetails.getOneTimePurchaseOfferDetails();
            Objects.requireNonNull(oneTimeOffer);
            String offerToken = oneTimeOffer.getOfferToken();
            Objects.requireNonNull(offerToken);
            BillingFlowParams.ProductDetailsParams.Builder paramsBuilder2 = BillingFlowParams.ProductDetailsParams.newBuilder();
            paramsBuilder2.setProductDetails(productDetails);
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            paramsBuilder2.setOfferToken(offerToken);
            BillingFlowParams.ProductDetailsParams productParams = paramsBuilder2.build();
            BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
            flowBuilder.setProductDetailsParamsList(Collections.singletonList(productParams));
            flowParams = flowBuilder.build();
        }

        BillingClient billingClient = this.billingClient;
        billingClient.launchBillingFlow(this.activity, flowParams);
    }

    /**
     * With GameConfig.queryInAppEnabled false, it only stops the scene render. Otherwise it
     * fetches owned in-app purchases, passes each to handlePurchase and then requests consumption,
     * which lets the item be bought again.
     */
    public final void queryInAppPurchases() {
        boolean isQueryInAppEnabled = GameConfig.queryInAppEnabled;
        if (!isQueryInAppEnabled) {
            this.host.stopSceneRender();
        } else {
            BillingClient billingClient = this.billingClient;
            QueryPurchasesParams.Builder paramsBuilder = QueryPurchasesParams.newBuilder();
            paramsBuilder.setProductType("inapp");
            QueryPurchasesParams inAppPurchaseParams = paramsBuilder.build();
            billingClient.queryPurchasesAsync(inAppPurchaseParams, new PurchasesResponseListener() {

                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {

                    int code = billingResult.getResponseCode();
                    // An error code or a null list only logs; no purchase is handled or consumed.
                    if (code != 0 || list == null) {
                        Log.e(BillingManager.this.TAG, StringHelper.newBuilderFrom("Error querying purchases: ").append(billingResult.getDebugMessage()).toString());
                    } else {
                        for (Purchase purchase : list) {

                            // handlePurchase hands its verification to async queries and posted
                            // actions, so consumption below is requested before that verification
                            // has run.
                            BillingManager.this.handlePurchase(purchase);
                            String token = purchase.getPurchaseToken();
                            if (token == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            } else {
                                ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
                                consumeParams.setPurchaseToken(token);
                                // A null token throws in the loop above, so purchases after it are
                                // neither handled nor consumed.
                                BillingManager.this.billingClient.consumeAsync(consumeParams.build(), new ConsumeListener(BillingManager.this));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Posts the message to host.serverController.writeLog through an action, so the caller never
     * performs the write itself; a ContextualException is printed and dropped.
     */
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
        this.host.inputController.postAction(action);
    }

    /**
     * Posts a state report labelled etc. A non-null purchase goes to
     * shopHelper.updatePurchaseState. With null, the "bsVO" key is never stored, so reset() falls
     * back to updateState with the label alone.
     */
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
        this.host.inputController.postAction(action);
    }
}
