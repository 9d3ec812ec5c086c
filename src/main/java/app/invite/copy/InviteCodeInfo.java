package app.invite.copy;

import org.json.JSONArray;
import org.json.JSONException;

import app.config.GameConfig;

public class InviteCodeInfo {
   public String code;
   public String name;
   public String region;
   public String grade;
   public String rank;
   public String title;
   /** The service's own server (its notice images: baseUrl/name/region/...). */
   public String baseUrl;
   public String icon;
   public String memo;

   /**
    * Reads nine positional strings (index 6 the service's base URL). On JSONException, fields
    * from the failing index onward stay null.
    */
   public InviteCodeInfo(JSONArray array) {
      try {
         this.code = array.getString(0);
         this.name = array.getString(1);
         this.region = array.getString(2);
         this.grade = array.getString(3);
         this.rank = array.getString(4);
         this.title = array.getString(5);
         this.baseUrl = array.getString(6);
         this.icon = array.getString(7);
         this.memo = array.getString(8);
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   /**
    * Checks GameConfig.codeList with a linear equals scan, not this object's own fields.
    */
   public boolean containsEntry(String entry) {
      for (int i = 0; i < GameConfig.codeList.size(); ++i) {
         if (GameConfig.codeList.get(i).equals(entry)) {
            return true;
         }
      }

      return false;
   }

}
