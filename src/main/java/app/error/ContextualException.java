package app.error;

import app.data.GameData;
import app.util.StringHelper;

/**
 * Checked exception whose message gets the current game data's description appended.
 */
public class ContextualException extends Exception {
	public ContextualException (String errorMsg) {
		// Without current game data the message is used unchanged; otherwise the description
		// follows after one space.
		super((GameData.current != null) ? StringHelper.newBuilderWithTwo(errorMsg, " ").append(GameData.current.describe()).toString() : errorMsg);
	}
}
