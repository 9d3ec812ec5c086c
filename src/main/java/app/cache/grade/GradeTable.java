/*
 * Holds one grade token per stage and scores the tokens in groups of five. load and markTurn parse
 * a comma-separated string, pad it with "X" up to GameConfig.stageMax and call computeScores,
 * which fills bonuses with one getScore value per group. markTurn also turns the first "X" into
 * "T" when no "T" is present yet. serialize joins the tokens back with commas.
 */
package app.cache.grade;

import app.config.GameConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class GradeTable {
    public ArrayList<String> tokens;
    public float[]  bonuses;

    public GradeTable() { this.tokens = new ArrayList<>(); }

    public float getScore(int idx) {
        int sum = 0;
        for (int j = 0; j < 5; j++) {
            int p = idx * 5 + j;
            // Positions past the end are skipped, so a short final group sums only the tokens it
            // has.
            if (p >= tokens.size()) continue;
            String grade = tokens.get(p);
            switch (grade) {
                case "A": sum += 3; break;
                case "B": sum += 2; break;
                case "C": sum += 1; break;
                // Any token other than A, B or C, such as "X" or "T", makes the whole group score
                // 0.
                default: return 0.0f;
            }
        }
        // Rounds to two decimals: five A tokens sum to 15, and 15 × 6.6666665 rounds to 100,
        // giving 1.0; a sum of 10 gives 0.67.
        return (float) Math.round((sum * 6.6666665f)) / 100.0f;
    }

    public int getTurnIndex() {
        int found = this.tokens.indexOf("T");
        // With no "T", this returns -1 if the last token is "X" and the list size otherwise; on an
        // empty list get(-1) throws.
        return found != -1 ? found : (this.tokens.get(this.tokens.size() - 1).equals("X") ? -1 : this.tokens.size());
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.tokens.size(); i++) {
            String p = this.tokens.get(i);
            if (i != 0) sb.append(",");
            sb.append(p);
        }
        return sb.toString();
    }

    public void load(String str) {
        String[] parts = str.split(",");
        this.tokens = new ArrayList<>(Arrays.asList(parts));
        // A list longer than stageMax is kept whole; a shorter one keeps its tokens at the front,
        // followed by "X" up to stageMax.
        if (GameConfig.stageMax > this.tokens.size()) {
            ArrayList<String> temp = new ArrayList<>();
            for (int i = 0; i < GameConfig.stageMax; i++) {
                temp.add("X");
            }
            for (int i = 0; i < this.tokens.size(); i++) {
                temp.set(i, this.tokens.get(i));
            }
            this.tokens = temp;
        }
        this.computeScores();
    }

    public void computeScores() {
        // The division is integer division: with stageMax 12 there are 2 groups, and the last 2
        // tokens are never scored.
        this.bonuses = new float[GameConfig.stageMax / 5];
        for (int i = 0; i < this.bonuses.length; i++) this.bonuses[i] = this.getScore(i);
    }

    public void markTurn(String str) {
        String[] parts = str.split(",");
        this.tokens = new ArrayList<>(Arrays.asList(parts));
        if (GameConfig.stageMax > this.tokens.size()) {
            ArrayList<String> temp = new ArrayList<>();
            for (int i = 0; i < GameConfig.stageMax; i++) temp.add("X");
            for (int i = 0; i < this.tokens.size(); i++) temp.set(i, this.tokens.get(i));
            this.tokens = temp;
        }
        boolean flag = false;
        Iterator<String> it = this.tokens.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            } else if (it.next().equals("T")) {
                flag = true;
                break;
            }
        }
        // Only the first "X" becomes "T"; if there is no "X", the tokens stay as they are.
        if (!flag) {
            int i = 0;
            while (true) {
                if (i >= this.tokens.size()) {
                    break;
                } else if (this.tokens.get(i).equals("X")) {
                    this.tokens.set(i, "T");
                    break;
                } else {
                    i++;
                }
            }
        }
        this.computeScores();
    }
}
