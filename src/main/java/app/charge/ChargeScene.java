/*
 * Builds the charge shop screen: a row of gold buttons from GameConfig.chargeDesigns, a row of
 * paid ruby products from GameConfig.selectedPaymentDesigns, and a bottom row of back, package and
 * start buttons. The two product rows form one focus grid and the bottom buttons another, and the
 * overlay links them, so D-pad keys move focus across both and the center key selects. Leaving
 * through the back key goes via the root view's click action, set in isBlocking, which transitions
 * to the main scene.
 */
package app.charge;

import android.view.KeyEvent;

import app.anim.base.AnimationBase;
import app.battle.ui.ExtraData;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.controller.MainController;
import app.focus.ButtonGrid;
import app.gl.DataTable;
import app.gl.TouchEvent;
import app.payment.PaymentController;
import app.scene.sprite.Sprite;
import app.team.card.DetailPanel;
import app.text.TextBlock;
import f.b.util.NumberUtil;
import zennodex.mobile.eldorado.R;

public class ChargeScene extends GameScreen
{
	public TextBlock					backButton;
	public TextBlock					nextButton;
	public TextBlock					storefrontButton;
	public TextBlock					titleLabel;
	public PaymentController	chargeState;

	public ButtonGrid				moneyButtonGroup;
	public ButtonGrid				buttonGroup;
	public DetailPanel				goldPopup;

	public ChargeScene(final MainController controller)
	{
		super(controller);
		this.screenName = "10_charge";
	}

	/**
	 * Installs the root view's click action that runs reloadScene; the back key later triggers it
	 * through performClick.
	 */
	@Override
	public boolean isBlocking()
	{
		this.rootView.setClickAction(new AnimationBase()
		{
			@Override
			public void reset()
			{
				ChargeScene.this.reloadScene();
			}
		});
		return false;
	}

	@Override
	public void reloadScene()
	{
		this.engine.transitionScene(this.self, this.engine.mainScene, null);
	}

	@Override
	public void update()
	{
		super.update();
	}
	
	@Override
	public void flushRemovals()
	{
		super.flushRemovals();
	}

	@Override
	public void releaseResources()
	{
		super.releaseResources();
	}

	@Override
	public void render(final float[] aM4)
	{
		super.render(aM4);
	}
	
	@Override
	public void initialize(final ExtraData bundle)
	{
		super.initialize(bundle);

		// Coordinates assume a 1280 by 720 layout, the size of the full-screen background.
		final Sprite background = new Sprite("co_bg.jpg", 0, 0, 1280, 720, this.gameContext);
		this.allViews.add(background);

		this.titleLabel = new TextBlock(467, 51, 347, 57, this.gameContext);
		this.titleLabel.setStroke(7, 0xff000000);
		this.titleLabel.setTextResource(R.string.charge_title, 35);

		this.allViews.add(this.titleLabel);

		final Sprite diamondBoard = new Sprite("ch_shelf.png", 34, 278, 1212, 125, this.gameContext);
		this.allViews.add(diamondBoard);

		// Row 0 holds gold buttons and row 1 ruby items, five slots each, so more than five
		// designs in either list would overflow the array.
		final Sprite[][] diamondItems = new Sprite[2][5];
		for (int index = 0; index < GameConfig.chargeDesigns.size(); ++index)
		{
			// Buttons step 211 pixels apart from x 115, so the third one (index 2) sits at x 537;
			// icon file numbers start at 1.
			final GoldChargeButton goldButton = new GoldChargeButton(115.0f + index * 211, 159.0f, 206, 205, this.gameContext);
			final CurrencyGuard goldProduct =  GameConfig.chargeDesigns.get(index);
			goldButton.design = goldProduct;

			goldButton.icon.setTextureName("ch_goldicon" + (index + 1) + ".png");
			goldButton.costLabel.setTextFitted(NumberUtil.formatNumber(goldProduct.getGold(goldButton.engine)), 19, true);

			goldButton.priceLabel.setTextFitted(NumberUtil.formatNumber(goldProduct.getRuby(goldButton.engine)), 19, true);

			goldButton.setOverlay("ch_bt_focus.png");
			goldButton.setClickAction(new ShowChargePopupAction(this, this.self));
			this.allViews.add(goldButton);
			if (!this.touchableViews.contains(goldButton))
			{
				this.touchableViews.add(goldButton);
			}
			diamondItems[0][index] = goldButton;
		}

		// The bonus multiplier is written into every shared product before the items read it, so
		// the count set by parsing is replaced each time the screen is built.
		final int eventBonusCount = this.dataStore.getBonusMultiplier();
		for (int index2 = 0; index2 < GameConfig.selectedPaymentDesigns.size(); ++index2)
		{
			final ChargeProduct product = GameConfig.selectedPaymentDesigns.get(index2);
			product.count = eventBonusCount;
		}
		for (int index2 = 0; index2 < GameConfig.selectedPaymentDesigns.size(); ++index2)
		{
			final RubyChargeItem rubyItem = new RubyChargeItem(
																												115.0f + index2 * 211, 378.0f, 206, 205, this.gameContext);
			final ChargeProduct rubyProduct = GameConfig.selectedPaymentDesigns.get(index2);
			rubyItem.product = rubyProduct;

			// verifyRuby returns the checked ruby amount or ends the process if its two copies
			// disagree, so building this label also runs the check.
			rubyItem.rubyLabel.setTextFitted(NumberUtil.formatNumber(rubyProduct.verifyRuby(rubyItem.engine)), 19, true);

			rubyItem.bonusLabel.setTextFitted(rubyProduct.displayPrice, 19, true);

			// The bonus badge shows only when the multiplier is not 1.
			rubyItem.bonusBadge.setVisible(rubyProduct.count != 1);

			// The BP shown is the checked BP times the bonus count, so 50 BP with a count of 2
			// reads 100.
			rubyItem.amountLabel.setTextFitted(NumberUtil.formatNumber(rubyProduct.verifyBp(rubyItem.engine) * rubyProduct.count), 14, true);

			final boolean hasMultiplier = rubyProduct.multiplier != 1;
			if (hasMultiplier)
			{
				rubyItem.oneplusoneBadge.setVisible(true);
			}
			rubyItem.setOverlay("ch_bt_focus.png");
			rubyItem.bgImage.setTextureId(DataTable.textureIds.get("ch_rubyicon" + (index2 + 1) + "_ss.png"));
			rubyItem.setClickAction(new BuyItemAction(this, this.self));
			this.allViews.add(rubyItem);
			if (!this.touchableViews.contains(rubyItem))
			{
				this.touchableViews.add(rubyItem);
			}
			diamondItems[1][index2] = rubyItem;
		}

		// This grid is linked with the bottom-button grid further down.
		this.moneyButtonGroup = this.overlay.createGrid(diamondItems);

		this.backButton = new TextBlock("co_leftbt.png", 304.0f, 629.0f, 216, 71, this.gameContext);
		// Both side buttons start disabled; only the package button begins enabled here.
		this.backButton.setDisabled(true);
		this.backButton.setClickAction(new ChargeGoldCloseAction(this, this.self));

		final TextBlock backLabel = new TextBlock(56.0f, 11.0f, 144, 43, this.gameContext);
		backLabel.setStroke(5, 0xff000000);
		backLabel.setTextResource(R.string.btn_prev, 26);
		this.backButton.insertChild(backLabel);
		this.allViews.add(this.backButton);
		this.addTouchable(this.backButton);

		this.storefrontButton = new TextBlock("ch_packagebt.png", 532.0f, 629.0f, 216, 71, this.gameContext);
		this.storefrontButton.setStroke(5, 0xff000000);
		this.storefrontButton.setTextResource(R.string.charge_btn_pack, 23);
		this.storefrontButton.setClickAction(new PackageInfoAction(this, this.self));

		this.allViews.add(this.storefrontButton);
		this.addTouchable(this.storefrontButton);

		// The hot badge texture depends on isKorean, and the badge sits slightly above and left of
		// the package button's corner.
		final Sprite hotBadge;
		if(GameConfig.isKorean())
			hotBadge = new Sprite("ch_packagebt_hoticon.png", -8, -23, 80, 57, this.gameContext);
		else
			hotBadge = new Sprite("ch_packagebt_hoticon_eng.png", -8, -23, 80, 57, this.gameContext);
		this.storefrontButton.addChild(hotBadge);

		this.nextButton = new TextBlock("co_rightbt.png", 760.0f, 629.0f, 216, 71, this.gameContext);
		this.nextButton.setDisabled(true);
		this.nextButton.setClickAction(new ReturnToMapAction(this, this.self));

		final TextBlock startLabel = new TextBlock(16.0f, 12.0f, 144, 43, this.gameContext);
		startLabel.setStroke(5, 0xff000000);
		startLabel.setTextResourceWrapped(R.string.main_btn_start, 26, true);
		this.nextButton.insertChild(startLabel);
		this.allViews.add(this.nextButton);
		this.addTouchable(this.nextButton);

		final Sprite[][] bottomButtons = {
			{
				this.backButton, this.storefrontButton, this.nextButton
			}
		};
		this.buttonGroup = this.overlay.createGrid(bottomButtons);
		this.overlay.linkGrids(this.moneyButtonGroup, this.buttonGroup);
		this.createStatusBar();

		this.chargeState = this.gameContext.stageController;
	}

	@Override
	public void loadTextureSet()
	{
		super.loadTextureSet();
	}

	@Override
	public void onKeyEvent(final int keyCode, final KeyEvent event)
	{
		// Arrow keys move focus in the linked grids and the center key activates the focused item.
		if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode)
		{
			this.overlay.select();
		}
		else if (KeyEvent.KEYCODE_DPAD_UP == keyCode)
		{
			this.overlay.moveUp();
		}
		else if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode)
		{
			this.overlay.moveDown();
		}
		else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode)
		{
			this.overlay.moveLeft();
		}
		else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode)
		{
			this.overlay.moveRight();
		}
		// fast-forward and rewind keys are ignored here
		else if (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD != keyCode && KeyEvent.KEYCODE_MEDIA_REWIND != keyCode)
		{
			// Back clicks the root view, which reloadScene turns into a transition to the main
			// scene; F12 shows the progress bar; other keys do nothing.
			if (KeyEvent.KEYCODE_BACK == keyCode)
			{
				this.rootView.performClick();
			}
			else if (KeyEvent.KEYCODE_F12 == keyCode)
			{
				this.engine.showProgressBar();
			}
		}
	}

	@Override
	public Sprite onTouchEvent(final TouchEvent event)
	{
		return super.onTouchEvent(event);
	}
}
