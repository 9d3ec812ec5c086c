/*
 * Draws one ranking row: a rank label with an optional top-rank box, up to five team face icons, a
 * masked player name, a formatted score and a highlight line for the current user. The constructor
 * lays out the child sprites once. bindRow then fills them from a row array in the field order
 * RankingResponse produces, and gives the top five rows a special style when mode is 1.
 */
package app.cloudgarden;

import android.graphics.Color;
import android.graphics.Typeface;
import java.util.ArrayList;

import app.controller.MainController;
import f.b.util.NumberUtil;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.data.GameData;
import app.util.StringHelper;
import game.ranking.RankingRow;

public class RankingRowView extends Sprite {
   public Sprite rankBox;
   public TextBlock rankIcon;
   public ArrayList<Sprite> faceSlots;
   public TextBlock nameLabel;
   public TextBlock scoreLabel;
   public Sprite myRowLine;
   public String iconPathPrefix;

   /**
    * The rank box and highlight line start hidden; bindRow sets the visibility of both on every
    * call.
    */
   public RankingRowView(float x, float y, int sizex, int sizey, MainController controller) {
      super(controller);
      this.setBounds(-1, x, y, sizex, sizey, controller);
      this.iconPathPrefix = "image/menu/98_char_face/";
      Sprite rankBox = new Sprite("cloud_toprankbox.png", 0.0F, 0.0F, 45, 32, controller);
      this.rankBox = rankBox;
      this.addDrawChild(this.rankBox);
      this.rankBox.setVisible(false);
      TextBlock rankIcon = new TextBlock(16.0F, 0.0F, 29, 31, controller);
      this.rankIcon = rankIcon;
      this.insertChild(this.rankIcon);
      Sprite faceIcon2 = new Sprite(controller);
      faceIcon2.setBounds(-1, 113.0F, 5.0F, 37, 21, controller);
      // The first face slot sits at x 113. Each next slot is placed at the previous slot's
      // widthUnits plus 40, all at y 5 with size 37 by 21.
      float posx = 40;
      float posy = 5;
      Sprite faceIcon3 = new Sprite(controller);
      faceIcon3.setup(-1, faceIcon2.widthUnits + posx, posy, 37, 21, controller);
      Sprite faceIcon4 = new Sprite(controller);
      faceIcon4.setup(-1, faceIcon3.widthUnits + posx, posy, 37, 21, controller);
      Sprite faceIcon5 = new Sprite(controller);
      faceIcon5.setup(-1, faceIcon4.widthUnits + posx, posy, 37, 21, controller);
      Sprite faceIcon6 = new Sprite(controller);
      faceIcon6.setup(-1, faceIcon5.widthUnits + posx, posy, 37, 21, controller);
      this.faceSlots = new ArrayList<>();
      this.faceSlots.add(faceIcon2);
      this.faceSlots.add(faceIcon3);
      this.faceSlots.add(faceIcon4);
      this.faceSlots.add(faceIcon5);
      this.faceSlots.add(faceIcon6);

      for(int i = 0; i < this.faceSlots.size(); ++i) {
         this.insertChild(this.faceSlots.get(i));
      }

      TextBlock nameLabel = new TextBlock(358.0F, 0.0F, 212, 31, controller);
      this.nameLabel = nameLabel;
      this.insertChild(this.nameLabel);
      TextBlock scoreLabel = new TextBlock(575.0F, 0.0F, 171, 31, controller);
      this.scoreLabel = scoreLabel;
      this.insertChild(this.scoreLabel);
      Sprite myRowLine = new Sprite("cloud_myrankingline.png", -18.0F, -14.0F, 778, 59, controller);
      this.myRowLine = myRowLine;
      this.myRowLine.setVisible(false);
      this.insertChild(this.myRowLine);
   }

   /**
    * row is a split ranking entry: index 0 is the rank, 2 the team faces joined by ||, 3 the name,
    * 4 the score and 5 the user id. iteration is the row's position in the list.
    */
   public void bindRow(String[] row, int iteration, int mode) {
      Color.parseColor(iteration == 0 ? "#3682df" : "#102a3b");
      // The top style applies when iteration is below 5 and mode is 1: the rank text becomes -1
      // (white), and the name and score turn red.
      int rankTextColor = iteration < 5 && mode == 1 ? -1 : Color.parseColor("#672b0e");
      int plainTextColor;
      if (iteration < 5 && mode == 1) {
         plainTextColor = Color.parseColor("#bf0202");
      } else {
         plainTextColor = Color.parseColor("#151517");
      }

      this.rankBox.setVisible(iteration < 5 && mode == 1);
      this.rankIcon.setTextColor(rankTextColor);
      this.rankIcon.setTextFitted(row[0], 20, true);
      String[] faceIndexes = row[2].split("\\|\\|");
      int zeroCount = 0;

      // Each pass resets slot i to texture id -1, and zeros are skipped with later faces shifted
      // left. For example, "0||12||7" puts face 12 in slot 0 and face 7 in slot 1, and leaves slot
      // 2 at -1.
      for(int i = 0; i < faceIndexes.length; ++i) {
         this.faceSlots.get(i).setTextureId(-1);
         if(faceIndexes[i].equals("0")) {
            ++zeroCount;
         } else {
            // Face paths are the prefix plus ga_ally_, the index and .jpg, for example
            // ga_ally_12.jpg, resolved to a texture id through DataTable.indexOf.
            String facePath = StringHelper.appendTwoStrings((new StringBuilder()).append(this.iconPathPrefix).append("ga_ally_"), faceIndexes[i], ".jpg");
            int textureId = app.gl.DataTable.indexOf(facePath);
            this.faceSlots.get(i - zeroCount).setTextureId(textureId);
         }
      }

      this.nameLabel.setTextColor(plainTextColor);
      String masked = RankingRow.maskName(row[3], row[5]);
      this.nameLabel.setTextFitted(masked, 22, true);
      this.nameLabel.setTypeface(Typeface.DEFAULT);
      this.scoreLabel.setTextColor(plainTextColor);
      // row[4] must be a plain integer, or Long.parseLong throws NumberFormatException before the
      // score is formatted.
      long scoreLong = Long.parseLong(row[4]);
      this.scoreLabel.setTextFitted(NumberUtil.formatNumber(scoreLong), 22, true);
      // The highlight shows only when the row id equals GameData.instance's id.
      if (row[5].equals(GameData.instance.getUserId())) {
         this.myRowLine.setVisible(true);
      } else {
         this.myRowLine.setVisible(false);
      }

   }
}
