/*
 * Opens the confirmation popup for selling the cards chosen in sell mode, and does nothing outside
 * sell mode. reset first releases any open detail panel, then toasts if nothing is selected.
 * Otherwise it totals each selected unit's sellCost plus GameConfig.valueOffset after checking it
 * against fakeSellCost. It builds a DetailPanel showing that total, a red warning line and the
 * card count. The actual sale happens only when the panel's OK button runs the attached SellTask,
 * which reads the total from its "sellCost" parameter.
 */
package app.team.card;

import android.graphics.Color;

import app.anim.base.AnimationBase;
import app.cache.gear.Unit;
import app.config.GameConfig;
import app.error.ContextualException;
import app.battle.ui.GameScreen;
import app.text.TextBlock;
import zennodex.mobile.eldorado.R;

// 판매 버튼을 눌렀을 때 발동하는 작업
public class SellConfirmAction extends AnimationBase {

    public final TeamScreen screen;

    public SellConfirmAction(TeamScreen screen, GameScreen gameScreen) {
        super(gameScreen);
        this.screen = screen;
    }

    @Override
    public void reset() {
        // The release happens before the mode check, so any open panel is released on every reset,
        // even when no new popup follows.
        if (screen.detailPanel != null) screen.detailPanel.release();

        if (screen.sellMode) {
            // With no selected cards only a toast appears; no total is computed and no panel is
            // built.
            if (screen.sellCards.size() < 1) {
                screen.engine.showToast(R.string.no_select_card_sell);
            } else { //갯수 적절
                long totalSellCost = 0;
                //find price of sell cards
                for (int i = 0; i < screen.sellCards.size(); i++) {
                    Unit unit = screen.sellCards.get(i).character;
                    // The expected price is sellCost plus valueOffset, and it must equal
                    // fakeSellCost. For example, sellCost 100 with offset 7 needs fakeSellCost
                    // 107. On a mismatch the report is sent, the account is flushed even if
                    // reporting throws, and the process is killed before any panel appears.
                    long sCost = unit.sellCost + GameConfig.valueOffset;
                    long fakeCost = unit.fakeSellCost;
                    // 판매가가 검증 값과 다르면 보고 후 프로세스 종료
                    if (fakeCost != sCost) {
                        String msg = "캐릭터 sellCost 해킹 res" + sCost + " != fakeSellCost" + fakeCost;
                        try { unit.game.serverController.reportHack(msg); unit.game.releaseAndFinish(); } catch (ContextualException ex) { unit.game.releaseAndFinish(); }
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    // The total includes the offset for every card, so two cards of sellCost 100
                    // with offset 7 give 214.
                    totalSellCost += sCost;
                }

                // 판매 확인 패널
                final DetailPanel panel = new DetailPanel(359, 185, 563, 350, screen.gameContext);
                screen.detailPanel = panel;

                String legendtext = GameConfig.isKorean() ? "※ 한번 판매된 캐릭터는 복구되지 않습니다." : "※ Characters once sold cannot be restored.";
                int insertX = -10;
                // The warning is placed 5 below the panel height and starts 10 to the left with 20
                // extra width, so it overhangs both sides by 10.
                float insertY = panel.height + 5;
                TextBlock sold =
                        new TextBlock(insertX, insertY, panel.widthPx + 20, 30, panel.engine);
                sold.setTextColor(Color.RED);
                sold.setTextFitted(legendtext, 30, true);
                panel.insertChild(sold);
                // The price shown is the offset-inclusive total, the same value later handed to
                // SellTask.
                screen.detailPanel.setPrice(totalSellCost);

                {
                    // 선택된 카드 수 표시
                    String subLabelText = new StringBuilder()
                            .append("\n(")
                            .append(GameConfig.isKorean()? "총 ": "Total ")
                            .append(screen.sellCards.size())
                            .append(screen.resources.getString(R.string.kr_count))
                            .append(")")
                            .toString();

                    String titleStr = screen.resources.getString(R.string.pop_gold_title);
                    // The title gets a second line such as "(Total 3" followed by the kr_count
                    // string and ")", in Korean or English by GameConfig.
                    String template = titleStr + subLabelText;
                    screen.detailPanel.messageText.setTextFitted(template, 26, false);

                    screen.detailPanel.setCountText(R.string.pop_gold_body);

                    screen.detailPanel.setIconByKey("po_goldbar.png");

                    AnimationBase sellTeam = new SellTask(
                            screen, screen.gameContext);

                    // The total is boxed as Long because SellTask reads it back with a (Long)
                    // cast.
                    sellTeam.params.put("sellCost", (Long) totalSellCost);
                    screen.detailPanel.okButton.setClickAction(sellTeam);

                    // The panel's other action is a BlankTask, whose reset only runs the base
                    // ButtonAction reset.
                    screen.detailPanel.setAction(new BlankTask(screen, screen.gameContext));
                    screen.engine.showPopup(screen.detailPanel);
                    screen.rebuildCardGrid(true);
                }

            }
        }
    }
}
