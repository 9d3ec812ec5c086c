package app.team.card;

import app.controller.MainController;
import app.error.ContextualException;
import app.ui.menu.popup.ButtonAction;
import app.data.GameData;
import zennodex.mobile.eldorado.R;

/**
 * 캐릭터 판매 확인 다이얼로그에서 확인 버튼을 눌렀을 때 실행되는 액션입니다.
 * 골드 지급과 선택된 캐릭터 판매 처리가 들어가 있습니다.
 */
public class SellTask extends ButtonAction {

    public final TeamScreen screen;

    public SellTask(TeamScreen screen, MainController engine) {
        super(engine);
        this.screen = screen;
    }

    @Override
    public void reset() {
        super.reset();

        // SellConfirmAction stores this value as a boxed Long.
        final long sellCost = (Long) params.get("sellCost");

        try {
            // Gold and sales run under the loading screen; a ContextualException skips its close and
            // shows the error instead.
            screen.gameContext.startCharLoading(false);
            GameData.instance.storeBank(sellCost);

            StringBuilder ackLog = new StringBuilder();
            for (int i = 0; i < screen.sellCards.size(); i++) {
                screen.removeCardFromPool(screen.sellCards.get(i).character);

                ackLog.append(screen.sellCards.get(i).character.toString());
                ackLog.append("||");
            }
            screen.engine.showToast(R.string.team_msg_sell_complete);
            screen.saveUserData("캐릭터 판매 - " + ackLog);

            screen.rebuildCardGrid(true);
            screen.exitSellMode();
            screen.gameContext.stopSceneRender();
        } catch (ContextualException e) {
            screen.engine.showError(true, e.getMessage());
        }

    }
}
