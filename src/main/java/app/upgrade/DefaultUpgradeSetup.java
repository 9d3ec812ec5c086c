/*
 * An AnimationBase subclass whose reset writes a fixed value into each upgrade slot from 0 through
 * 8 of the shared wallet upgrade tracker. The constructor ignores its screen argument.
 */
package app.upgrade;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.data.GameData;

public class DefaultUpgradeSetup extends AnimationBase {
	public DefaultUpgradeSetup(GameScreen engine) {}

	@Override
	public void reset() {
		// Each reset overwrites whatever the slots held, so calling it again restores these
		// values: 20 for slot 5, 100 for slot 8, and 120 or 160 for the others.
		GameData.instance.wallet.upgrades.setUpgradeValue(0, 160);
		GameData.instance.wallet.upgrades.setUpgradeValue(1, 160);
		GameData.instance.wallet.upgrades.setUpgradeValue(2, 120);
		GameData.instance.wallet.upgrades.setUpgradeValue(3, 160);
		GameData.instance.wallet.upgrades.setUpgradeValue(4, 160);
		GameData.instance.wallet.upgrades.setUpgradeValue(5, 20);
		GameData.instance.wallet.upgrades.setUpgradeValue(6, 160);
		GameData.instance.wallet.upgrades.setUpgradeValue(7, 120);
		GameData.instance.wallet.upgrades.setUpgradeValue(8, 100);
	}
}
