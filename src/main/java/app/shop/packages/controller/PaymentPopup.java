/*
 * Builds the monthly-subscription purchase popup. When the controller flags a duplicated
 * subscription, it first builds a localized error popup on the scene. It then picks the background
 * from the subscription state and the invite info on the user's server endpoint. It also adds a
 * payment-information button and two empty text blocks for notice and status. The button's click
 * action and the expanded field toggle a help overlay together. onShow2 repeats the background
 * choice after the base class hides the purchase button.
 */
package app.shop.packages.controller;

import android.graphics.Color;
import android.graphics.Paint;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.controller.MainController;
import app.invite.copy.InviteCodeInfo;
import app.login.SyncEndpoint;
import app.scene.sprite.PopupView;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

public class PaymentPopup extends PurchasePopup {

	public MultiLineText infoButton;

	public Sprite paymentBackground;
	public TextBlock paymentTitle;
	public MultiLineText paymentBody;
	public boolean expanded = false;

	public PopupView errorPopup;

	public TextBlock paymentNotice;

	public TextBlock paymentStatus;

	public PaymentPopup(float x, float y, int width, int height,
	                    MainController controller) {
		super(x, y, width, height, controller);

		// The error popup is built and attached to the scene only when controller.duplicatedSub is set.
		if (controller.duplicatedSub) {
			if (errorPopup != null) {
				errorPopup.release();
			}

			// The error dialog is created with the inherited engine controller and a fixed frame
			// of 563 by 350 at 359, 185.
			errorPopup = new PopupView(359, 185, 563, 350, engine);
			errorPopup.buildLayout(false);
			String message;
			if (!GameConfig.isKorean()) {
				message = "Error occurred";
			} else
				message = "오류 발생";
			errorPopup.messageText.setTextFitted(message, 40, true);


			String caption;
			if (GameConfig.isKorean())
				caption = "플레이스토어 계정 당\n하나의 아이디만 정기구독이 가능합니다.\n플레이스토어 계정을 변경 후 다시 시도해 주세요.";
			else
				caption = "Only one ID is allowed for\nsubscription per Play Store account.\nChange your play store account and try again.";


			// The caption box keeps its current width and gets a height of 130 before the
			// three-line message is set in black at size 20.
			errorPopup.captionText.setSizePx((int) errorPopup.captionText.width,
					130);
			errorPopup.captionText.setHeightScale(140);
			errorPopup
					.captionText.setText(caption, 20, Color.BLACK);

			errorPopup.captionText.setTextColor(Color.BLACK);

			// The popup is pushed onto the scene before its OK button gets its action, so the
			// dialog is shown while this popup is still being built.
			this.scene.popPopup(errorPopup);


			errorPopup.okButton.setClickAction(new CloseAction(this, engine));
		}

		//Check user subscriptions

		boolean isSubscribed = controller.serverController.isSubscribed();
		// A null endpoint means no invite info is available, so the plain monthly image is used.
		// The subscription flag only picks the purchased or not-purchased form.
		SyncEndpoint syncEndpoint = controller.userController.serverInfo;

		if (syncEndpoint == null) {
			if (isSubscribed) loadPopupImage(true, "ms_popup_monthly");
			else loadPopupImage(false, "ms_popup_monthly");
		} else {
			InviteCodeInfo inviteCodeInfo = syncEndpoint.service;

			// An endpoint whose invite code is found in its own entries selects the "_kt" variant.
			// For example, a subscribed English user gets "ms_popup_monthly_kt_purchase_eng.png",
			// assuming monthlyVariant is off.
			if (inviteCodeInfo.containsEntry(inviteCodeInfo.code)) {
				if (isSubscribed) loadPopupImage(true, "ms_popup_monthly_kt");
				else loadPopupImage(false, "ms_popup_monthly_kt");
			} else {
				if (isSubscribed) loadPopupImage(true, "ms_popup_monthly");
				else loadPopupImage(false, "ms_popup_monthly");
			}
		}

		// Positions are offsets from the background's widthUnits and heightUnits. The button is
		// registered in buttons like the purchase and cancel buttons.
		infoButton = new MultiLineText(background.widthUnits - 30, background.heightUnits + 530, 200, 70, controller);
		String text = GameConfig.isKorean() ? "? 결제 안내" : "? Payment\nInformation";
		infoButton.setTextFitted(text, 22, true);
		infoButton.setAlign(Paint.Align.CENTER);
		infoButton.setTextColorName("#ffffff");
		infoButton.setStroke(3, Color.BLACK);
		insertChild(infoButton);
		buttons.add(infoButton);
		// Toggles the payment help overlay on each click
		infoButton.setClickAction(new AnimationBase() {
			@Override
			public void reset() {
				// The first click builds the dim background, title and help body in that order and
				// marks the overlay expanded. The next click removes all three and nulls them, so
				// the following click builds a fresh set.
				if (!expanded) {
					paymentBackground = new Sprite("login_popup_bg.png", 0, 100, 890, 350, controller);
					insertChild(paymentBackground);

					paymentTitle = new TextBlock(0, 120, 890, 50, controller);
					paymentTitle.setTextColorName("#000000");
					String title = GameConfig.isKorean() ? "정기 결제 안내" : "Payment Information";
					paymentTitle.setTextFitted(title, 28, true);
					insertChild(paymentTitle);

					paymentBody = new MultiLineText(30, 100, 890, 400, controller);
					paymentBody.setTextColorName("#000000");
					paymentBody.setAlign(Paint.Align.LEFT);
					paymentBody.setTextResource(R.string.sub_help_text, 22);
					insertChild(paymentBody);

					expanded = true;
				} else {
					removeChild(paymentBackground);
					removeChild(paymentTitle);
					removeChild(paymentBody);

					paymentBackground = null;
					paymentTitle = null;
					paymentBody = null;

					expanded = false;
				}
			}
		});

		// Notice and status are added with no text. Status uses yellow, and notice only has a
		// black stroke.
		paymentNotice = new TextBlock(background.widthUnits + 192, background.heightUnits + 516, 446, 28, controller);
		paymentNotice.setStroke(3, Color.BLACK);
		insertChild(paymentNotice);

		paymentStatus = new TextBlock(background.widthUnits + 521, background.heightUnits + 157, 166, 25, controller);
		paymentStatus.setTextColorName("#fcff0f");
		insertChild(paymentStatus);

	}

	@Override
	public void onShow2() {
		super.onShow2();


		// Reselects the background on every show. Unlike the constructor, an endpoint whose code
		// is not found leaves the current image in place.
		boolean isSubscribed = engine.serverController.isSubscribed();
		SyncEndpoint syncEndpoint = engine.userController.serverInfo;

		if (syncEndpoint == null) {
			if (isSubscribed) loadPopupImage(true, "ms_popup_monthly");
			else loadPopupImage(false, "ms_popup_monthly");
		} else {
			InviteCodeInfo inviteCodeInfo = syncEndpoint.service;

			if (inviteCodeInfo.containsEntry(inviteCodeInfo.code)) {
				if (isSubscribed) loadPopupImage(true, "ms_popup_monthly_kt");
				else loadPopupImage(false, "ms_popup_monthly_kt");
			}
		}
	}
}
