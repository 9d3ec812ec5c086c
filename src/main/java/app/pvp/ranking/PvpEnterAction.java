/*
 * Runs the PvP enter button: after the entry check it fetches an opponent, then either starts the
 * match or asks for gold. A ticket in the wallet's extraValue is spent first. Without one, a
 * subscription starts the match free; otherwise a cost popup is shown whose OK button runs
 * PvpPayAction. The opponent travels through the "pvpUser" params entry of the inner action and of
 * that pay action. Each failure shows a notice.
 */
package app.pvp.ranking;

import android.graphics.Color;

import zennodex.mobile.eldorado.R;

import app.anim.base.AnimationBase;
import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.data.GameData;
import app.error.ContextualException;
import app.error.NotFoundItemDataException;
import app.login.UserInfo;
import app.team.card.DetailPanel;
import app.text.MultiLineText;
import app.util.StringHelper;

public class PvpEnterAction extends AnimationBase {

    public final PvpRankingScene pvp;

    public PvpEnterAction(PvpRankingScene scene, GameScreen rootView) {
        super(rootView);
        this.pvp = scene;
    }

    @Override
    public void reset() {
        try {
            // When entry is refused nothing is loaded and only the no-entry notice shows.
            if (pvp.dataStore.canEnterPvp()) {
                pvp.gameContext.startCharLoading(false);

                UserInfo pvpUserInfo = null;
                int trialCount = 0;
                // fetchPvpUser can yield null, so it is tried up to five times. For example, null,
                // null, then a user ends the loop after three calls, and five nulls fall through
                // to the not-found notice.
                while (pvpUserInfo == null && trialCount < 5) {
                    pvpUserInfo = pvp.fetchPvpUser();
                    trialCount++;
                }

                pvp.gameContext.stopSceneRender();

                if (pvpUserInfo != null) {
                    final UserInfo finalPvpUserInfo = pvpUserInfo;
                    AnimationBase _now = new AnimationBase() {
                        @Override
                        public void reset() {
                            // Read from params, which are filled just before reset is called
                            // below.
                            UserInfo pvpUserInfo = (UserInfo) params.get("pvpUser");

                            boolean hasTicket;
                            // Spending a ticket means decrementing extraValue; a logging failure
                            // is only printed, so the match still starts.
                            if (GameData.instance.wallet.extraValue > 0) { // 입장권이 있는 경우
                                GameData.instance.wallet.extraValue--;
                                try {
                                    pvp.dataStore.log("pvp 입장권 소모, 현재:" + GameData.instance.wallet.extraValue);
                                } catch (ContextualException e) {
                                    e.printStackTrace();
                                }
                                hasTicket = true;
                            } else {
                                hasTicket = false;
                            }

                            if (hasTicket) {
                                pvp.startPvpMatch(pvpUserInfo);

                            } else {
                                // A subscription lets the player in without a ticket and without
                                // paying.
                                if (pvp.gameContext.checkSubscription()) {
                                    pvp.startPvpMatch(pvpUserInfo);

                                } else {
                                    // Any earlier panel is released before a new one replaces it
                                    // in the scene's field.
                                    if (pvp.pvpInputHandler != null) {
                                        pvp.pvpInputHandler.release();
                                    }
                                    // PVP 입장 팝업
                                    pvp.pvpInputHandler = new DetailPanel(359.0F, 185.0F, 563, 350, pvp.gameContext);
                                    pvp.pvpInputHandler.setPrice(GameConfig.pvpCost);

                                    // The position subtracts the panel's widthUnits and
                                    // heightUnits from fixed screen coordinates.
                                    MultiLineText content = new MultiLineText(415.0F - pvp.pvpInputHandler.widthUnits,
                                            210.0F - pvp.pvpInputHandler.heightUnits - 5.0F, 451, 60, pvp.gameContext);
                                    content.setTextColorRgb(191, 2, 2);
                                    String str = pvp.resources.getString(R.string.pvp_enter_pop_title);
                                    // The text gets the daily ticket count put in at its $n
                                    // marker.
                                    String text = StringHelper.replaceWithAppendedInt(StringHelper.newBuilderFrom(""),
                                            GameConfig.pvpDailyCnt, str, "$n");
                                    content.lineSpacing = GameConfig.scale * 2.0F;
                                    content.setText(text, 20,
                                            Color.rgb(191, 2, 2));
                                    pvp.pvpInputHandler.insertChild(content);

                                    String title = pvp.resources.getString(R.string.pvp_enter_pop_title02);
                                    pvp.pvpInputHandler.setTitle(title);
                                    pvp.pvpInputHandler.setCountText(R.string.pop_cost);
                                    pvp.pvpInputHandler.setIconByKey("po_goldbar.png");

                                    // The pay action needs the opponent, since its reset reads
                                    // "pvpUser" from params; pressing OK withdraws pvpCost and
                                    // starts the match.
                                    AnimationBase action = new PvpPayAction(pvp, pvp.gameContext);
                                    action.params.put("pvpUser", pvpUserInfo);
                                    pvp.pvpInputHandler.okButton.setClickAction(action);
                                    pvp.pvpInputHandler.setAction(
                                            new PvpNoticePopup(pvp, pvp.gameContext));
                                    pvp.engine.showPopup(pvp.pvpInputHandler);
                                }
                            }
                        }
                    };
                    // Params must be set before reset, which runs the action at once rather than
                    // scheduling it.
                    _now.params.put("pvpUser", finalPvpUserInfo);
                    _now.reset();

                } else {
                    pvp.engine.showNotice(R.string.pvp_not_found_user);
                    pvp.gameContext.stopSceneRender();

                }

            } else {
                pvp.engine.showNotice(R.string.pvp_no_entry);
            }

        } catch (ContextualException e) {
            pvp.engine.showNotice(R.string.str_network_error_body);
            pvp.gameContext.stopSceneRender();

        } catch (NotFoundItemDataException e) {
            pvp.engine.showNotice(R.string.pvp_not_found_user_data);
            pvp.gameContext.stopSceneRender();

        }
    }
}
