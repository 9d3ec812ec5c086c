/*
 * Opens the ruby-for-gold confirm popup for the clicked GoldChargeButton, but only while no other
 * popup is showing. It builds a new goldPopup each time and shows the ruby cost on it. OK is wired
 * to ConfirmGoldPurchaseAction, which carries the button's CurrencyGuard, and cancel is wired to
 * CancelPurchaseAction.
 */
package app.charge;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.team.card.DetailPanel;

import zennodex.mobile.eldorado.R;

//골드패키지 구매
public class ShowChargePopupAction extends AnimationBase {

	public final ChargeScene scene;
	
	public ShowChargePopupAction(ChargeScene scene, GameScreen self) {
		super(self);
		this.scene = scene;
	}
	
	@Override
	public void reset() {
		GoldChargeButton target = (GoldChargeButton)this.target;
		ChargeScene s = this.scene;
		
		CurrencyGuard design = target.design;

		if(!s.engine.popupScene.hasPopups()) {
			// The previous popup is released before it is replaced, so the scene holds only one
			// goldPopup at a time.
			if(s.goldPopup != null) {
				s.goldPopup.release();
			}
			s.goldPopup = new DetailPanel(359, 185, 563, 350, s.gameContext);
			s.goldPopup.setPrice(design.getRuby(s.gameContext));
			s.goldPopup.setTitleResource(R.string.charge_gold_pop);
			s.goldPopup.setCountText(R.string.pop_need_ruby);
			s.goldPopup.setIconByKey("po_rubybar.png");
			
			AnimationBase action = new ConfirmGoldPurchaseAction(s, s.gameContext);
			action.params.put("design", design);
			s.goldPopup.okButton.setClickAction(action);
			s.goldPopup.setAction(new CancelPurchaseAction(s, s.gameContext));
			s.engine.popPopup(s.goldPopup);
		} 
	}

}
