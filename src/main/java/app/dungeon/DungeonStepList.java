/*
 * Turns one day's JSON array into DungeonSteps, stamping each with the day index and its array
 * position. dayNumber is one-based: dayIndex 0 gives dayNumber 1, with steps indexed 0, 1, 2.
 */
package app.dungeon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class DungeonStepList {
    public int dayNumber;
    public ArrayList<DungeonStep> steps;

    public DungeonStepList(JSONArray records, int dayIndex) throws JSONException {
        this.dayNumber = dayIndex + 1;
        this.steps = new ArrayList<>();
        for (int i = 0; i < records.length(); i++) {
            // A record that fails to parse throws JSONException, so no list is built.
            DungeonStep step = new DungeonStep(records.getJSONObject(i));
            step.dayIndex = dayIndex;
            step.stepIndex = i;
            this.steps.add(step);
        }
    }

}
