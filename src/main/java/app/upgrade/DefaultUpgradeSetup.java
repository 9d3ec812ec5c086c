package app.upgrade;

import app.anim.base.AnimationBase;
import app.core.data.GameData;

public class DefaultUpgradeSetup extends AnimationBase {
	public DefaultUpgradeSetup(GameRenderer engine) {}

	@Override
	public void reset() {
		GameData.current.profile.upgrades.setUpgradeValue(0, 160);
		GameData.current.profile.upgrades.setUpgradeValue(1, 160);
		GameData.current.profile.upgrades.setUpgradeValue(2, 120);
		GameData.current.profile.upgrades.setUpgradeValue(3, 160);
		GameData.current.profile.upgrades.setUpgradeValue(4, 160);
		GameData.current.profile.upgrades.setUpgradeValue(5, 20);
		GameData.current.profile.upgrades.setUpgradeValue(6, 160);
		GameData.current.profile.upgrades.setUpgradeValue(7, 120);
		GameData.current.profile.upgrades.setUpgradeValue(8, 100);
	}
}
