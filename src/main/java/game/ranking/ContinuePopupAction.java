/*
 * Click action for the ranking screen's start button. It parses the "scoreWave" param
 * ("wave,score") into the screen's myWave and myScore. When that record counts (wave above 1 and
 * score above 0), it builds a priced popup offering to resume at that wave. The popup's OK button
 * is wired to RubyConfirmAction and its cancel button to CancelPopupAction. Otherwise it launches
 * a fresh game at once.
 */
package game.ranking;

import android.graphics.Color;

import app.anim.base.AnimationBase;
import app.config.GameConfig;
import app.text.MultiLineText;
import app.battle.ui.GameScreen;
import app.ui.menu.popup.ButtonAction;
import app.team.card.DetailPanel;
import zennodex.mobile.eldorado.R;

public class ContinuePopupAction extends AnimationBase {
    public final RankingScreen screen;

    public ContinuePopupAction(RankingScreen rankingScreen, GameScreen gameScreen) {
        super(gameScreen);

        screen = rankingScreen;
    }

    @Override
    public void reset() {
        // parseMyRecord also overwrites screen.myWave and screen.myScore, which the popup text,
        // the cost and the later launch all read.
        boolean myrecord = screen.parseMyRecord((String) screen.params.data
                .get("scoreWave"));

        // 기존 기록이 있는 경우 출전 창을 띄워준다.
        if (myrecord) {

            // screen.popup holds a single panel, so one left from an earlier click is released
            // before the field is replaced.
            if (screen.popup != null)
                screen.popup.release();

            screen.popup = new DetailPanel(359, 185, 563, 350, screen.gameContext);
            // Ruby cost: 1 up to wave 20, 2 up to wave 30, 3 above.
            screen.popup.setPrice(screen.rubyCost(screen.myWave));

            // Non-Korean titles are shifted 10 units further down.
            int gap = (GameConfig.isKorean() ? 0 : 10);

            MultiLineText text1 = new MultiLineText(359 + 56 - screen.popup.widthUnits, gap
                    + (210 - screen.popup.heightUnits - 5), 451, 60,
                    screen.gameContext);
            text1.setTextColorRgb(191, 2, 2);

            String strtext1 = screen.resources
                    .getString(R.string.ranking_continue_pop_title);

            // The "$n" placeholder becomes the recorded wave, e.g. a title with "$n" and myWave 25
            // reads "25".
            strtext1 = strtext1
                    .replace(
                            "$n",
                            new StringBuilder()
                                    .append(screen.myWave)
                                    .toString());

            text1.lineSpacing = 2 * GameConfig.scale;
            text1.setText(strtext1, 25, Color.BLACK);
            screen.popup.insertChild(text1);

            // Carried-score percentage, shared with RankingScreen.launchGame so the number shown
            // matches the score actually granted.
            long per = GameConfig.rankingContinueScorePercent;
            strtext1 = screen.resources
                    .getString(R.string.ranking_continue_pop_body);
            strtext1 = strtext1
                    .replace(
                            "$per",
                            new StringBuilder()
                                    .append(per)
                                    .toString());

            {
                // Long arithmetic truncates, e.g. myScore 12345 at 50 percent shows 617250 / 100 =
                // 6172.
                strtext1 = strtext1
                        .replace(
                                "$score",
                                new StringBuilder()
                                        .append(
                                                (screen.myScore * per) / 100)
                                        .toString());
            }

            // Korean body text uses size 18; other languages use 13.
            screen.popup.messageText.setText(strtext1,
                    GameConfig.isKorean() ? 18 : 13, Color.rgb(191, 2, 2));
            screen.popup.setCountText(R.string.pop_cost);

            screen.popup.setIconByKey("po_rubybar.png");
            // OK charges the ruby cost and, only if that succeeds, resumes at the recorded wave.
            ButtonAction btnAction = new RubyConfirmAction(screen,
                    screen.gameContext);
            screen.popup.okButton.setClickAction(btnAction);

            ButtonAction cancelBtn = new CancelPopupAction(screen,
                    screen.gameContext);
            screen.popup.setCancelAction(cancelBtn);
            // The panel is handed to the engine only after all its text and actions are set.
            screen.engine.popPopup(screen.popup);
        }
        // No usable record: start from the first wave.
        else {
            screen.launchGame(false);
        }
    }
}
