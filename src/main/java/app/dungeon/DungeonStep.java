/*
 * Parses one dungeon step's JSON record on top of the stage design fields, keeping ticket costs
 * and mission targets as offset copies beside plain ones. DungeonStepList assigns dayIndex and
 * stepIndex after construction, and those two indexes drive getTitle, isSunday and isTuesday.
 * Before returning a cost, getTicketCost checks the chosen offset copy against its plain copy.
 * getCharCount picks a random entry from the parsed char list.
 */
package app.dungeon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Process;

import app.controller.MainController;
import app.config.GameConfig;
import app.error.ContextualException;
import f.b.util.NumberUtil;
import app.stage.StageDesign;
import app.util.StringHelper;

/**
 * One day/grade combination of dungeon data, parsed from its JSON record.
 */
public class DungeonStep extends StageDesign {

    /**
     * Indexed by dayIndex, with Monday at 0 through Sunday at 6, which matches isTuesday and
     * isSunday.
     */
    public String[] dayNames = {
        "Monday Dungeon", "Tuesday Dungeon", "Wednesday Dungeon",
        "Thursday Dungeon", "Friday Dungeon", "Saturday Dungeon", "Sunday Dungeon"
    };

    public String[] dayNamesKo = {
        "월요일던전", "화요일던전", "수요일던전", "목요일던전",
        "금요일던전", "토요일던전", "일요일던전"
    };

    /**
     * Indexed by stepIndex in getTitle, so the first three records of a day list get these three
     * names.
     */
    public String[] gradeNames = {"Easy", "Normal", "Hard"};
    public String[] gradeNamesKo = {"쉬움", "보통", "어려움"};

    /**
     * Set by DungeonStepList after construction, not read from the JSON record.
     */
    public int dayIndex;
    public int stepIndex;
    public ArrayList<Integer> charIds = new ArrayList<>();
    public int baseStage;
    public int meteorMapNum;
    public int ticketNum;
    public int ticketNumFake;
    public int ticketNumNoPass;
    public int ticketNumNoPassFake;
    /**
     * Null when itemRewardGrade is absent from the record.
     */
    public int[] itemRewardGrades;
    /**
     * Null when itemRewardProb is absent from the record.
     */
    public ArrayList<Integer> itemRewardProbs;
    public int enemyTargetCount;
    public int enemyTargetCountFake;
    public int timeAttackSec;
    public int timeAttackSecFake;

    public DungeonStep(JSONObject config) throws JSONException {
        super(config);
        // charArr is optional, and without it charIds stays empty.
        if (config.has("charArr")) {
            JSONArray charArr = config.getJSONArray("charArr");
            for (int i = 0; i < charArr.length(); i++) {
                Integer charData = charArr.getInt(i);
                this.charIds.add(charData);
            }
        }
        // Required keys: getInt throws JSONException when either is missing, which aborts the
        // whole parse.
        this.baseStage = config.getInt("baseStage");
        this.meteorMapNum = config.getInt("meteorMapNum");
        // each value is kept twice: shifted by GameConfig.valueOffset and plain, so tampering can be detected
        int ticketNum = config.getInt("ticketNum");
        this.ticketNum = GameConfig.valueOffset + ticketNum;
        this.ticketNumFake = ticketNum;

        // Optional; when absent, both copies hold a value of 0.
        if (config.has("ticketNumNoPass")) {
            int ticketNumNoPass = config.getInt("ticketNumNoPass");
            this.ticketNumNoPass = GameConfig.valueOffset + ticketNumNoPass;
            this.ticketNumNoPassFake = ticketNumNoPass;
        } else {
            this.ticketNumNoPass = GameConfig.valueOffset;
        }

        if (config.has("itemRewardGrade")) {
            JSONArray itemGrades = config.getJSONArray("itemRewardGrade");
            this.itemRewardGrades = new int[itemGrades.length()];
            for (int i = 0; i < itemGrades.length(); i++) {
                this.itemRewardGrades[i] = itemGrades.getInt(i);
            }
        }

        if (config.has("itemRewardProb")) {
            this.itemRewardProbs = new ArrayList<>();
            JSONArray itemProbs = config.getJSONArray("itemRewardProb");
            for (int i = 0; i < itemProbs.length(); i++) {
                this.itemRewardProbs.add(itemProbs.getInt(i));
            }
        }

        // Absent mission keys leave both copies at 0, which isEnemyCountMission and
        // isTimeAttackMission read as no mission.
        if (config.has("enemyTargetCount")) {
            int enemyTargetCount = config.getInt("enemyTargetCount");
            this.enemyTargetCount = GameConfig.valueOffset + enemyTargetCount;
            this.enemyTargetCountFake = enemyTargetCount;
        }

        if (config.has("timeAttackSec")) {
            int timeAttackSec = config.getInt("timeAttackSec");
            this.timeAttackSec = GameConfig.valueOffset + timeAttackSec;
            this.timeAttackSecFake = timeAttackSec;
        }
    }

    @Override
    public int getCharCount() {
        // Draws an index with bounds 0 and size - 1 through NumberUtil.randomInt and returns the
        // char id stored there, so repeated calls may give different entries.
        int monsterId = NumberUtil.randomInt(0, this.charIds.size() - 1);
        return this.charIds.get(monsterId);
    }

    /**
     * With a weekly pass the pass cost is checked and returned, otherwise the no-pass cost is. For
     * example, a record with ticketNum 3 stores valueOffset + 3; subtracting the offset gives 3,
     * which equals the plain 3, so 3 is returned.
     */
    public int getTicketCost(boolean hasWeeklyPass, MainController controller) {
        int ticketResult;
        // a mismatch between the shifted and the plain copy is reported and the app is shut down
        if (hasWeeklyPass) {
            ticketResult = this.ticketNum - GameConfig.valueOffset;
            if (ticketResult != this.ticketNumFake) {
                // releaseAndFinish runs whether or not sendReport throws, and the process is
                // killed either way.
                try {
                    controller.serverController.sendReport("요일던전 티켓 res" + ticketResult + " != ticketNumFake" + this.ticketNumFake);
                    controller.releaseAndFinish();
                } catch (ContextualException ex) {
                    controller.releaseAndFinish();
                }
                Process.killProcess(Process.myPid());
            }
        } else {
            ticketResult = this.ticketNumNoPass - GameConfig.valueOffset;
            if (ticketResult != this.ticketNumNoPassFake) {
                try {
                    controller.serverController.sendReport("요일던전 티켓 res" + ticketResult + " != ticketNumNoPassFake" + this.ticketNumNoPassFake);
                    controller.releaseAndFinish();
                } catch (ContextualException ex) {
                    controller.releaseAndFinish();
                }
                Process.killProcess(Process.myPid());
            }
        }

        return ticketResult;
    }

    /**
     * Korean builds the title from dayNamesKo and gradeNamesKo, and every other language uses the
     * English arrays. For example, dayIndex 2 and stepIndex 1 join Wednesday Dungeon, an opening
     * parenthesis, Normal and a closing parenthesis.
     */
    public String getTitle() {
        if (GameConfig.isKorean()) {
            return StringHelper.appendTwoStrings(new StringBuilder().append(this.dayNamesKo[this.dayIndex]).append("("), this.gradeNamesKo[this.stepIndex], ")");
        }
        return StringHelper.appendTwoStrings(new StringBuilder().append(this.dayNames[this.dayIndex]).append("("), this.gradeNames[this.stepIndex], ")");
    }

    /**
     * Tests the offset copy, not the plain copy, against 0.
     */
    public boolean isEnemyCountMission() {
        return this.enemyTargetCount != 0;
    }

    public boolean isTimeAttackMission() {
        return this.timeAttackSec != 0;
    }

    public boolean isSunday() {
        return this.dayIndex == 6;
    }

    public boolean isTuesday() {
        return this.dayIndex == 1;
    }

}
