/*
 * Checks and finishes in-app purchases made through the Google Play billing service. startPurchase
 * refuses a new purchase while purchaseInProgress is set, then records the product in paymentItem.
 * finishPurchase schedules a task on the server controller that lists the user's owned in-app
 * items and checks each one's purchase token, order id and developer payload before asking the
 * server controller to grant the reward. verifyPurchase and logToGame hand their work to the input
 * controller as posted actions, and each task reads its arguments from its own params or extras
 * map, not from the enclosing method's parameters.
 */
package app.payment;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import zennodex.mobile.eldorado.R;

import com.android.vending.billing.IInAppBillingService;

import app.charge.ChargeProduct;
import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.anim.base.Task2;
import app.error.ContextualException;
import app.config.GameConfig;
import app.data.GameData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingHelper {

    /**
     * Taken from the parent controller in the constructor.
     */
    public Activity activity;
    public MainController host;

    /**
     * Product of the purchase most recently started by startPurchase.
     */
    public ChargeProduct paymentItem;
    /**
     * Stops a second purchase from starting while one is open; either caught exception in
     * startPurchase clears it.
     */
    public boolean purchaseInProgress;

    public BillingHelper(MainController parent) {

        host = parent;
        activity = parent.activity;

        activity.getApplicationContext();

        new HashMap<>();
    }

    /**
     * Returns at once if host.runPurchaseCheck(item, true) answers true, and logs an error and
     * returns if a purchase is already open.
     */
    public void startPurchase(ChargeProduct item) {

        if (host.runPurchaseCheck(item, true)) {
            return;
        }

        if (purchaseInProgress) {
            Log.e("MyIabHelper","결제 진행 중입니다.");
            return;
        }

        // Set before the try block so that either catch branch can clear it again.
        purchaseInProgress = true;
        paymentItem = item;

        try {
            String sku = item.productId;
            GameData serverController = host.serverController;
            GameData.instance.getId();

            if (false) {
                throw new RemoteException();
            }
            if (false) {
                throw new IntentSender.SendIntentException();
            }

            throw null;

        } catch (RemoteException e) {
            e.printStackTrace();
            purchaseInProgress = false;
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            purchaseInProgress = false;
        }
    }

    /**
     * The work runs later as a Task2 on the server controller's schedule; the task reads the
     * service and the product from its extras map.
     */
    public void finishPurchase(IInAppBillingService mService, final ChargeProduct paymentDesign) {
        
        Task2 task = new Task2() {
            @Override
            public void run() {
                IInAppBillingService mService = (IInAppBillingService)extras.get("mService");
                ChargeProduct paymentDesign = (ChargeProduct)extras.get("paymentDesign");

                GameData serverController = host.serverController;
                int response;

                try {
                    // Asks billing API version 3 for owned items of type "inapp" for this app's
                    // package; a null continuation token requests the first page.
                    Bundle ownedItems = mService.getPurchases(3, serverController.controller.activity.getPackageName(), "inapp", null);

                    // A response code of 0 is the billing API's success code; any other code skips
                    // the loop, so no reward is given.
                    response = ownedItems.getInt("RESPONSE_CODE");

                    if (response == 0) {
                        ArrayList<String> itemList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String> orderDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                        // The item, data and signature lists are read by the same index, so the
                        // loop expects the three lists to be the same length.
                        for (int i = 0; i < orderDataList.size(); ++i) {
                            String purchaseData = orderDataList.get(i);
                            String signature = signatureList.get(i);
                            String order = itemList.get(i);

                            String purchaseToken = serverController.controller.rewardController.getJsonValue(purchaseData, "purchaseToken");
                            String orderId = serverController.controller.rewardController.getJsonValue(purchaseData, "orderId");
                            String payload = serverController.controller.rewardController.getJsonValue(purchaseData, "developerPayload");

                            // check token
                            if (purchaseToken.length() <= GameConfig.inAppTokenLimit) {
                                // A token whose length is at or below GameConfig.inAppTokenLimit
                                // is refused: with a limit of 10, an 8-character token logs a
                                // failure with the product's ruby value and cost, shows an error
                                // and returns, so no later item in the list is checked either.
                                serverController.logPurchaseFail("" + paymentDesign.verifyRuby(serverController.controller), "" + paymentDesign.cost, purchaseToken);

                                String errorMsg = "";

                                errorMsg += "토큰 이상 보상 거부";

                                errorMsg += purchaseToken;

                                serverController.showPurchaseError(errorMsg);

                                return;
                            }

                            // 주문 아이디 체크

                            boolean orderCheck;

                            // The order id passes if it contains "GPA." anywhere in it.
                            if (orderId.contains("GPA.")) {
                                orderCheck = true;
                            } else {
                                orderCheck = false;
                            }

                            if (!orderCheck) {
                                serverController.logPurchaseFail("" + paymentDesign.verifyRuby(serverController.controller), "" + paymentDesign.cost, purchaseToken);

                                String errorMsg = "";

                                errorMsg += "주문 아이디 이상 보상 거부";

                                errorMsg += purchaseToken;

                                serverController.showPurchaseError(errorMsg);

                                return;
                            }

                            // 디벨로퍼 아이디 체크
                            boolean pidCheck;

                            // The developer payload must equal the current user's id; unlike the
                            // two checks above, a mismatch shows an error without logging a
                            // purchase failure.
                            if (payload.equals(GameData.instance.getId())) {
                                pidCheck = true;
                            } else {
                                pidCheck = false;
                            }

                            if (!pidCheck) {
                                serverController.showPurchaseError("결제 실패 발견했지만 아이디 불일치");

                                return;
                            }

                            // Reached only when all three checks pass; each valid item in the list
                            // is rewarded in turn.
                            serverController.runPurchaseReward(mService, purchaseData);

                            // The reward popup and toast appear only when
                            // GameConfig.useRewardPopup is set.
                            if (GameConfig.useRewardPopup) {
                                serverController.showRewardPopup(paymentDesign);
                                serverController.controller.activity.showToastResource(R.string.reward_payment);
                            }
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (ContextualException e) {
                    e.printStackTrace();
                }

                // Runs after the loop or after a caught exception, but the early returns above
                // skip it.
                serverController.controller.stopSceneRender();
            }
        };

        // These extras are the only inputs that run reads.
        task.extras.put("mService", null);
        task.extras.put("paymentDesign", paymentDesign);

        host.serverController.scheduleTask(task);
    }

    /**
     * Returns null when the input is null, when the text is not valid JSON, or when the key is
     * missing, because JSONObject.getString throws JSONException in the last two cases. For
     * example, ("{\"orderId\":\"x\"}", "orderId") returns "x".
     */
    public String getJsonValue(String jsonStr, String key) {
        String productId = null;
        JSONObject json = null;

        if (jsonStr == null) {
            return null;
        }

        try {
            json = new JSONObject(jsonStr);

            productId = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return productId;
    }

    /**
     * Posts an AnimationBase to the input controller; its reset reads the product and the purchase
     * JSON back from params and pulls out the purchase token.
     */
    public void verifyPurchase(ChargeProduct korDesign, String purchaseData) throws ContextualException {
        AnimationBase task;

        task = new AnimationBase() {
            @Override
            public void reset() {
                ChargeProduct korDesign = (ChargeProduct)params.get("korDesign");
                String purchaseData = (String)params.get("purchaseData");

                String purchaseToken = getJsonValue(purchaseData, "purchaseToken");

                try {
                    if (false) {
                        throw new RemoteException();
                    }

                    if (false) {
                        throw (ContextualException) null;
                    }

                    throw null;
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (ContextualException e) {
                    e.printStackTrace();
                }

                host.rewardController.paymentItem = null;
            }
        };

        task.params.put("korDesign", korDesign);
        task.params.put("purchaseData", purchaseData);

        host.inputController.postAction(task);
    }

    /**
     * Posts the message as an action so that showPurchaseError runs from the input controller's
     * action queue; a ContextualException there is only printed.
     */
    public void logToGame(final String str) {

        AnimationBase task = new AnimationBase() {
            @Override
            public void reset() {
                String str = (String)params.get("log");

                try {
                    host.serverController.showPurchaseError(str);
                } catch (ContextualException e) {
                    e.printStackTrace();
                }
            }
        };

        task.params.put("log", str);

        host.inputController.postAction(task);
    }

}
