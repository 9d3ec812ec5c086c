/*
 * Holds the live list of QuestEntry objects and keeps it in step with the server. Server data is a
 * comma-separated string that deserialize turns into entries and serialize writes back;
 * applyProgress reloads that string, raises one quest's progress, marks reached missions claimable
 * and saves, while collectRewards pays out every claimable mission. The static lock guards
 * rebuilding and updating the list across threads, and initializeIfNeeded can load
 * GameConfig.questInitData during a configured reset window.
 */
package app.quest;

import android.content.ContentValues;
import android.util.Log;

import zennodex.mobile.eldorado.R;

import java.util.ArrayList;

import app.battle.ui.MenuScene;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;
import app.data.GameData;
import app.util.StringHelper;
import f.b.util.TimeParser;

public class QuestManager {
   public static final Object lock = new Object();
   public MainController scene;
   public ArrayList<QuestEntry> quests;
   public MenuScene dialog;
   public GameData server;
   public TimeParser assets;

   public QuestManager(MainController scene) {
      this.scene = scene;
      this.dialog = scene.inputController;
      this.server = scene.serverController;
      this.assets = scene.tvManager;
      this.quests = new ArrayList<>();
   }

   public void addProgress(long amount, int index) {
      this.applyProgress(amount, index, true, true);
   }

   /**
    * Does nothing for amount 0. Example: mission times [10, 50, 100], progress 40 and amount 20
    * with accumulate give 60, so missions 0 and 1 go from status 0 to 1 and the third stays 0;
    * with accumulate false progress becomes 20.
    */
   public void applyProgress(long amount, int index, boolean accumulate, boolean showDialog) {
      if(amount != 0L) {
         try {
            // When initializeIfNeeded reports a reset in progress, the call stops here without
            // applying or saving progress.
            boolean initializing = this.initializeIfNeeded();
            if(initializing) {
               return;
            }

            // Reloads the quest list from the server string through the scene's eventController
            // before the update; a load failure shows a notice and applies nothing.
            StringBuilder builder = new StringBuilder();
            this.scene.eventController.loadQuests(builder);
            this.scene.eventController.deserialize(builder.toString());
         } catch (ContextualException e) {
            this.dialog.showNotice(R.string.str_network_error_body);
            return;
         }

         synchronized(lock) {
         // An index past the end of the list is logged and skipped, with no save.
         if(this.quests.size() <= index) {
            Log.e("Quest", "checkArrive out of index라서 무시함. 가끔 다른 쓰레드에서 변수 접근하니깐 사라진다? 쓰레드 동기화가 안되어 있다 questList에");
         } else {
            QuestEntry quest = this.quests.get(index);
            if(accumulate) {
               quest.progress += amount;
            } else {
               quest.progress = amount;
            }

            int i = 0;

            while(true) {
               if(i >= quest.missionCount) {
                  try {
                     this.server.saveQuests(this.serialize());
                     return;
                  } catch (ContextualException e) {
                     if(showDialog) {
                        this.dialog.showNetworkError(true, e.getMessage());
                        return;
                     }

                     this.scene.activity.showToast(R.string.str_network_error_title);
                     return;
                  }
               }

               // Only status 0 is promoted, so a claimed mission (2) is never made claimable
               // again.
               if(quest.progress >= quest.missions.get(i).time && quest.missions.get(i).status == 0) {
                  quest.missions.get(i).status = 1;
               }

               ++i;
            }
         }
         }
      }
   }

   /**
    * Posts HOST_ID and dbName to get_quest.php and expects "flag|data"; a null, empty or "error"
    * response throws. Example: "1|120,2:1:0" appends "120,2:1:0" to result and returns true,
    * meaning the server reports a reset.
    */
   public boolean loadQuests(StringBuilder result) throws ContextualException {
      GameData server = this.server;
      String url = StringHelper.appendTwo(StringHelper.newBuilderChecked(server), GameConfig.apiPath, "get_quest.php");
      ContentValues values = new ContentValues();
      values.put("HOST_ID", GameData.instance.getHostId());
      values.put("dbName", GameConfig.dbName);
      String response = server.post(url, values);
      if(response != null && !response.isEmpty() && !response.contains("error")) {
         String[] parts = response.split("\\|");
         boolean initialized = false;
         if(Integer.valueOf(parts[0]).intValue() == 1) {
            this.server.postMessage("업적 초기화 성공");
            initialized = true;
         }

         result.append(parts[1]);
         return initialized;
      } else {
         throw new ContextualException("getQuest");
      }
   }

   /**
    * Sums gold() and ruby() of every status-1 mission across all quests and marks each claimed
    * (2), then multiplies by GameConfig.subQuestMul when checkSubscription is true. Example: gold
    * 100 and 50 with multiplier 2 give rewards[0] = 300. Nothing is saved here.
    */
   public long[] collectRewards() {
      long[] rewards = new long[2];
      long gold = 0L;
      long ruby = 0L;

      for(int i = 0; i < this.quests.size(); ++i) {
         QuestEntry quest = this.quests.get(i);

         for(int j = 0; j < quest.missionCount; ++j) {
            QuestEntry.Mission mission = quest.missions.get(j);
            if(mission.status == 1) {
               gold += mission.gold();
               ruby += mission.ruby();
               mission.status = 2;
            }
         }
      }

      long multiplier;
      if(this.scene.checkSubscription()) {
         multiplier = GameConfig.subQuestMul;
      } else {
         multiplier = 1L;
      }

      rewards[0] = gold * multiplier;
      rewards[1] = ruby * multiplier;
      return rewards;
   }

   /**
    * Uses fields 2 and 3 of getServerInfo as the current time and a day tag; only when the tag
    * equals questInitDay and the parsed time lies within questInitStart..questInitEnd inclusive
    * does it show a notice, load questInitData and return true.
    */
   public boolean initializeIfNeeded() throws ContextualException {
      String[] info = this.server.getServerInfo();
      String time = info[2];
      String tag = info[3];
      if(!GameConfig.questInitDay.equals(tag)) {
         return false;
      } else {
         long start = this.assets.parseDuration(GameConfig.questInitStart);
         long end = this.assets.parseDuration(GameConfig.questInitEnd);
         long now = this.assets.parseDuration(time);
         boolean initializing;
         if(start <= now && now <= end) {
            this.dialog.showNotice(R.string.quest_Initializing);
            this.server.postMessage("업적 초기화 중");
            this.scene.eventController.deserialize(GameConfig.questInitData);
            initializing = true;
         } else {
            initializing = false;
         }

         return initializing;
      }
   }

   /**
    * Writes quests in GameConfig.questDefinitions order, matched by title with the last matching
    * entry winning, as progress,status:status; e.g. progress 120 with statuses 2,1,0 then 5 with
    * 0,0 gives "120,2:1:0,5,0:0". A definition with no matching entry throws, and logged-out or
    * excluded users get a "0|" prefix.
    */
   public String serialize() throws ContextualException {
      StringBuilder builder = new StringBuilder();
      if(this.scene.isNotLoggedIn() || this.scene.isExcludedUser()) {
         builder.append("0|");
      }

      for(int i = 0; i < GameConfig.questDefinitions.size(); ++i) {
         QuestData definition = GameConfig.questDefinitions.get(i);
         QuestEntry match = null;

         for(int j = 0; j < this.quests.size(); ++j) {
            QuestEntry quest = this.quests.get(j);
            if(quest.data != null && quest.data.title.equals(definition.title)) {
               match = quest;
            }
         }

         if(match == null) {
            throw new ContextualException("quest makeData");
         }

         builder.append(match.progress);
         builder.append(",");
         int count = match.missionCount;

         for(int j = 0; j < count; ++j) {
            builder.append(match.missions.get(j).status);
            if(j < count - 1) {
               builder.append(":");
            }
         }

         if(i < GameConfig.questDefinitions.size() - 1) {
            builder.append(',');
         }
      }

      return builder.toString();
   }

   /**
    * For definition i, part 2i is progress and part 2i+1 the colon-separated statuses. Each quest
    * is rebuilt from its definition, which reruns the reward checks, and statuses are copied by
    * mission index, so each status list needs at least as many values as missions.
    */
   public void deserialize(String data) {
      String[] parts = data.split(",");
      synchronized(lock) {
         this.quests.clear();

         for(int i = 0; i < GameConfig.questDefinitions.size(); ++i) {
            QuestData definition = GameConfig.questDefinitions.get(i);
            int index = i * 2;
            long progress = Long.valueOf(parts[index]);
            String[] statusParts = parts[index + 1].split(":");
            int[] statuses = new int[statusParts.length];

            for(int j = 0; j < statusParts.length; ++j) {
               statuses[j] = Integer.valueOf(statusParts[j]);
            }

            QuestEntry quest = new QuestEntry(definition, this.scene);

            for(int j = 0; j < quest.missions.size(); ++j) {
               quest.missions.get(j).status = statuses[j];
            }

            quest.progress = progress;
            this.quests.add(quest);
         }

      }
   }
}
