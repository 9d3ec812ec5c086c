package app.data;

import app.controller.MainController;
import app.login.UserInfo;

/**
 * The game-server client: every request goes through the HTTP transport as a form POST, and the
 * reply body comes back as text. It also holds the signed-in player's UserInfo.
 */
public class GameData {
	/** The signed-in player's record. */
	public static UserInfo instance;

	public MainController controller;

	public GameData(MainController controller) {
		this.controller = controller;
	}

	// ---------------------------------------------------------------------------------------
	// Transport, config, connect, first data
	// ---------------------------------------------------------------------------------------

	// ---------------------------------------------------------------------------------------
	// Sign-in, account, settings, mailbox, quests, events, rankings, PvP
	// ---------------------------------------------------------------------------------------

	// ---------------------------------------------------------------------------------------
	// Battle, its modes and the lobby
	// ---------------------------------------------------------------------------------------

	// ---------------------------------------------------------------------------------------
	// Shop, billing, ads, payment
	// ---------------------------------------------------------------------------------------

	// ---------------------------------------------------------------------------------------
	// Gacha, items, team, level-up, upgrades
	// ---------------------------------------------------------------------------------------

	// ---------------------------------------------------------------------------------------
	// World map, stages, results, stories, other modes
	// ---------------------------------------------------------------------------------------
}
