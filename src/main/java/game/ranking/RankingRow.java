package game.ranking;

import android.graphics.Color;
import android.graphics.Typeface;

import app.controller.MainController;
import f.b.util.NumberUtil;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.battle.unit.CharacterData;

import java.util.List;

/**
 * One row in the ranking list, containing four cells (rank, name, wave,
 * score or percent).
 */
public class RankingRow extends Sprite {

	public TextBlock rankCell;
	public TextBlock nameCell;
	public TextBlock waveCell;
	public TextBlock scoreCell;

	public RankingRow(float x, float y, int width, int height,
			MainController gameContext) {
		super(gameContext);

		init(-1, x, y, width, height, gameContext);

		// Rank number cell.
		rankCell = new TextBlock(-55, 0, 140, 35, gameContext);
		insertChild(rankCell);

		// Player name cell.
		nameCell = new TextBlock(97, 0, 230, 35, gameContext);
		insertChild(nameCell);

		// Wave number cell.
		waveCell = new TextBlock(366, 0, 84, 35, gameContext);
		insertChild(waveCell);

		// Score or percentage cell.
		scoreCell = new TextBlock(490, 0, 230, 35, gameContext);
		insertChild(scoreCell);
	}

	// When the name equals the user id, replace all but its first
	// 4 characters with asterisks.
	public static String maskName(String name, String userId) {
		if (name.equals(userId)) {
			StringBuilder buffer = new StringBuilder();
			int iIdx = 0;
			// Adds one asterisk for each character past the fourth, e.g. an 8-character name gives
			// 4 asterisks.
			for (; iIdx < name.length() - 4; iIdx++)
				buffer.append("*");
			// The kept prefix goes in front of the asterisks, so "abcdefgh" becomes "abcd****".
			buffer.insert(0, name.substring(0, Math.min(4, name.length())));
			return new String(buffer);
		}
		return name;
	}

	// Clears all four cells.
	public void clearRow() {
		// Only the text is cleared; colours and stroke from the last fill remain on the cells.
		rankCell.setTextFitted("", 0, true);
		nameCell.setTextFitted("", 0, true);
		waveCell.setTextFitted("", 0, true);
		scoreCell.setTextFitted("", 0, true);
	}

	/**
	 * Fill row data, showing the score as a percentage.
	 * @param rec record fields
	 * @param iIdx row index; top 3 get white rank text
	 * @param iFloorNum one-based index into CharacterData.bossHps
	 */
	public void fillRowPercent(String[] rec, int iIdx, int iFloorNum) {
		int textcolor;
		if (iIdx == 0)
			textcolor = Color.parseColor("#3682df");
		else
			textcolor = Color.parseColor("#102a3b");

		int rankcolor;
		if (iIdx < 3)
			rankcolor = Color.WHITE;
		else
			rankcolor = Color.parseColor("#102a3b");

		// Render stroke for top-3 rank number text
		if (iIdx < 3) {
			rankCell.setStroke(5, Color.parseColor("#102a3b"));
		}

		// Rank number
		rankCell.setTextColor(rankcolor);
		rankCell.setTextFitted(rec[0], 22, true);

		// Player name
		nameCell.setTextColor(textcolor);
		String username = rec[2];
		String userid = rec[1];
		// Mask the name when it equals the id.
		username = RankingRow.maskName(username, userid);

		nameCell.setTextFitted(username, 22, true);
		nameCell.setTypeface(Typeface.DEFAULT);

		// Wave reached
		waveCell.setTextColor(textcolor);
		waveCell.setTextFitted(rec[3], 22, true);

		// Score as a percentage
		scoreCell.setTextColor(textcolor);

		// Double.parseDouble throws NumberFormatException if rec[5] is not numeric.
		double iTotalScore = 0;
		double fPercent = 0;
		iTotalScore = Double.parseDouble(rec[5]);

		List<Long> lBossHp = CharacterData.bossHps;

		// Example: a score of 500 against a boss HP of 2000 gives 500 * 100 / 2000 = 25.0000%.
		fPercent = iTotalScore * 100;
		// iFloorNum must lie between 1 and bossHps.size(), or get() throws.
		fPercent /= lBossHp.get(iFloorNum - 1);

		// String.format uses the default locale, so the decimal separator can be a comma.
		String strtext = String.format("%.4f", fPercent) + "%";

		scoreCell.setTextFitted(strtext, 22, true);
	}

	/**
	 * Fill row data, showing the raw score.
	 * @param rec record fields
	 * @param j row index; top 3 get white rank text
	 */
	public void fillRowRuby(String[] rec, int j) {
		int textcolor;
		if (j == 0)
			textcolor = Color.parseColor("#3682df");
		else
			textcolor = Color.parseColor("#102a3b");

		int rankcolor;
		if (j < 3)
			rankcolor = Color.WHITE;
		else
			rankcolor = Color.parseColor("#102a3b");

		// Render stroke for top-3 rank number text
		if (j < 3) {
			rankCell.setStroke(5, Color.parseColor("#102a3b"));
		}

		// Rank number
		rankCell.setTextColor(rankcolor);
		rankCell.setTextFitted(rec[0], 22, true);

		// Player name
		nameCell.setTextColor(textcolor);
		String username = rec[2];
		String userid = rec[1];
		// Mask the name when it equals the id.
		username = RankingRow.maskName(username, userid);

		nameCell.setTextFitted(username, 22, true);
		nameCell.setTypeface(Typeface.DEFAULT);

		// Wave reached
		waveCell.setTextColor(textcolor);
		waveCell.setTextFitted(rec[3], 22, true);

		// Score value formatted as raw number
		scoreCell.setTextColor(textcolor);
		// rec[4] must be an integer string, or Long.parseLong throws.
		scoreCell.setTextFitted(NumberUtil.formatNumber(Long
				.parseLong(rec[4])), 22, true);
	}

}
