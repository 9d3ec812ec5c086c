package app.error;

import app.data.GameData;
import app.util.StringHelper;

/**
 * Checked exception whose message gets the current game data's description appended.
 */
public class ContextualException extends Exception {
	public ContextualException (String errorMsg) {
		// Without a current player the message is used unchanged; otherwise the player's nickname
		// follows after one space.
		super((GameData.instance != null) ? StringHelper.newBuilderWithTwo(errorMsg, " ").append(GameData.instance.nickName).toString() : errorMsg);
	}
}
