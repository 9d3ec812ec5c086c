/*
 * Button click action whose reset only runs the inherited ButtonAction reset and adds no behaviour
 * of its own.
 */
package app.team.card;

import app.controller.MainController;
import app.ui.menu.popup.ButtonAction;

public class BlankTask extends ButtonAction {

    // 추가 동작이 없는 버튼 클릭 액션
    public BlankTask(TeamScreen screen, MainController engine) {
        super(engine);
    }

    @Override
    public void reset() {
        super.reset();
    }
}
