/*
 * Builds a labelled shortcut button that scrolls the team card grid to the first unselected card
 * of one star grade, or to the first card when the grade is 9. Pressing shows a highlight sprite.
 * Releasing hides it, refreshes the team screen, scrolls the grid and shows a notice describing
 * where it jumped. The grade and the TeamScreen reach the release code through the action's params
 * map.
 */
package app.team.card;

import android.graphics.Color;
import app.anim.base.AnimationBase;
import app.battle.unit.CharacterManager;
import app.controller.MainController;
import app.scene.sprite.ScrollLayout;
import app.scene.sprite.Sprite;
import app.text.MultiLineText;
import app.text.TextBlock;
import app.util.StringHelper;
import zennodex.mobile.eldorado.R;

public class KeyGuideView extends Sprite {
    public TeamScreen teamScreen;
    public Sprite highlight;

    public KeyGuideView(float x, float y, int width, int height, MainController controller, TeamScreen screen, int el) {
        super("te_keyguide_m.png", x, y, width, height, controller);

        this.teamScreen = screen;
        // The highlight starts hidden and is toggled only by the press and release actions below.
        this.highlight = new Sprite("te_keyguide_m_f.png", 0.0F, 0.0F, 82, 82, controller);
        this.highlight.visible = false;
        this.insertChild(this.highlight);

        TextBlock textBlock = new MultiLineText(0.0F, 3.0F, 82, 82, controller);
        String str = this.resources.getString(R.string.team_shortcuts_btn);
        // The button text is the team_shortcuts_btn string with its "$n" marker replaced by the
        // grade number.
        str = StringHelper.replaceWithInt("", el, str, "$n");
        textBlock.setStroke(5, Color.BLACK);
        int color = Color.parseColor("#c8c8c8");
        textBlock.setTextFittedColor(str, 15, color, false);
        this.insertChild(textBlock);

        AnimationBase press = new AnimationBase() {
            @Override
            public void reset() {
                KeyGuideView.this.highlight.setVisible(true);
            }
        };
        press.target = this;
        this.pressAction = press;

        AnimationBase release = new AnimationBase() {
            @Override
            public void reset() {
                // This el is read back from params and shadows the constructor argument of the
                // same name.
                int el = (Integer) this.params.get("idx");
                TeamScreen ts = (TeamScreen) this.params.get("teamMenu");

                KeyGuideView.this.highlight.setVisible(false);
                // The view is refreshed before the search, so every path below runs after the
                // refresh, including the early returns.
                ts.refreshView();

                // 9 jumps to the first card instead of a star grade
                boolean jumpToFirst = (el == 9);
                ScrollLayout sl = KeyGuideView.this.teamScreen.cardGrid;

                if (sl != null && !sl.children2.isEmpty()) {
                    int idx = 0;

                    CharacterCardView card = null;
                    if (!jumpToFirst) {
                        // If tierPools has fewer entries than the grade, the release ends here
                        // without scrolling or showing a notice.
                        if (CharacterManager.tierPools.size() < el) {
                            return;
                        }

                        for (int i = 0; i < KeyGuideView.this.teamScreen.cardGrid.children2.size(); ++i) {
                            CharacterCardView candidate = (CharacterCardView) KeyGuideView.this.teamScreen.cardGrid.children2.get(i);
                            // Cards whose select label is visible are skipped, so the jump lands
                            // on the first matching card that is not in the team.
                            if (candidate.character.unitData.star == el && !candidate.selectLabel.visible) {
                                card = candidate;
                                idx = i;
                                break;
                            }
                        }
                    } else {
                        card = (CharacterCardView) KeyGuideView.this.teamScreen.cardGrid.children2.get(0);
                    }

                    if (card != null) {
                        // A card already at localX 0 needs no scrolling; only the notice is shown.
                        if (card.localX != 0.0F) {
                            sl.shiftChildrenX(0.0F);
                            // If fewer than five cards run from idx to the end, the grid snaps to
                            // its end instead. For example, idx 7 among 10 children gives 12,
                            // which is more than 10.
                            int endIndex = idx + 5;
                            if (endIndex > sl.children2.size()) {
                                sl.snapToEnd();
                            } else {
                                // The offset uses the card's localX as read after the
                                // shiftChildrenX(0) call above.
                                float offset = -card.localX;
                                sl.shiftChildrenX(offset);
                            }
                        }

                        if (jumpToFirst) {
                            KeyGuideView.this.scene.showNoticeText(KeyGuideView.this.resources.getString(R.string.team_scroll_star_select));
                        } else {
                            KeyGuideView.this.scene.showNoticeText(KeyGuideView.this.resources.getString(R.string.team_scroll_star).replace("$n", "" + el));
                        }
                    } else {
                        // When no card of that grade qualifies, the team_scroll_star_none notice
                        // is shown and the grid does not move.
                        KeyGuideView.this.scene.showNoticeText(KeyGuideView.this.resources.getString(R.string.team_scroll_star_none));
                    }

                }
            }
        };
        // "idx" holds the grade number, not a child index.
        release.params.put("idx", el);
        release.params.put("teamMenu", screen);
        release.target = this;
        this.releaseAction = release;
    }
}
