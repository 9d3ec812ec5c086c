/*
 * Reads the lucky event's step table from JSON, on top of the base gacha item fields. Each step is
 * an array of three numbers: threshold, cost and display cost. Every number is stored with
 * GameConfig.valueOffset subtracted, and getCost and getCostFake add it back, so the lists never
 * hold the plain values.
 */
package app.gacha.lucky;

import app.config.GameConfig;
import app.gacha.event.GachaItemData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class LuckyStepInfo extends GachaItemData {
    public ArrayList<Integer> thresholds;
    public ArrayList<Integer> costs;
    public ArrayList<Integer> costsFake;
    public int maxStep;

    public LuckyStepInfo(JSONObject json) throws JSONException {
        super(json);
        this.thresholds = new ArrayList<Integer>();
        this.costs = new ArrayList<Integer>();
        this.costsFake = new ArrayList<Integer>();
        JSONArray steps = json.getJSONArray("steps");
        for (int i = 0; i < steps.length(); ++i) {
            JSONArray step = steps.getJSONArray(i);
            this.thresholds.add(Integer.valueOf(step.getInt(0) - GameConfig.valueOffset));
            this.costs.add(Integer.valueOf(step.getInt(1) - GameConfig.valueOffset));
            this.costsFake.add(Integer.valueOf(step.getInt(2) - GameConfig.valueOffset));
        }
        // maxStep is stored with the offset removed too: with three steps it holds 4 -
        // valueOffset, and callers add valueOffset back before comparing.
        this.maxStep = this.thresholds.size() + 1 - GameConfig.valueOffset;
    }

    public int getCostFake(int index) {
        return costsFake.get(index) + GameConfig.valueOffset;
    }

    public int getCost(int index) {
        return costs.get(index) + GameConfig.valueOffset;
    }
}
