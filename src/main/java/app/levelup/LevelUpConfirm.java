/*
 * Handles confirm on the level-up cost popup. On reset it checks the bank against the board's
 * total cost and withdraws it. It then builds the levelled result, applies the level-up through
 * the screen, starts the result sequence, logs and saves the material state, and closes the popup.
 * When the bank is short, it shows a notice and leaves the popup open. A ContextualException from
 * any of these data calls shows a network-error notice instead.
 */
package app.levelup;

import app.ui.menu.popup.ButtonAction;
import app.cache.gear.Unit;
import app.controller.MainController;
import app.data.GameData;
import app.error.ContextualException;

import zennodex.mobile.eldorado.R;

public class LevelUpConfirm extends ButtonAction {
	public final LevelUpScreen screen;
	public LevelUpConfirm(LevelUpScreen screen, MainController controller) {
		super(controller);
		this.screen = screen;
	}
	public void reset() {
		super.reset();

		try {
			long cost = this.screen.levelPanel.totalCost;
			boolean enough = GameData.instance.canWithdrawBank(cost);
			// Gold is withdrawn only when canWithdrawBank passed, and every step below depends on
			// that same check.
			if (!enough) {
				this.screen.engine.showNotice(R.string.gold_not_enough);
			} else {
				GameData.instance.withdrawFromBank(cost);
			}

			if (enough) {
				// Cleared here, and set true again by the screen when the result view appears.
				this.screen.ready = false;
				// The copy is taken before consumeMaterials overwrites levelPanel.unit with the
				// preview. As a result, showComparison receives the pre-level copy alongside the
				// updated unit.
				Unit result = new Unit(this.screen.levelPanel.unit, GameData.instance.slots);
				result.skills = this.screen.levelPanel.unit.skills;
				result.recalculate();
				this.screen.consumeMaterials(this.screen.levelPanel);
				this.screen.boxPanel.showComparison(result, this.screen.levelPanel.unit);
				this.screen.startLevelUp();
				StringBuilder materialLog = new StringBuilder();
				StringBuilder materialDump = new StringBuilder();

				for(int i = 0; i < this.screen.levelPanel.selectedUnits.size(); ++i) {
					materialLog.append(this.screen.levelPanel.selectedUnits.get(i).unitCode);
					materialLog.append(",");
					materialLog.append(this.screen.levelPanel.selectedUnits.get(i).getLevel());
					materialLog.append("/");
					materialDump.append(this.screen.levelPanel.selectedUnits.get(i).toString());
					materialDump.append("/");
				}

				// Example log entry: target U1 at level 10 with two materials gives
				// "(U1,10)+(A,3/B,5/)". Each material is written as code, comma, level, slash.
				this.screen.dataStore.logStatus("합성:(" + result.unitCode + "," + result.getLevel() + ")+(" + materialLog + ")");
				this.screen.dataStore.saveState(result.toString(), "" + materialDump, this.screen.levelPanel.previewUnit.toString());
				if (this.screen.popup != null) {
					this.screen.popup.release();
					this.screen.popup = null;
				}
			}
		} catch (ContextualException e) {
			this.screen.engine.showNotice(R.string.str_network_error_body);
		}

	}
}
