/*
 * Parses one gacha entry from JSON. Title, item types, grades, probabilities, cost, result count
 * and event text are required, while minimum count, double, half-cost and BP cost are optional.
 * Each cost is stored twice: once minus GameConfig.valueOffset and once as read. getCost and
 * getBpCost rebuild the price from the offset copy. On a mismatch they report to the server,
 * finish the controller and kill the process; otherwise they return the price.
 */
package app.item.gacha;

import java.util.ArrayList;

import android.os.Process;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;
import app.data.GameData;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GachaItemData {
   public ArrayList<Integer> probs;
   public String[] grades;
   public int[] types;
   public int resultCount;
   public long baseCost;
   public long displayCost;
   public String title;
   public String eventFix;
   public int minCount;
   public boolean isDouble;
   public boolean isBpItem = false;
   public boolean isHalfCost;
   public long bpBaseCost;
   public long bpCost;

   /**
    * org.json's getString, getJSONArray, getLong and getInt throw JSONException when a required
    * key is missing, so a malformed entry fails construction.
    */
   public GachaItemData(JSONObject json) throws JSONException {
      this.title = json.getString("title");
      JSONArray array = json.getJSONArray("type");
      this.types = new int[array.length()];

      int index;
      for(index = 0; index < array.length(); ++index) {
         this.types[index] = array.getInt(index);
      }

      array = json.getJSONArray("grade");
      this.grades = new String[array.length()];

      for(index = 0; index < array.length(); ++index) {
         this.grades[index] = array.getString(index);
      }

      this.probs = new ArrayList<>();
      array = json.getJSONArray("prob");

      for(index = 0; index < array.length(); ++index) {
         this.probs.add(Integer.valueOf(array.getInt(index)));
      }

      // costs are kept both offset and plain so that tampering can be detected
      long cost = json.getLong("cost");
      this.baseCost = cost - GameConfig.valueOffset;
      this.displayCost = cost;
      this.resultCount = json.getInt("resultCnt");
      this.eventFix = json.getString("eventFix");
      // Absent optional keys leave minCount at 0 and isDouble and isHalfCost false, which are the
      // Java defaults.
      int minCnt;
      if(json.has("minCnt")) {
         minCnt = json.getInt("minCnt");
         this.minCount = minCnt;
      }

      boolean flag;
      if(json.has("double")) {
         flag = json.getBoolean("double");
         this.isDouble = flag;
      }

      if(json.has("halfCost")) {
         flag = json.getBoolean("halfCost");
         this.isHalfCost = flag;
      }

      // Only a present bpCost key marks the entry as a BP item.
      if(json.has("bpCost")) {
         this.isBpItem = true;
         long bp = json.getLong("bpCost");
         this.bpBaseCost = bp - GameConfig.valueOffset;
         this.bpCost = bp;
      }

   }

   /**
    * Adds the offset back to the stored base. Java long arithmetic wraps on overflow, so the round
    * trip restores the value read for any offset: a bpCost of 50 comes back as 50 unless a field
    * changed.
    */
   public long getBpCost(MainController controller) {
      long cost = this.bpBaseCost + GameConfig.valueOffset;
      if(cost != this.bpCost) {
         try {
            GameData server = controller.serverController;
            StringBuilder message = new StringBuilder();
            server.reportError(message.append("아이템 뽑기 BP 해킹 res").append(cost).append(" != costFake").append(this.displayCost).toString());
            controller.releaseAndFinish();
         } catch (ContextualException e) {
            controller.releaseAndFinish();
         }

         // The process is killed whether or not the report succeeded, so on a mismatch the return
         // below is not reached.
         Process.killProcess(Process.myPid());
      }

      return cost;
   }

   /**
    * Runs the same check as getBpCost for the regular price: the offset copy plus
    * GameConfig.valueOffset must equal displayCost.
    */
   public long getCost(MainController controller) {
      long cost = this.baseCost + GameConfig.valueOffset;
      if(cost != this.displayCost) {
         try {
            GameData server = controller.serverController;
            StringBuilder message = new StringBuilder();
            server.reportError(message.append("아이템 뽑기 루비 해킹 res").append(cost).append(" != costFake").append(this.displayCost).toString());
            controller.releaseAndFinish();
         } catch (ContextualException e) {
            controller.releaseAndFinish();
         }

         Process.killProcess(Process.myPid());
      }

      return cost;
   }
}
