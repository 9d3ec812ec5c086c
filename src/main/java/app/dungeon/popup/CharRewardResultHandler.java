package app.dungeon.popup;

import app.anim.base.AnimationBase;
import app.battle.unit.CharacterData;
import app.error.ContextualException;
import zennodex.mobile.eldorado.R;

public class CharRewardResultHandler extends AnimationBase {
    public final StageResultScene screen;

    public CharRewardResultHandler(StageResultScene sender) {
        screen = sender;
    }

    /**
     * params must hold a CharacterData under "charDesign". The reward id comes from that
     * character, while $n in the text is the stage number. The message shows only if sendMail
     * succeeds.
     */
    @Override
    public void reset() {
        try {
            CharacterData charData = (CharacterData) params.get("charDesign");
            String charStr = charData.number+"";
            screen.dataStore.sendMail("CHAR", charStr, screen.resources.getString(R.string.clear_reward).replace("$n", screen.stageDesign.stageNum+""));
            screen.activity.showMessage(R.string.reward_msg_char);
        }
        catch (ContextualException e) {
            e.printStackTrace();
        }
    }
}
