/*
 * Holds a gold pack's gold amount and ruby cost twice: once shifted by GameConfig.valueOffset, and
 * once as read from JSON. Each getter undoes the shift and checks that the two copies still agree.
 * On a mismatch it reports both values to the server, finishes the controller and kills the
 * process, so a getter returns only when the copies match.
 */
package app.charge;

import app.config.GameConfig;
import app.controller.MainController;
import app.error.ContextualException;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyGuard {

    public long gold;
    public long goldFake;
    public long costRuby;
    public long costRubyFake;

    /**
     * Both copies come from the same JSON key, so a freshly built instance passes both getter
     * checks.
     */
    public CurrencyGuard(JSONObject json) throws JSONException {
        // 해킹 방지용 key값 뺴주기
        this.gold = json.getLong("gold") - GameConfig.valueOffset;
        this.goldFake = json.getLong("gold");
        this.costRuby = json.getLong("costRuby") - GameConfig.valueOffset;
        this.costRubyFake = json.getLong("costRuby");
    }

    public long getRuby(MainController gameContext) {
        final long res = this.costRuby + GameConfig.valueOffset;

        if (this.costRubyFake != res) {
            try {
                gameContext.serverController.logError("골드 충전 루비 해킹 res" + res + " != costRubyFake" + this.costRubyFake);
                gameContext.releaseAndFinish();
            } catch (ContextualException e) {
                gameContext.releaseAndFinish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }

    public long getGold(MainController gameContext) {
        final long res = this.gold + GameConfig.valueOffset;

        if (this.goldFake != res) {
            try {
                gameContext.serverController.logError("골드 충전 골드 해킹 res" + res + " != goldFake" + this.goldFake);
                gameContext.releaseAndFinish();
            } catch (ContextualException e) {
                gameContext.releaseAndFinish();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return res;
    }
}
