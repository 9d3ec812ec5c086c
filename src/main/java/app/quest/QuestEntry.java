/*
 * Turns a QuestData definition into live quest state: a title, a progress counter and one Mission
 * per definition slot, each with a status of 0 (not reached), 1 (reward ready) or 2 (claimed), as
 * the other quest classes use them. While missions are built, and again whenever a mission's gold
 * or ruby is read, the offset copy of each reward is compared with the plain copy. On a mismatch
 * the code reports through the server controller's reportTampering, calls releaseAndFinish and
 * kills its own process.
 */
package app.quest;

import android.os.Process;

import java.util.ArrayList;

import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;
import app.data.GameData;

public class QuestEntry {
   public MainController scene;
   public ArrayList<Mission> missions;
   public QuestData data;
   public String title;
   public long progress;
   public int missionCount;

   public QuestEntry(QuestData data, MainController scene) {
      this.scene = scene;
      this.data = data;
      this.title = data.title;
      this.progress = data.status;
      this.missionCount = data.number;
      this.missions = new ArrayList<>();

      // Reads slot i of every per-mission array, so each array in the definition must hold at
      // least missionCount entries.
      for(int i = 0; i < this.missionCount; ++i) {
         QuestData quest = this.data;
         String subtitle = quest.subtitles[i];
         String detail = quest.details[i];
         long time = quest.times[i];
         // Subtracting the offset recovers the raw reward, e.g. rubyChecks[i] = V+5 gives 5, which
         // must equal rubyRewards[i].
         long ruby = quest.rubyChecks[i] - GameConfig.valueOffset;
         long rubyFake = quest.rubyRewards[i];
         // A mismatch means the reward values were tampered with
         if(ruby != rubyFake) {
            try {
               GameData server = scene.serverController;
               StringBuilder message = new StringBuilder("\uc5c5\uc801 define \ub8e8\ube44");
               server.reportTampering(message.append(ruby).append(" != rubyFake").append(rubyFake).toString());
               scene.releaseAndFinish();
            } catch (ContextualException e) {
               scene.releaseAndFinish();
            }

            // Reached whether or not the report threw, so a mismatch always ends the process.
            Process.killProcess(Process.myPid());
         }

         quest = this.data;
         long gold = quest.goldChecks[i] - GameConfig.valueOffset;
         long goldFake = quest.goldRewards[i];
         if(gold != goldFake) {
            try {
               GameData server = scene.serverController;
               StringBuilder message = new StringBuilder("\uc5c5\uc801 define \uace8\ub4dc");
               server.reportTampering(message.append(gold).append(" != goldFake").append(goldFake).toString());
               scene.releaseAndFinish();
            } catch (ContextualException e) {
               scene.releaseAndFinish();
            }

            Process.killProcess(Process.myPid());
         }

         int arrive = this.data.arriveConditions[i];
         // The arrive value from the definition becomes the mission's initial status.
         Mission mission = new Mission(this, subtitle, detail, time, ruby, gold, arrive);
         this.missions.add(mission);
      }

   }

   /**
    * Counts missions whose status is 1, that is reached but not yet claimed.
    */
   public int countClaimable() {
      int count = 0;
      for(int i = 0; i < this.missions.size(); ++i) {
         if(this.missions.get(i).status == 1) {
            ++count;
         }
      }

      return count;
   }

   public class Mission {
      public QuestEntry quest;
      public String title;
      public String detail;
      public long time;
      /**
       * Reward minus valueOffset; adding the offset back must reproduce rubyCheck.
       */
      public long rubyOffset;
      public long rubyCheck;
      public long goldOffset;
      public long goldCheck;
      public int status;

      /**
       * ruby and gold arrive as raw amounts. Example: gold 50 with offset V stores goldOffset = 50
       * - V and goldCheck = 50, so gold() later returns 50.
       */
      public Mission(QuestEntry quest, String title, String detail, long time, long ruby, long gold, int status) {
         this.quest = quest;
         this.title = title;
         if(GameConfig.isKorean()) {
            this.detail = detail;
         } else {
            this.detail = detail.replace("회", "ea");
         }

         this.time = time;
         long offset = GameConfig.valueOffset;
         this.rubyOffset = ruby - offset;
         this.rubyCheck = ruby;
         this.goldOffset = gold - offset;
         this.goldCheck = gold;
         this.status = status;
      }

      /**
       * Rebuilds the gold amount from goldOffset and checks it against goldCheck before returning
       * it; any disagreement runs the report-and-kill path instead of returning.
       */
      public long gold() {
         long gold = this.goldOffset + GameConfig.valueOffset;
         if(gold != this.goldCheck) {
            try {
               GameData server = QuestEntry.this.scene.serverController;
               StringBuilder message = new StringBuilder("\uc5c5\uc801 \uace8\ub4dc \ud574\ud0b9 res");
               server.reportTampering(message.append(gold).append(" != goldFake").append(this.goldCheck).toString());
               QuestEntry.this.scene.releaseAndFinish();
            } catch (ContextualException e) {
               QuestEntry.this.scene.releaseAndFinish();
            }

            Process.killProcess(Process.myPid());
         }

         return gold;
      }

      /**
       * Same check as gold(), applied to the ruby pair.
       */
      public long ruby() {
         long ruby = this.rubyOffset + GameConfig.valueOffset;
         if(ruby != this.rubyCheck) {
            try {
               GameData server = QuestEntry.this.scene.serverController;
               StringBuilder message = new StringBuilder("\uc5c5\uc801 \ub8e8\ube44 \ud574\ud0b9 res");
               server.reportTampering(message.append(ruby).append(" != rubyFake").append(this.rubyCheck).toString());
               QuestEntry.this.scene.releaseAndFinish();
            } catch (ContextualException e) {
               QuestEntry.this.scene.releaseAndFinish();
            }

            Process.killProcess(Process.myPid());
         }

         return ruby;
      }
   }
}
