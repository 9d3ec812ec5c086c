/*
 * Decides what happens when the boss screen's start button is pressed. On a server that is not the
 * test server, it first refetches the boss's HP. Entry stops with a toast if the boss is already
 * dead or the main view is not in playing mode, and stops silently if the fetch throws. If a free
 * ticket is left, it spends one, writes the new count to the data store and starts the stage.
 * Otherwise it shows a paid-entry popup wired to BossPaidEnterListener for OK and
 * BossPopupCloseListener for closing.
 */
package app.boss;

import android.graphics.Color;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.error.ContextualException;
import app.team.card.DetailPanel;
import app.text.MultiLineText;
import app.util.StringHelper;

import zennodex.mobile.eldorado.R;

public class BossEnterListener extends AnimationBase {

    public final BossScene boss;

    public BossEnterListener(BossScene boss, GameScreen t) {
        super(t);
        this.boss = boss;
    }

    @Override
    public void reset() {
        // The work sits in an anonymous AnimationBase whose reset is called at once, so it all
        // runs synchronously inside this reset.
        new AnimationBase(){
            @Override
            public void reset() {
                if(!GameConfig.isTestServer()){
                    long res = 0;
                    try {
                        // Both HP fields are refreshed from the same fetched value, because
                        // getBossHp requires bossHpBase minus the offset to equal bossHpCheck.
                        res = boss.dataStore.fetchBossHp((Integer) boss.params.data.get("bossNum"));
                        boss.bossHpBase = GameConfig.valueOffset + res;
                        boss.bossHpCheck = res;

                        if(boss.getBossHp()<=0){
                            boss.activity.showToast(R.string.boss_no_inter_of_die);
                            return;
                        } else if(!boss.engine.mainView.isPlayingMode()){
                            boss.activity.showToast(R.string.boss_no_inter_hp);
                            return;
                        }
                    } catch (ContextualException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                // ticketCount came from the "bossTicket" scene parameter. It is decremented before
                // the log call so the store receives the remaining count, and a failed log write
                // is only printed, so the stage still starts.
                if(boss.ticketCount>0) {
                    boss.ticketCount -= 1;
                    //로그 띄우기
                    try {
                        boss.dataStore.updateTicketLog(boss.ticketCount, "Boss 입장권 소모, 현재:"+boss.ticketCount);
                    } catch (ContextualException e) {
                        e.printStackTrace();
                    }
                    boss.startBossStage();
                } else {
                    // Any earlier popup is released before a new one replaces it, so only one
                    // paid-entry popup is held in boss.popup.
                    if (boss.popup != null) boss.popup.release();
                    boss.popup = new DetailPanel(359, 185, 563, 350, boss.gameContext);
                    boss.popup.setPrice(GameConfig.bossCost);

                    MultiLineText text = new MultiLineText(415-boss.popup.widthUnits, 210-boss.popup.heightUnits-5, 451, 60, boss.gameContext);
                    text.setTextColorRgb(191,2,2);
                    String val = boss.resources.getString(R.string.boss_enter_pop_title);
                    String preq = "";
                    StringBuilder sb = StringHelper.newBuilderFrom(preq);
                    // Replaces the "$n" placeholder in the popup title text with
                    // GameConfig.bossEnterPopArg, using a builder started from an empty prefix.
                    val = StringHelper.replaceWithAppendedInt(sb,GameConfig.bossEnterPopArg,val,"$n");
                    text.lineSpacing = GameConfig.scale*2;
                    text.setText(val, 20, Color.rgb(191,2,2));

                    boss.popup.insertChild(text);
                    boss.popup.setTitle(boss.resources.getString(R.string.pvp_enter_pop_title02));

                    boss.popup.setCountText(R.string.pop_cost);
                    boss.popup.setIconByKey("po_goldbar.png");

                    BossPaidEnterListener listener = new BossPaidEnterListener(boss, boss.gameContext);

                    boss.popup.okButton.setClickAction(listener);
                    boss.popup.setAction(new BossPopupCloseListener(boss, boss.gameContext));
                    boss.engine.popPopup(boss.popup);
                }
            }
        }.reset();
    }
}
