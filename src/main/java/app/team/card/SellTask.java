package app.team.card;

import app.controller.MainController;
import app.error.ContextualException;
import app.screen.popup.ButtonAction;
import app.user.UserData;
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
            // Gold and sales happen inside one session. A ContextualException skips the commit and
            // shows the error instead.
            session.begin(true);
            UserData.instance.addGold(sellCost);

            StringBuilder ackLog = new StringBuilder();
            for (int i = 0; i < screen.selectedCards.size(); i++) {
                screen.sellUnit(screen.selectedCards.get(i).character);

                ackLog.append(screen.selectedCards.get(i).character.toString());
                ackLog.append("||");
            }
            screen.engine.showToast(R.string.team_msg_sell_complete);
            screen.writeLog("캐릭터 판매 - " + ackLog);

            screen.goldLabel.setValue(0.0F);
            screen.reloadCards();
            screen.endSelling(true);
            session.commit();
        } catch (ContextualException e) {
            screen.engine.showError(true, e.getMessage());
        }

    }
}
