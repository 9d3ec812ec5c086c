/*
 * Stage selection button: a sprite whose frame texture, number label and medal icon reflect a
 * stage design and a grade letter. setStageInfo must be called before applyState, because
 * updateBackground reads stageInfo to choose the frame. applyState shows or hides the label and
 * medal, sets cleared, and adds the button to its screen's touchableViews for every grade except
 * X.
 */
package app.stage;

import app.battle.ui.GameScreen;
import app.config.GameConfig;
import app.gl.DataTable;
import app.scene.sprite.Sprite;
import app.text.TextBlock;
import app.util.StringHelper;

public class StageButton extends Sprite {
    public TextBlock background;
    public StageDesign stageInfo;
    public boolean cleared;
    public GameScreen screen;
    public Sprite medalIcon;
    public TextBlock extraButton;

    public StageButton(float x, float y, int w, int h, GameScreen ss) {
        // Starts with the locked frame and a focus overlay, and the number label covers the whole
        // button area.
        super("ss_stagebt_lock.png", x, y, w, h, ss.gameContext);
        this.screen = ss;
        setOverlay("ss_stagebt_focus.png");
        this.background = new TextBlock(0.0F, 0.0F, w, h, this.engine);

        if (!GameConfig.isEnglishOrKorean()) {
            this.background.setStroke(5, -16777216);
        }
        insertChild(this.background);

        // The medal sits at 38, 14 inside the button; applyState later picks its texture or hides
        // it.
        Sprite medal = new Sprite(this.engine);
        medal.setup(-1, 38.0F, 14.0F, 38, 37, this.engine);
        this.medalIcon = medal;
        insertChild(medal);
    }

    public void setStageInfo(StageDesign design) {
        this.stageInfo = design;
        StringBuilder sb = StringHelper.newBuilderFrom("");
        // The stage number is handed to the helper together with the label and a size of 30.
        StringHelper.appendAndSetFlag(sb, design.stageNum, this.background, 30, true);
    }

    public void setFrame(String name) {
        // The texture id is looked up by file name in DataTable.textureIds.
        setTextureId(DataTable.textureIds.get(name));
    }

    public void updateBackground(String grade) {
        // debuff holds the raw text, which may contain commas; debuffList exists only when it did.
        String debuff = this.stageInfo.debuff;
        String[] debuffList = this.stageInfo.debuffList;
        // A locked button only shows whether the stage has a debuff, not which one.
        if (grade.equals("X")) {
            if (this.stageInfo.hasDebuff()) {
                setFrame("ss_stagebt_debuff_lock.png");
            } else {
                setFrame("ss_stagebt_lock.png");
            }
        } else {
            if (this.stageInfo.hasDebuff()) {
                if (debuffList != null) {
                    // several debuffs share one frame
                    if (debuffList.length > 1) {
                        setFrame("ss_stagebt_debuff_5.png");
                        return;
                    }
                    if (debuffList.length == 1) {
                        debuff = debuffList[0];
                    }
                }
                // Plain and Enhanced variants share a frame, and a name not listed here falls
                // through to the normal frame; debuff is not null at this point because hasDebuff
                // checked it.
                switch (debuff) {
                    case "limit":
                        setFrame("ss_stagebt_debuff_2.png");
                        return;
                    case "limitEnhanced":
                        setFrame("ss_stagebt_debuff_2.png");
                        if (this.stageInfo.stageNum == 290)
                            setFrame("ss_stagebt_debuff2.png");
                        return;
                    case "lazy":
                        setFrame("ss_stagebt_debuff_3.png");
                        return;
                    case "lazyEnhanced":
                        setFrame("ss_stagebt_debuff_3.png");
                        return;
                    case "weakness":
                        setFrame("ss_stagebt_debuff_4.png");
                        return;
                    case "weaknessEnhanced":
                        setFrame("ss_stagebt_debuff_4.png");
                        return;
                    case "imprison":
                        setFrame("ss_stagebt_debuff_1.png");
                        return;
                    case "imprisonEnhanced":
                        setFrame("ss_stagebt_debuff_1.png");
                        return;
                }

                setFrame("ss_stagebt.png");
            } else if (grade.equals("T")) {
                setFrame("ss_stageSbt.png");
            } else {
                setFrame("ss_stagebt.png");
            }
        }
    }

    /**
     * A, B and C pick a medal texture and any other grade apart from T and X (such as D) hides the
     * medal; those grades and T set cleared and make the button touchable, while X hides the label
     * and medal and clears cleared.
     */
    public void applyState(String grade) {
        if (!grade.equals("T")) {
            if (!grade.equals("X")) {
                updateBackground(grade);
                this.background.visible = true;
                this.medalIcon.setVisible(true);
                if (grade.equals("A")) {
                    this.medalIcon.setTextureId(DataTable.textureIds.get("ss_medal1.png"));
                } else if (grade.equals("B")) {
                    this.medalIcon.setTextureId(DataTable.textureIds.get("ss_medal2.png"));
                } else if (grade.equals("C")) {
                    this.medalIcon.setTextureId(DataTable.textureIds.get("ss_medal3.png"));
                } else {
                    this.medalIcon.setVisible(false);
                }
                this.cleared = true;
                // The contains check keeps the button from being added twice when applyState runs
                // again on it.
                if (!this.screen.touchableViews.contains(this)) {
                    this.screen.touchableViews.add(this);
                }
            } else {
                updateBackground(grade);
                this.background.visible = false;
                this.medalIcon.setVisible(false);
                this.cleared = false;
            }
        } else {
            updateBackground(grade);
            this.background.visible = true;
            this.medalIcon.setVisible(false);
            this.cleared = true;
            if (!this.screen.touchableViews.contains(this)) {
                this.screen.touchableViews.add(this);
            }
        }
    }
}
