/*
 * Parses a ranking server reply and pushes its values into the Cloud Garden scene reached through
 * controller.inputController.skillView. Each key is read only when present. In RANKING_GET mode
 * the ranking array is flattened into one string, with comma-separated fields per row and rows
 * joined by colons. The player's rank, score, ticket count and piece counts are written to the
 * scene, and the rank, score and ticket count are also kept on this object.
 */
package app.cloudgarden;

import java.util.ArrayList;

import app.config.GameConfig;
import app.controller.MainController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingResponse {
   public CloudGardenScene gameState;
   public String mode;
   public String rankingList;
   public int curTicket;
   public int myRanking;
   public long myScore;

   /**
    * Throws JSONException when a present top-level key holds a value of the wrong type, such as a
    * non-numeric MY_RANKING; ranking entries are handled separately below.
    */
   public RankingResponse(JSONObject result, MainController controller) throws JSONException {
      this.gameState = controller.inputController.skillView;
      if (result.has("MODE")) {
         this.mode = result.getString("MODE");
      }

      if (result.has("RANKING_SHOW_DATETIME")) {
         result.getString("RANKING_SHOW_DATETIME");
      }

      if (result.has("RANKING_INIT_DATETIME")) {
         result.getString("RANKING_INIT_DATETIME");
      }

      if (result.has("RANKING_PLAY_DATETIME")) {
         result.getString("RANKING_PLAY_DATETIME");
      }

      if (result.has("PLAY_LIMIT_TIME")) {
         result.getInt("PLAY_LIMIT_TIME");
      }

      if (result.has("ENTER_LIMIT_STAGE")) {
         result.getInt("ENTER_LIMIT_STAGE");
      }

      if (result.has("ORDER_LIMIT")) {
         result.getInt("ORDER_LIMIT");
      }

      if (result.has("ENTER_RUBY")) {
         result.getInt("ENTER_RUBY");
      }

      if (result.has("TODAY_LIMIT_TICKET")) {
         result.getInt("TODAY_LIMIT_TICKET");
      }

      if (result.has("TODAY_LIMIT_PIECE")) {
         result.getInt("TODAY_LIMIT_PIECE");
      }

      // The ranking list is built only when MODE is RANKING_GET; otherwise rankingList stays null.
      if (result.has("RANKING_ARR") && this.mode.equals("RANKING_GET")) {
         JSONArray dataList = result.getJSONArray("RANKING_ARR");
         JSONObject dataObject = new JSONObject();
         ArrayList rankingItems = new ArrayList();

         String data;
         try {
            // The loop starts at index 1, so element 0 of RANKING_ARR is not added to the list.
            for(int i = 1; i < dataList.length(); ++i) {
               dataObject = dataList.getJSONObject(i);
               String rank = dataObject.getString("RANKING");
               String platform = dataObject.getString("PLATFORM");
               String team = dataObject.getString("TEAM");
               String name = dataObject.getString("NAME");
               String score = dataObject.getString("SCORE");
               String id = dataObject.getString("ID");
               // Each row becomes rank,platform,team,name,score,id, the order
               // RankingRowView.bindRow reads by index.
               rankingItems.add(String.valueOf((new StringBuilder()).append(rank).append(",").append(platform).append(",").append(team).append(",").append(name).append(",").append(score).append(",").append(id)));
            }

            StringBuilder dataBuilder = new StringBuilder();

            for(int i = 0; i < rankingItems.size(); ++i) {
               dataBuilder.append((String)rankingItems.get(i)).append(":");
            }

            // Rows are joined with a trailing colon that is then removed. For example, rows
            // "1,a,b,c,900,x" and "2,a,b,c,800,y" give "1,a,b,c,900,x:2,a,b,c,800,y", and no rows
            // give an empty string.
            data = dataBuilder.length() > 0 ? "" + dataBuilder.deleteCharAt(dataBuilder.length() - 1) : "";
         } catch (JSONException e) {
            e.printStackTrace();
            data = "";
         }

         this.rankingList = data;
      }

      if (result.has("MY_RANKING")) {
         this.myRanking = result.getInt("MY_RANKING");
         this.gameState.rank = this.myRanking;
      }

      if (result.has("MY_SCORE")) {
         this.myScore = result.getLong("MY_SCORE");
         this.gameState.score = this.myScore;
      }

      if (result.has("STATE")) {
         result.getString("STATE");
      }

      if (result.has("TYPE")) {
         result.getString("TYPE");
      }

      if (result.has("CODE")) {
         result.getString("CODE");
      }

      if (result.has("DESCRIPTION")) {
         result.getString("DESCRIPTION");
      }

      // Each count is stored twice: shifted by the config offset and as the plain value.
      if (result.has("cur_ticket")) {
         this.curTicket = result.getInt("cur_ticket");
         long ticketCount = this.curTicket;
         // The ticket offset is subtracted, while the piece offsets below are added. For example,
         // cur_ticket 5 stores 5 - valueOffset in ticketCount and 5 in ticketCountCheck.
         this.gameState.ticketCount = ticketCount - GameConfig.valueOffset;
         this.gameState.ticketCountCheck = ticketCount;
      }

      if (result.has("win_piece")) {
         long bonusSeedCount = result.getLong("win_piece");
         this.gameState.bonusSeedA = GameConfig.valueOffset + bonusSeedCount;
         this.gameState.bonusSeedB = bonusSeedCount;
      }

      if (result.has("tot_piece")) {
         long totalSeedCount = result.getLong("tot_piece");
         this.gameState.bonusSeedC = GameConfig.valueOffset + totalSeedCount;
         this.gameState.bonusSeedD = totalSeedCount;
      }

      if (result.has("today_piece")) {
         long dailySeedCount = result.getLong("today_piece");
         this.gameState.todayPieces = GameConfig.valueOffset + dailySeedCount;
         this.gameState.todayPiecesCheck = dailySeedCount;
      }
   }
}
