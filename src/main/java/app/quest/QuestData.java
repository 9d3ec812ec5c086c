/*
 * Builds one quest definition from a JSON object: a title chosen by language, a mission count, and
 * per-mission arrays of subtitles, details, target times, ruby and gold rewards and arrive values.
 * Each reward is kept twice, once as read and once shifted by GameConfig.valueOffset, so later
 * code can compare the two copies. A JSON error in the outer try stops reading at that key and
 * leaves the remaining fields at their defaults.
 */
package app.quest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.config.GameConfig;

public class QuestData {
   public String[] details;
   /**
    * Gold reward plus GameConfig.valueOffset, one slot per mission, paired with goldRewards by
    * index.
    */
   public long[] goldChecks;

   public long[] rubyRewards;
   public long[] rubyChecks;

   public long[] goldRewards;
   public long[] times;

   /**
    * Mission count read from "num"; QuestEntry reads that many slots from every per-mission array,
    * so each array must be at least this long.
    */
   public int number;
   public String title;
   /**
    * Starting progress value that QuestEntry copies into its progress field.
    */
   public int status;
   public String[] subtitles;
   public int[] arriveConditions;

   public QuestData(JSONObject object) {
      try {
         if(GameConfig.isKorean()) {
            this.title = (String)object.get("m_title");
         } else {
            this.title = (String)object.get("m_title_en");
         }

         this.number = (Integer)object.get("num");
         ((Integer)object.get("index")).intValue();
         JSONArray array = object.getJSONArray("s_title");
         this.subtitles = this.parseStrings(array);
         array = object.getJSONArray("detail");
         this.details = this.parseStrings(array);
         array = object.getJSONArray("time");
         this.times = this.parseLongs(array);
         array = object.getJSONArray("r_ruby");
         long[] rubies = this.parseLongs(array);
         this.rubyChecks = new long[rubies.length];
         this.rubyRewards = new long[rubies.length];

         int i;
         for(i = 0; i < rubies.length; ++i) {
            // Example: with valueOffset V and r_ruby [5, 10], rubyChecks becomes [V+5, V+10] while
            // rubyRewards stays [5, 10].
            this.rubyChecks[i] = GameConfig.valueOffset + rubies[i];
            this.rubyRewards[i] = rubies[i];
         }

         array = object.getJSONArray("r_gold");
         long[] golds = this.parseLongs(array);
         this.goldChecks = new long[golds.length];
         this.goldRewards = new long[golds.length];

         for(i = 0; i < golds.length; ++i) {
            this.goldChecks[i] = GameConfig.valueOffset + golds[i];
            this.goldRewards[i] = golds[i];
         }

         JSONArray arrive = object.getJSONArray("arrive");
         int[] conditions = new int[arrive.length()];

         for(i = 0; i < arrive.length(); ++i) {
            try {
               conditions[i] = (Integer)arrive.get(i);
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }

         this.arriveConditions = conditions;
         this.status = (Integer)object.get("status");
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   /**
    * Copies each element as a String; an element that fails to read leaves null in its slot and
    * the loop carries on.
    */
   public String[] parseStrings(JSONArray array) {
      String[] values = new String[array.length()];
      int i = 0;

      while(true) {
         if(i >= array.length()) {
            return values;
         }

         try {
            values[i] = (String)array.get(i);
         } catch (JSONException e) {
            e.printStackTrace();
         }

         ++i;
      }
   }

   /**
    * Same pattern for numbers: a slot whose element fails to read stays 0.
    */
   public long[] parseLongs(JSONArray array) {
      long[] values = new long[array.length()];

      for(int i = 0; i < array.length(); ++i) {
         try {
            values[i] = array.getLong(i);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      return values;
   }
}
