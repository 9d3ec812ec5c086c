package app.battle.unit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A set of unit numbers that share one block of stats. Every key it stores is required, and a
 * missing one throws JSONException; attackRange, read and not stored, may be missing.
 */
public class CharacterGroup {

    public ArrayList<Integer> charNums;
    public float moveSpeed;
    public float attackSpeed;
    public float attackDistance;
    public float needTime;
    public float hp;
    public float ap;

    public CharacterGroup(JSONObject json) throws JSONException {
        super();
        JSONArray nums = json.getJSONArray("charNums");

        this.charNums = new ArrayList<>();
        // The order is kept and duplicates are not removed.
        for (int index = 0; index < nums.length(); ++index) {
            this.charNums.add(nums.getInt(index));
        }

        this.moveSpeed = (float) json.getDouble("moveSpeed");
        this.attackSpeed = (float) json.getDouble("attackSpeed");
        json.optDouble("attackRange");
        this.attackDistance = (float) json.getDouble("attackDistance");
        this.hp = (float) json.getDouble("hp");
        this.ap = (float) json.getDouble("ap");
        this.needTime = (float) json.getDouble("needTime");
    }
}
