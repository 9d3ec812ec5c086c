package app.team.card;

import app.cache.gear.Unit;
import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;
import app.ui.menu.popup.ButtonAction;
import app.data.GameData;
import zennodex.mobile.eldorado.R;

/**
 * 캐릭터 진화 버튼을 눌렀을 때 실행되는 작업입니다.
 * 충분한 골드나 재료가 있는지 검사하고, 성공하면 진화된 캐릭터를 적용합니다.
 */
public class EvolveTask extends ButtonAction {

    public final TeamScreen screen;

    public EvolveTask(TeamScreen screen, MainController engine) {
        super(engine);
        this.screen = screen;
    }

    @Override
    public void reset() {
        super.reset();
        // The card arrives through the "teamCard" param.
        final CharacterCardView card = (CharacterCardView) params.get("teamCard");
        try {
            // 진화 후 다른 프리셋과 중복되면 진행 불가
            if (card.character.hasMatchingInTeams(card.selectLabel.visible)) {
                String message = GameConfig.isKorean()
                        ? "진화 후 다른 프리셋에 중복된 캐릭터가 있어 진화할 수 없습니다."
                        : "After evolving, you can't proceed because there's a duplicate character in another preset.";
                screen.engine.showNoticeText(message);
                return;
            }


            // 7성 미만은 골드, 그 이상은 재료로 진화
            int starCount = card.cardData.star;

            evolve:
            {
                // Below 7 stars the cost is the character's sellPrice in gold, and from 7 up it is GameConfig.star7EvolCost (payEvolveCost).
                // Either shortage breaks out of the block without evolving.
                if (starCount < 7) {
                    long gold = card.character.sellPrice;
                    if (!GameData.instance.canWithdrawBank(gold)) {
                        screen.engine.showToast(R.string.gold_not_enough);
                        break evolve;
                    }
                    GameData.instance.withdrawFromBank(gold);
                } else if (!screen.payEvolveCost(GameConfig.star7EvolCost, card.cardData.number)) {
                    break evolve;
                }

                final Unit unit =
                        new Unit(card.character, GameData.instance.slots);

                // The old card is detached before the evolved unit is applied.
                screen.evolveCard(card);
                screen.playEvolveEffect(unit, card.character, card);
            }
            // The pending panel closes after success or a cost shortage, but not after the
            // duplicate return or an exception.
            if (screen.detailPanel != null) {
                screen.detailPanel.release();
                screen.detailPanel = null;
            }
        } catch (ContextualException e) {
            screen.engine.showError(true, e.getMessage());
        }
    }


}
