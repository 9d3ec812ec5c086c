/*
 * Runs the purchase side of the shop. Both purchase overloads first call checkMonthLimit, which
 * asks the server for this month's spending and the monthly cap and shows a failure popup when the
 * new cost would go over the cap. When the cost fits, they show a progress popup that turns off
 * touch and pass the product to dialogController.launchBillingFlow. After a purchase,
 * runPurchaseReward posts a task to the shop scene that updates the shop entry for the product
 * bought, and showSuccess builds the confirmation popup. The fail, success and progress popups are
 * kept in fields; the fail and success popups are released before new ones replace them.
 */
package app.payment;

import android.content.ContentValues;
import android.content.res.Resources;
import android.os.Vibrator;
import android.util.Log;

import zennodex.mobile.eldorado.R;

import app.battle.ui.MenuScene;
import app.battle.ui.PlayerStatusBar;
import app.shop.pack.anim.ProductInfo;
import app.shop.pack.anim.GrowTween;
import app.shop.pack.anim.ResultPopup;
import app.shop.pack.anim.ResultStartListener;
import app.shop.bundle.PackageItemView;
import app.shop.bundle.ShopPackage;
import app.shop.bundle.ShopScene;
import app.shop.bundle.ClearSelectionAction;
import app.shop.bundle.LimitPopup;
import app.charge.ChargeProduct;
import app.controller.MainController;
import app.anim.base.AnimationBase;
import app.anim.engine.Animation;
import app.util.StringHelper;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.scene.sprite.PopupView;
import app.config.GameConfig;
import app.error.ContextualException;
import app.shop.flag.TimedFlag;
import app.billing.PurchaseInfo;
import app.ui.menu.popup.ButtonAction;
import f.b.util.NumberUtil;
import app.data.GameData;
import app.cache.grade.GradeTable;
import app.event.PackageEvents;

import java.util.ArrayList;

public class PaymentController {
    public GameData user;
    public MainController context;
    public MenuScene scene;
    public Resources resources;

    public ArrayList<String> pendingIds;

    /**
     * dismissProgress releases and clears this popup; showSuccess and checkMonthLimit release the
     * other two before they build new ones.
     */
    public PopupView progressDialog;
    public PopupView failDialog;
    public PopupView successDialog;

    public BillingHelper billing;
    /** Set when a first or renewed monthly purchase was refused by the monthly spending cap. */
    public boolean monthLimitReached;

    /**
     * Also stores the controller in the static PackageEvents.controller, so each new instance
     * overwrites it.
     */
    public PaymentController(MainController app) {
        context = app;
        scene = app.inputController;
        user = app.serverController;
        resources = app.resources;
        PackageEvents.controller = app;
    }

    /**
     * True only for an exact match with one of the twenty listed ids. A switch on a null String
     * throws NullPointerException, so the caller must pass a non-null id.
     */
    public static boolean isPackageProduct(String productId) {
        switch (productId) {
            case "bensi_package_1":
            case "bensi_package_2":
            case "bebee_package_1":
            case "bebee_package_2":
            case "lucy_package_1":
            case "lucy_package_2":
            case "goldman_package_1":
            case "goldman_package_2":
            case "smartie_package_1":
            case "smartie_package_2":
            case "ruby_package_1":
            case "ruby_package_2":
            case "echo_package_1":
            case "echo_package_2":
            case "ace_package_1":
            case "ace_package_2":
            case "khan_package_1":
            case "khan_package_2":
            case "gingerman_package_1" :
            case "gingerman_package_2" :
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for the four limited-time gold and ruby ids.
     */
    public static boolean isLimitedPackage(String packageId) {
        switch (packageId) {
            case "limited_time_package_gold_1":
            case "limited_time_package_gold_2":
            case "limited_time_package_ruby_1":
            case "limited_time_package_ruby_2":
                return true;
            default:
                return false;
        }
    }

    /**
     * Makes two server requests in a row. A null or empty reply, or one that contains "error",
     * throws ContextualException, and a reply that is not a number makes Long.valueOf throw
     * NumberFormatException. For example, with cost 3300, a month total of 495000 and a cap of
     * 500000, 498300 passes; with cost 5500, 500500 fails and the popup is shown.
     */
    public boolean checkMonthLimit(final ChargeProduct item) throws ContextualException  {

        Log.e("PaymentController", "checkPayment");

        {
            ContentValues params;
            String response;
            long monthPayment;
            long totalPayment;
            boolean pass;

            params = StringHelper.newContentValuesChecked(user);
            params.put("HOST_ID", GameData.instance.getId());

            // The reply is the user's total spending this month as a plain number.
            response = StringHelper.updateWithBuilder(new StringBuilder(), GameConfig.serverUrl, "get_user_pay_total_this_month.php", user, params);

            if (response == null || response.isEmpty() || response.contains("error")) {

                throw new ContextualException("requestMonthPayment");
            }

            monthPayment = Long.valueOf(response);

            // The total includes the item about to be bought, so the check is made before any
            // charge.
            totalPayment = item.cost + monthPayment;

            {
                String responseStr;

                params = StringHelper.newContentValuesChecked(user);
                params.put("HOST_ID", GameData.instance.getId());

                responseStr = StringHelper.updateWithBuilder(new StringBuilder(), GameConfig.serverUrl, "get_pay_month_limit.php", user, params);

                if (responseStr == null || responseStr.isEmpty() || responseStr.contains("error")) {
                    throw new ContextualException("requestMonthPayLimit");
                }

                // Overwrites the shared static cap on each call, and the failure text below reads
                // it.
                GameConfig.monthPaymentLimit = Long.valueOf(responseStr);
            }

            // A total exactly equal to the cap still passes.
            pass = totalPayment <= GameConfig.monthPaymentLimit;

            if (!pass) {
                String bodyStr;

                // Any earlier fail popup is released first so that only one exists at a time.
                if (failDialog != null) {
                    failDialog.release();
                    failDialog = null;
                }

                failDialog = new PopupView(359, 185, 563, 350, context);

                failDialog.buildLayout(false);

                failDialog.messageText.setTextColorRgb(165, 0, 0);
                failDialog.setMessage(R.string.payment_fail_month_over, 35);
                failDialog.messageText.setHeightScale(20);

                failDialog.captionText.setSizePx((int)failDialog.captionText.width, 200);
                failDialog.captionText.setHeightScale(95);

                {
                    // The literal words "paymentLimit" and "monthPayment" in the resource strings
                    // are replaced with the formatted numbers.
                    String body1Str = resources.getString(R.string.payment_fail_month_body_01).replace("paymentLimit", NumberUtil.formatNumber(GameConfig.monthPaymentLimit));
                    String body2Str = resources.getString(R.string.payment_fail_month_body_02).replace("monthPayment", NumberUtil.formatNumber(monthPayment));

                    bodyStr = body1Str + "\n" + body2Str;
                }

                failDialog.setCaption(bodyStr, 22);

                scene.popPopup(failDialog);

                failDialog.okButton.setClickAction(new MonthLimitAction(this, context));
            }

            return pass;
        }
    }

    /**
     * In "hard" mode, rewards are claimed only for chapters already passed, with chapter =
     * (tileCount - 1) / 20 in integer division. For example, 45 tiles gives 2, so rewards 1 and 2
     * are claimed; 20 tiles gives 0, so none are claimed. In any other mode, every flag in the
     * list is claimed, numbered from 1.
     */
    public void grantItems(String storeMode) throws ContextualException {
        ArrayList<TimedFlag> list = user.getFlagList(storeMode);
        boolean isHard = storeMode.equals("hard");

        if (isHard) {
            int currentChapter;

            currentChapter = (GameData.instance.getTileCount() - 1) / 20;

            for (int i = 0; i < list.size(); ++i) {
                if (currentChapter >= 1 && currentChapter > i) {
                    scene.claimStoryReward(i+1, list, storeMode);
                }
            }
        } else {
            for (int i = 0; i < list.size(); ++i) {
                scene.claimStoryReward(i+1, list, storeMode);
            }
        }
    }

    /**
     * Input is reset before the popup is released, and the scene render stop runs even when no
     * progress popup exists.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            context.inputController.resetInput();
            progressDialog.release();
            progressDialog = null;
        }

        context.stopSceneRender();
    }

    /**
     * The task is posted only when the shop view is the current scene; in any other state the
     * method returns and no shop entry is updated.
     */
    public void runPurchaseReward(final ShopPackage design, final PurchaseInfo orderData) {

        final AnimationBase task;

        if (scene == null) {
            return;
        }

        if (scene.profileView == null) {
            return;
        }

        if (scene.currentScene == null) {
            return;
        }

        if (scene.currentScene == scene) {
            return;
        }

        // 이 일회성 작업수행 객체는 shop scene에서만 실행 가능하다
        if (scene.currentScene != scene.profileView) {
            return;
        }

        // The task reads the product and the order back from its params when it runs on the shop
        // view.
        task = new AnimationBase() {
            @Override
            public void reset() {
                ShopPackage design = (ShopPackage)params.get("design");
                PurchaseInfo orderData = (PurchaseInfo)params.get("orderData");

                ShopScene view = scene.profileView;

                // Branch order decides the outcome. The limited-package test comes first, and the
                // itemCount tests for 1–6 come before most of the id tests below them, so a
                // product whose id is named in a later branch is still handled by slot if its
                // itemCount falls in that range.
                if (isLimitedPackage(design.productId)) {
                    LimitPopup category = view.tabPanel.findPageByList(GameConfig.limitList);

                    PackageItemView product = view.tabPanel.findItemByKey(design.productId, category);

                    // Shows the product's bonus count on its shop entry.
                    product.showSpecialCount(view.dataStore.getPackageBonus(design));

                    view.engine.showNotice(R.string.reward_msg_payment);
                } else if (design.itemCount == 1) {
                    LimitPopup category = view.tabPanel.findPageByList(GameConfig.packageList);

                    PackageItemView product = view.tabPanel.findItemBySlot(design.itemCount, category);

                    product.completedBadge.setVisible(true);

                    product.setDetailMode(true);
                } else if (design.itemCount == 2) {
                    LimitPopup category = view.tabPanel.findPageByList(GameConfig.packageList);

                    PackageItemView product = view.tabPanel.findItemBySlot(design.itemCount, category);

                    product.completedBadge.setVisible(true);

                    product.setDetailMode(true);
                } else if (design.itemCount == 3) {
                    LimitPopup category = view.tabPanel.findPageByList(GameConfig.packageList);

                    PackageItemView product = view.tabPanel.findItemBySlot(design.itemCount, category);

                    product.completedBadge.setVisible(true);

                    product.setDetailMode(true);
                } else if (design.productId.equals("eldorado_m_special_a") || design.productId.equals("eldorado_m_special_b")) {
                    LimitPopup category = view.tabPanel.findPageByList(GameConfig.recommendList);

                    PackageItemView product = view.tabPanel.findItemByKey(design.productId, category);

                    product.showSpecialCount(view.dataStore.getPackageBonus(design));

                    view.engine.showNotice(R.string.reward_msg_payment);
                } else if (design.itemCount == 4) {
                    LimitPopup category = view.tabPanel.findPageByList(GameConfig.packageList);

                    PackageItemView product = view.tabPanel.findItemBySlot(design.itemCount, category);

                    product.completedBadge.setVisible(true);

                    product.setDetailMode(true);

                    {
                        PlayerStatusBar statusPanel = view.statusBar;

                        if (statusPanel != null) {
                            statusPanel.growthIcon.setVisible(true);
                        }
                    }
                } else if (design.productId.equals("eldorado_m_select_char")) {

                    LimitPopup category = view.tabPanel.findPageByList(GameConfig.recommendList);

                    PackageItemView product = view.tabPanel.findItemByKey(design.productId, category);

                    product.showSpecialCount(view.dataStore.getPackageBonus(design));
                } else if (design.itemCount == 5) {
                    LimitPopup category = view.tabPanel.findPageByList(GameConfig.packageList);

                    PackageItemView product = view.tabPanel.findItemBySlot(design.itemCount, category);

                    product.showDayCount(view.dataStore.getPackageBonusAlt(design));
                } else if (design.maxOfDay != 0) {
                    LimitPopup category = view.tabPanel.findPageByList(GameConfig.goldList);

                    PackageItemView product = view.tabPanel.findMatchingItem(design, category);

                    if (product != null) {

                        product.completedBadge.setVisible(true);
                    } else {
                        category = view.tabPanel.findPageByList(GameConfig.rubyList);

                        product = view.tabPanel.findMatchingItem(design, category);

                        if (product != null) {
                            product.completedBadge.setVisible(true);
                        }
                    }
                } else if (design.itemCount == 6) {

                    // 점핑 패키지
                    try {
                        // Upgrade slots 0 to 4 and the wallet level are all set to the package's
                        // jumping level.
                        GameData.instance.wallet.upgrades.setUpgradeValue(0, design.getJumpingLevel(view.gameContext));
                        GameData.instance.wallet.upgrades.setUpgradeValue(1, design.getJumpingLevel(view.gameContext));
                        GameData.instance.wallet.upgrades.setUpgradeValue(2, design.getJumpingLevel(view.gameContext));
                        GameData.instance.wallet.upgrades.setUpgradeValue(3, design.getJumpingLevel(view.gameContext));
                        GameData.instance.wallet.upgrades.setUpgradeValue(4, design.getJumpingLevel(view.gameContext));

                        GameData.instance.wallet.setLevel(design.getJumpingLevel(view.gameContext));

                        GradeTable controller = GameData.instance.tiles;

                        {
                            int stages = design.getJumpingStage(view.gameContext);

                            controller.tokens.clear();

                            // Rebuilds the stage tokens: "A" below the jumping stage, "T" at that
                            // stage and "X" after it. For example, with stageMax 5 and stage 2 the
                            // list is A, A, T, X, X; a stage at or past stageMax gives no "T".
                            for (int i = 0; i < GameConfig.stageMax; ++i) {
                                if (i < stages) {
                                    controller.tokens.add("A");
                                } else if (i == stages) {
                                    controller.tokens.add("T");
                                } else {
                                    controller.tokens.add("X");
                                }
                            }

                        }

                        // Scores are computed again after the token list has been rebuilt.
                        controller.computeScores();

                        view.dataStore.postMessage("점핑권 구매");
                    } catch (ContextualException e) {
                        e.printStackTrace();
                    }

                    // This runs even when the try block above caught an exception, so the label
                    // shows whatever level the wallet holds.
                    String str = String.valueOf(GameData.instance.wallet.getLevel());

                    view.statusBar.levelLabel.setTextFitted(str, 12, true);

                    view.gameContext.stopSceneRender();

                    view.engine.activity.showToastResource(R.string.jumping_package_clear);

                    LimitPopup category = view.tabPanel.findPageByList(GameConfig.packageList);

                    PackageItemView product = view.tabPanel.findItemBySlot(design.itemCount, category);

                    product.completedBadge.setVisible(true);

                    product.detailButton.visible = true;

                    product.priceLabel.visible = false;
                } else if (isPackageProduct(design.productId)) {

                    LimitPopup category = view.tabPanel.findPageByList(GameConfig.recommendList);

                    PackageItemView product = view.tabPanel.findItemByKey(design.productId, category);

                    product.showSpecialCount(view.dataStore.getPackageCount(design));

                    view.engine.showNotice(R.string.reward_msg_payment);
                } else if(design.productId.equals("month_random_item_1")) {

                    LimitPopup category = view.tabPanel.findPageByList(GameConfig.recommendList);

                    PackageItemView product = view.tabPanel.findItemByKey(design.productId, category);

                    // 랜덤 박스 패키지 성공 팝업 표시
                    ShopScene shopSceneView = view.engine.profileView;

                    // The built product info supplies the image and title for the result popup.
                    ProductInfo productInfo = view.dataStore.buildProductInfo(orderData, "UPDATE", "", "");

                    shopSceneView.resultPopup = new ResultPopup("nmonthitem_pop.png", 0, 0, 1280, 720, shopSceneView.gameContext);

                    Sprite productImage = new Sprite(productInfo.productImage, 188, 176, 221, 196, shopSceneView.resultPopup.engine);

                    TextBlock productName = new TextBlock(96, 393, 395, 46, shopSceneView.resultPopup.engine);

                    productName.setText(productInfo.productTitle, 28, android.graphics.Color.parseColor("#fff600"));

                    shopSceneView.resultPopup.resultFrame.insertChild(productImage);
                    shopSceneView.resultPopup.resultFrame.insertChild(productName);

                    shopSceneView.resultPopup.okButton.setClickAction(new ClearSelectionAction(shopSceneView));

                    shopSceneView.addTouchable(shopSceneView.resultPopup.okButton);

                    shopSceneView.overlayBg.setVisible(true);

                    {
                        ResultPopup popup = shopSceneView.resultPopup;

                        ((Vibrator) popup.activity.getSystemService("vibrator")).vibrate(200L);

                        // The grow tween's interpolator is a ResultStartListener bound to the same
                        // popup.
                        Animation grow = new GrowTween(popup);

                        grow.interpolator = new ResultStartListener(popup);

                        popup.resultFrame.attachAnimator(grow);
                        popup.resultFrame.setEnabled(true);
                        popup.resultFrame.setVisible(true);

                        Sprite frame = popup.resultFrame;

                        // Moves the frame back to its starting position before it is shown.
                        frame.setLocalX(frame.initialX); frame.setLocalY(frame.initialY);
                    }

                    // Adds the popup to the shop's view list; the OK button was already added as
                    // touchable above.
                    shopSceneView.allViews.add(shopSceneView.resultPopup);

                    product.completedBadge.setVisible(true);
                } else if (design.productId.equals("ohmygod_package")) {
                    LimitPopup category = view.tabPanel.findPageByList(GameConfig.recommendList);

                    PackageItemView product = view.tabPanel.findItemByKey(design.productId, category);

                    product.completedBadge.setVisible(true);

                    view.engine.showNotice(R.string.reward_msg_payment);
                }
            }
        };

        task.params.put("design", design);
        task.params.put("orderData", orderData);

        scene.profileView.postAction(task);
    }

    /**
     * Blocked while the guild view is blocking, and works through context.stageController. A
     * refusal for a "first" or "re" product also sets monthLimitReached on the guild view's charge
     * state, and a server error shows a network error with the exception message.
     */
    public void purchase(ChargeProduct item) {

        if (scene.guildView.isBlocking()) {
            return;
        }

        PaymentController controller = context.stageController;

        try {
            boolean pass;

            pass = controller.checkMonthLimit(item);

            if (pass) {
                controller.showProgress();

                controller.context.dialogController.launchBillingFlow(item);
            }

            if (!pass) {
                if (item.type.equals("first") || item.type.equals("re")) {
                    controller.context.scene.guildView.chargeState.monthLimitReached = true;
                }
            }

        } catch (ContextualException e) {
            controller.scene.showNetworkError(false, e.getMessage());
        }
    }

    /**
     * RUBY: total = the product's ruby value plus the current balance; with a balance of 100 and a
     * value and amount of 50, the text ends "150(100 + 50 = 150)". CLOUD: the earlier balance is
     * taken as the current one minus amount, so with 30 and 10 the text ends "30(20 + 10 = 30)".
     * Any other type returns without showing the popup.
     */
    public void showSuccess(ChargeProduct item, String type, long amount) {
        String bodyStr;

        if (successDialog != null) {
            successDialog.release();
            successDialog = null;
        }

        // 성공 알림용 팝업 창
        successDialog = new PopupView(359, 185, 563, 350, context);

        successDialog.buildLayout(false);

        successDialog.setMessage(R.string.payment_success_title, 40);

        if (type.equals("RUBY")) {
            String body1Str;
            long currentValue;
            long totalValue;

            currentValue = GameData.instance.wallet.getRuby();
            totalValue = item.verifyRuby(context) + currentValue;

            currentValue = GameData.instance.wallet.getRuby();

            {
                StringBuilder bs;
                // Korean text adds the object particle after the count; other languages get a
                // single space.
                String resultSpace = !GameConfig.isKorean() ? " " : "를 ";
                bs = new StringBuilder();
                bs.append(resources.getString(R.string.ruby)).append(" ").append(amount).append(resources.getString(R.string.kr_count)).append(resultSpace).append(resources.getString(R.string.payment_success_body_01)).append(" ").append(totalValue).append("(").append(currentValue).append(" + ").append(amount).append(" = ").append(totalValue).append(")");
                body1Str = bs.toString();
            }

            bodyStr = body1Str;
        } else if (type.equals("CLOUD")) {
            String body2Str;
            long cloud = GameData.instance.wallet.getCloud();

            {
                StringBuilder bs;
                String resultSpace = !GameConfig.isKorean() ? " " : "를 ";
                long payBefore = GameData.instance.wallet.getCloud() - amount;
                bs = new StringBuilder();
                bs.append(resources.getString(R.string.cloud_piece)).append(" ").append(amount).append(resources.getString(R.string.kr_count)).append(resultSpace).append(resources.getString(R.string.payment_success_body_02)).append(" ").append(cloud).append("(").append(payBefore).append(" + ").append(amount).append(" = ").append(cloud).append(")");
                body2Str = bs.toString();
            }

            bodyStr = body2Str;
        } else {

            return;
        }

        successDialog.captionText.setSizePx((int) successDialog.captionText.width, 130);
        successDialog.captionText.setHeightScale(140);

        successDialog.setCaption(bodyStr, 23);

        scene.popPopup(successDialog);

        successDialog.okButton.setClickAction(new ButtonAction(context) {
            @Override
            public void reset() {
                super.reset();
            }
        });
    }

    /**
     * Turns off touch; dismissProgress later resets input and releases this popup.
     */
    public void showProgress() {
        progressDialog = new PopupView(359, 185, 563, 350, context);

        progressDialog.buildLayout(false);

        progressDialog.setCaption(progressDialog.context.getString(R.string.payment_progress), 32);

        scene.popPopup(progressDialog);

        context.setTouchEnabled(false);
    }

    /**
     * Unlike the ChargeProduct overload, this one has no guild-blocking check, does not set
     * monthLimitReached on a refusal, and runs the limit check on this controller itself.
     */
    public void purchase(final ShopPackage design) {
        try {
            boolean pass;

            pass = checkMonthLimit(design);

            if (pass) {
                showProgress();

                // 결제 시도

                context.dialogController.launchBillingFlow(design);
            }
        } catch (ContextualException e) {
            scene.showNetworkError(false, e.getMessage());
        }
    }
}
