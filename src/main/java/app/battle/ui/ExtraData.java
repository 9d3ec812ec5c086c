/*
 * Untyped, string-keyed bag of values, used for screen params and state.
 */
package app.battle.ui;

import java.util.HashMap;

public class ExtraData {
    public HashMap<String, Object> data = new HashMap<String, Object>();
}
